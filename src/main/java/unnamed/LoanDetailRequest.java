/*
 * A GET request for one loan's detail, sending the loan id as a long under loanId and typed to
 * LoanDetailContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.LoanDetailContent;

public class LoanDetailRequest extends ApiCall<LoanDetailContent> {
	public LoanDetailRequest(long loanId) {
		super("sp/v4/mobile/sales/getLoanDetail", LoanDetailContent.class);
		putParam("loanId", loanId);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
