package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Success callback that forwards the EmptyEntity result to forwardFinishSuccessAlt on the bound
 * fragment.
 */
public final class CategoryAltSuccess implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategoryAltSuccess(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new CategoryAltSuccess(fragment);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocCategorySFragment.forwardFinishSuccessAlt(this.fragment, (EmptyEntity) emptyEntity);
	}
}
