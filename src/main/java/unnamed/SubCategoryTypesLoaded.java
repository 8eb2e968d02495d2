package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.ui.documentUpload.DocSubCategorySFragment;

/**
 * Callback that passes loaded subcategory types, with the position and id captured at creation, to
 * forwardSubTypes.
 */
public final class SubCategoryTypesLoaded implements ResultCallback {
	private final DocSubCategorySFragment fragment;
	private final int position;
	private final long id;

	private SubCategoryTypesLoaded(DocSubCategorySFragment docSubCategorySFragment, int position, long id) {
		this.fragment = docSubCategorySFragment;
		this.position = position;
		this.id = id;
	}

	public static ResultCallback create(DocSubCategorySFragment docSubCategorySFragment, int position, long id) {
		return new SubCategoryTypesLoaded(docSubCategorySFragment, position, id);
	}

	@Override
	public void call(Object mcaSvDoculmentsTypeEntity) {
		// The cast throws ClassCastException if any other result type is delivered.
		DocSubCategorySFragment.forwardSubTypes(this.fragment, this.position, this.id, (MCADoculmentsTypeEntity) mcaSvDoculmentsTypeEntity);
	}
}
