package unnamed;

import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Error callback that hands the Throwable to forwardMcaError on the bound fragment.
 */
public final class McaCategoryError implements ResultCallback {
	private final DocCategorySFragment fragment;

	private McaCategoryError(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new McaCategoryError(fragment);
	}

	@Override
	public void call(Object throwable) {
		// A non-Throwable argument fails the cast.
		DocCategorySFragment.forwardMcaError(this.fragment, (Throwable) throwable);
	}
}
