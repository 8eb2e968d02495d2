/*
 * Adapts a view click for a fragment: the click is first reported to the analytics agent, then
 * passed with the fragment to the static forwardOfflineFinish.
 */
package unnamed;

import android.view.View;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class OfflineCategoryClick implements View.OnClickListener {
	private final DocCategorySFragment fragment;

	/**
	 * Private, so create is the only way to obtain one.
	 */
	private OfflineCategoryClick(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(DocCategorySFragment fragment) {
		return new OfflineCategoryClick(fragment);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		DocCategorySFragment.forwardOfflineFinish(this.fragment, view);
	}
}
