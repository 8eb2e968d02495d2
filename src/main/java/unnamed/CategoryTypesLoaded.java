package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Callback that passes the loaded document types, with the position and id captured at creation,
 * to forwardDocTypes.
 */
public final class CategoryTypesLoaded implements ResultCallback {
	private final DocCategorySFragment fragment;
	private final int position;
	private final long id;

	private CategoryTypesLoaded(DocCategorySFragment docCategorySFragment, int position, long id) {
		this.fragment = docCategorySFragment;
		this.position = position;
		this.id = id;
	}

	public static ResultCallback create(DocCategorySFragment docCategorySFragment, int position, long id) {
		return new CategoryTypesLoaded(docCategorySFragment, position, id);
	}

	@Override
	public void call(Object mcaSvDoculmentsTypeEntity) {
		// The cast throws ClassCastException if any other result type is delivered.
		DocCategorySFragment.forwardDocTypes(this.fragment, this.position, this.id, (MCADoculmentsTypeEntity) mcaSvDoculmentsTypeEntity);
	}
}
