package unnamed;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Error callback that hands the Throwable to forwardErrorAlt on the bound fragment.
 */
public final class CategoryAltError implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategoryAltError(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new CategoryAltError(fragment);
	}

	@Override
	public void call(Object throwable) {
		// A non-Throwable argument fails the cast.
		DocCategorySFragment.forwardErrorAlt(this.fragment, (Throwable) throwable);
	}
}
