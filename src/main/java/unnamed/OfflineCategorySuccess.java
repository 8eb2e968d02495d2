/*
 * Holds only the fragment given to create. Each call casts its untyped result to EmptyEntity, so a
 * value of any other type fails with a ClassCastException before the fragment is reached.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Success callback that forwards the EmptyEntity result to forwardOfflineFinishSuccess on the bound
 * fragment.
 */
public final class OfflineCategorySuccess implements ResultCallback {
	private final DocCategorySFragment fragment;

	private OfflineCategorySuccess(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new OfflineCategorySuccess(fragment);
	}

	@Override
	public void call(Object emptyEntity) {
		DocCategorySFragment.forwardOfflineFinishSuccess(this.fragment, (EmptyEntity) emptyEntity);
	}
}
