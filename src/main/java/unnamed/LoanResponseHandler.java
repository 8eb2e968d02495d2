package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanContent;
import com.solmero.salesapp.ui.loan.LoanFragment;

/**
 * Response callback bound to one fragment and one page load. It forwards the response, with the
 * page offset and request time it was created with, to dispatchResponse.
 */
public final class LoanResponseHandler implements ResponseCallback<LoanContent> {
	private final LoanFragment fragment;
	private final int page;
	private final long requestTime;

	private LoanResponseHandler(LoanFragment fragment, int page, long requestTime) {
		this.fragment = fragment;
		this.page = page;
		this.requestTime = requestTime;
	}

	public static ResponseCallback<LoanContent> create(LoanFragment fragment, int page, long requestTime) {
		return new LoanResponseHandler(fragment, page, requestTime);
	}

	@Override
	public void onResponse(APIResponse<LoanContent> response) {
		LoanFragment.dispatchResponse(this.fragment, this.page, this.requestTime, response);
	}
}
