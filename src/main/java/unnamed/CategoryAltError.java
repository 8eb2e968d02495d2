package unnamed;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Error callback that hands the Throwable to forwardErrorAlt on the bound fragment.
 */
public final class CategoryAltError implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategoryAltError(DocCategorySFragment argument) {
		this.fragment = argument;
	}

	public static ResultCallback create(DocCategorySFragment argument) {
		return new CategoryAltError(argument);
	}

	@Override
	public void call(Object throwable) {
		// A non-Throwable argument fails the cast.
		DocCategorySFragment.forwardErrorAlt(this.fragment, (Throwable) throwable);
	}
}
