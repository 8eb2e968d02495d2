/*
 * Adapts a SignedDetailFragment to a View click listener: create() binds the fragment, and each
 * click goes to the static onViewPlanClickedStatic.
 */
package unnamed;

import android.view.View;

import com.solmero.salesapp.ui.loan.SignedDetailFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Click listener bound to one fragment. It reports to analytics, then forwards to
 * onViewPlanClickedStatic.
 */
public final class SignedClickListeners implements View.OnClickListener {
	private final SignedDetailFragment fragment;

	private SignedClickListeners(SignedDetailFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(SignedDetailFragment fragment) {
		return new SignedClickListeners(fragment);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		// The analytics call comes first, so the click is recorded before the fragment handles it.
		VdsAgent.onClick(this, view);
		SignedDetailFragment.onViewPlanClickedStatic(this.fragment, view);
	}
}
