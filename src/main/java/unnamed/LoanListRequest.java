/*
 * A GET request for one page of loans in a group; group, page and pageSize are sent exactly as
 * given, without range checks.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.LoanContent;

public class LoanListRequest extends ApiCall<LoanContent> {
	public LoanListRequest(String group, int page, int pageSize) {
		super("sp/v4/mobile/sales/loanList", LoanContent.class);
		putParam("group", group);
		putParam("page", page);
		putParam("pageSize", pageSize);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
