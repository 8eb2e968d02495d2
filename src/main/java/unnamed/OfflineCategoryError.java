package unnamed;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Error callback that hands the Throwable to forwardOfflineError on the bound fragment.
 */
public final class OfflineCategoryError implements ResultCallback {
	private final DocCategorySFragment fragment;

	private OfflineCategoryError(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new OfflineCategoryError(fragment);
	}

	@Override
	public void call(Object throwable) {
		// A non-Throwable argument fails the cast.
		DocCategorySFragment.forwardOfflineError(this.fragment, (Throwable) throwable);
	}
}
