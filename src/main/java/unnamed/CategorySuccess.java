package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Success callback that forwards the EmptyEntity result to forwardFinishSuccess on the bound
 * fragment.
 */
public final class CategorySuccess implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategorySuccess(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new CategorySuccess(fragment);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocCategorySFragment.forwardFinishSuccess(this.fragment, (EmptyEntity) emptyEntity);
	}
}
