package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Success callback that forwards the EmptyEntity result to forwardFinishSuccess on the bound
 * fragment.
 */
public final class CategorySuccess implements ResultCallback {
	private final DocCategorySFragment fragment;

	private CategorySuccess(DocCategorySFragment argument) {
		this.fragment = argument;
	}

	public static ResultCallback create(DocCategorySFragment argument) {
		return new CategorySuccess(argument);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocCategorySFragment.forwardFinishSuccess(this.fragment, (EmptyEntity) emptyEntity);
	}
}
