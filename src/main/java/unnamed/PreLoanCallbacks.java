package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanContent;
import com.solmero.salesapp.ui.loan.PreLoanFragment;

/**
 * Response callback bound to one fragment and one page load. It forwards the response, with the
 * page offset and request time it was created with, to onLoanListLoadedStatic.
 */
public final class PreLoanCallbacks implements ResponseCallback<LoanContent> {
	private final PreLoanFragment fragment;
	private final int page;
	private final long requestTime;

	private PreLoanCallbacks(PreLoanFragment fragment, int page, long requestTime) {
		this.fragment = fragment;
		this.page = page;
		this.requestTime = requestTime;
	}

	public static ResponseCallback<LoanContent> create(PreLoanFragment fragment, int page, long requestTime) {
		return new PreLoanCallbacks(fragment, page, requestTime);
	}

	@Override
	public void onResponse(APIResponse<LoanContent> response) {
		PreLoanFragment.onLoanListLoadedStatic(this.fragment, this.page, this.requestTime, response);
	}
}
