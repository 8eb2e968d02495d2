package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanContent;
import com.solmero.salesapp.ui.loan.PostLoanFragment;

/**
 * Response callback bound to one fragment and one page load. It forwards the response, with the
 * page offset and request time it was created with, to dispatchResponse.
 */
public final class PostLoanResponseHandler implements ResponseCallback<LoanContent> {
	private final PostLoanFragment fragment;
	private final int page;
	private final long requestTime;

	private PostLoanResponseHandler(PostLoanFragment fragment, int page, long requestTime) {
		this.fragment = fragment;
		this.page = page;
		this.requestTime = requestTime;
	}

	public static ResponseCallback<LoanContent> create(PostLoanFragment fragment, int page, long requestTime) {
		return new PostLoanResponseHandler(fragment, page, requestTime);
	}

	@Override
	public void onResponse(APIResponse<LoanContent> response) {
		PostLoanFragment.dispatchResponse(this.fragment, this.page, this.requestTime, response);
	}
}
