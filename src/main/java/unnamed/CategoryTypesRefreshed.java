package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Callback that passes the document types, with the captured position and id, to
 * forwardDocTypesAlt.
 */
public final class CategoryTypesRefreshed implements ResultCallback {
	private final DocCategorySFragment fragment;
	private final int position;
	private final long id;

	private CategoryTypesRefreshed(DocCategorySFragment docCategorySFragment, int position, long id) {
		this.fragment = docCategorySFragment;
		this.position = position;
		this.id = id;
	}

	public static ResultCallback create(DocCategorySFragment docCategorySFragment, int position, long id) {
		return new CategoryTypesRefreshed(docCategorySFragment, position, id);
	}

	@Override
	public void call(Object mcaSvDoculmentsTypeEntity) {
		// The cast throws ClassCastException if any other result type is delivered.
		DocCategorySFragment.forwardDocTypesAlt(this.fragment, this.position, this.id, (MCADoculmentsTypeEntity) mcaSvDoculmentsTypeEntity);
	}
}
