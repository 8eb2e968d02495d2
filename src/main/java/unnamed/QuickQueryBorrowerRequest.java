/*
 * A GET request that searches borrowers; name and ssn are each sent only when non-empty, so with
 * both empty no filter parameter is sent.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.QuickQueryContent;

public class QuickQueryBorrowerRequest extends ApiCall<QuickQueryContent> {

	public QuickQueryBorrowerRequest(String name, String ssn) {
		super("sp/v2/mobile/sales/quickQueryBorrowerList", QuickQueryContent.class);
		if (!TextUtils.isEmpty(name)) {
			putParam("name", name);
		}
		if (!TextUtils.isEmpty(ssn)) {
			putParam("ssn", ssn);
		}
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
