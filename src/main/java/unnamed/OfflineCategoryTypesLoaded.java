package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Callback that passes the loaded document types, with the offset and requestTime captured at creation,
 * to forwardOfflineDocTypes.
 */
public final class OfflineCategoryTypesLoaded implements ResultCallback {
	private final DocCategorySFragment fragment;
	private final int offset;
	private final long requestTime;

	private OfflineCategoryTypesLoaded(DocCategorySFragment docCategorySFragment, int offset, long requestTime) {
		this.fragment = docCategorySFragment;
		this.offset = offset;
		this.requestTime = requestTime;
	}

	public static ResultCallback create(DocCategorySFragment docCategorySFragment, int offset, long requestTime) {
		return new OfflineCategoryTypesLoaded(docCategorySFragment, offset, requestTime);
	}

	@Override
	public void call(Object mcaSvDoculmentsTypeEntity) {
		// The cast throws ClassCastException if any other result type is delivered.
		DocCategorySFragment.forwardOfflineDocTypes(this.fragment, this.offset, this.requestTime, (MCADoculmentsTypeEntity) mcaSvDoculmentsTypeEntity);
	}
}
