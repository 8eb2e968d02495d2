/*
 * A GET JSON call that marks a loan application's update as read, sending loanAppId as a long.
 */
package unnamed;

import com.android.volley.Request.Method;

public class ReadLoanAppUpdateRequest extends JsonApiCall {
	public ReadLoanAppUpdateRequest(long loanAppId) {
		super("sp/v3/mobile/sales/readLoanAppUpdate");

		putParam("loanAppId", loanAppId);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
