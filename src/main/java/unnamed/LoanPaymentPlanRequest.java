/*
 * A GET request for a loan's repayment plan, sending loanId as a long and typed to
 * RepaymentContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.RepaymentContent;

public class LoanPaymentPlanRequest extends ApiCall<RepaymentContent> {
	public LoanPaymentPlanRequest(long loanId) {
		super("sp/v4/mobile/sales/loanPaymentPlan", RepaymentContent.class);
		putParam("loanId", loanId);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
