package unnamed;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Error callback that hands the Throwable to forwardError on the bound fragment.
 */
public final class CategoryError implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategoryError(DocCategorySFragment argument) {
		this.fragment = argument;
	}

	public static ResultCallback create(DocCategorySFragment argument) {
		return new CategoryError(argument);
	}

	@Override
	public void call(Object throwable) {
		// A non-Throwable argument fails the cast.
		DocCategorySFragment.forwardError(this.fragment, (Throwable) throwable);
	}
}
