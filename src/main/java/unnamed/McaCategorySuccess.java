package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Success callback that forwards the EmptyEntity result to forwardMcaFinishSuccess on the bound
 * fragment.
 */
public final class McaCategorySuccess implements ResultCallback {
	private final DocCategorySFragment fragment;

	private McaCategorySuccess(DocCategorySFragment fragment) {
		this.fragment = fragment;
	}

	public static ResultCallback create(DocCategorySFragment fragment) {
		return new McaCategorySuccess(fragment);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocCategorySFragment.forwardMcaFinishSuccess(this.fragment, (EmptyEntity) emptyEntity);
	}
}
