package unnamed;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Error callback that hands the Throwable to forwardError on the bound fragment.
 */
public final class CategoryError implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategoryError(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new CategoryError(fragment);
	}

	@Override
	public void call(Object throwable) {
		// A non-Throwable argument fails the cast.
		DocCategorySFragment.forwardError(this.fragment, (Throwable) throwable);
	}
}
