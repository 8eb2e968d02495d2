/*
 * Adapts a SignedDetailFragment to ResponseCallback: create() binds the fragment, and each
 * response is passed with it to the static onContractLoadedStatic.
 */
package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.ContractsContent;
import com.solmero.salesapp.ui.loan.SignedDetailFragment;

/**
 * Response callback bound to one fragment. It forwards the contract response to
 * onContractLoadedStatic.
 */
public final class SignedCallbacks implements ResponseCallback<ContractsContent> {
	/**
	 * The fragment is held for as long as the callback is, including while a request still holds
	 * the callback.
	 */
	private final SignedDetailFragment fragment;

	private SignedCallbacks(SignedDetailFragment fragment) {
		this.fragment = fragment;
	}

	public static ResponseCallback<ContractsContent> create(SignedDetailFragment fragment) {
		return new SignedCallbacks(fragment);
	}

	@Override
	public void onResponse(APIResponse<ContractsContent> response) {
		SignedDetailFragment.onContractLoadedStatic(this.fragment, response);
	}
}
