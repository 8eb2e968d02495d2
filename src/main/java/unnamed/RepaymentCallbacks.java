package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.RepaymentContent;
import com.solmero.salesapp.ui.loan.RepaymentPlanFragment;

/**
 * Response callback bound to one fragment and one page load. It forwards the response, with the
 * page offset and request time it was created with, to onRepaymentsLoadedStatic.
 */
public final class RepaymentCallbacks implements ResponseCallback<RepaymentContent> {
	private final RepaymentPlanFragment fragment;
	private final int page;
	private final long requestTime;

	private RepaymentCallbacks(RepaymentPlanFragment fragment, int page, long requestTime) {
		this.fragment = fragment;
		this.page = page;
		this.requestTime = requestTime;
	}

	public static ResponseCallback<RepaymentContent> create(RepaymentPlanFragment fragment, int page, long requestTime) {
		return new RepaymentCallbacks(fragment, page, requestTime);
	}

	@Override
	public void onResponse(APIResponse<RepaymentContent> response) {
		RepaymentPlanFragment.onRepaymentsLoadedStatic(this.fragment, this.page, this.requestTime, response);
	}
}
