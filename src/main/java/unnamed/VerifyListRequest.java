/*
 * A GET request for one page of the verify list; page and pageSize are sent unchanged.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.VerifyListContent;

public class VerifyListRequest extends ApiCall<VerifyListContent> {
	public VerifyListRequest(int page, int pageSize) {
		super("sp/v2/matrix/getVerifyList", VerifyListContent.class);
		putParam("page", page);
		putParam("pageSize", pageSize);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
