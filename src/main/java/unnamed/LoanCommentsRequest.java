package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.LoanCommentsContent;

/**
 * loanId is sent as a long under the key loanId; the method is GET.
 */
public class LoanCommentsRequest extends ApiCall<LoanCommentsContent> {
	public LoanCommentsRequest(long loanId) {
		super("sp/v3/mobile/sales/getLoanComments", LoanCommentsContent.class);
		putParam("loanId", loanId);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
