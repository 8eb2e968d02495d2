/*
 * A GET request for loan applications by ssn; unlike the borrower query, ssn is sent even when
 * empty.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.QuickQueryLoanContent;

public class QuickQueryLoanRequest extends ApiCall<QuickQueryLoanContent> {

	public QuickQueryLoanRequest(String ssn) {
		super("sp/v2/mobile/sales/quickQueryLoanAppList", QuickQueryLoanContent.class);
		putParam("ssn", ssn);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
