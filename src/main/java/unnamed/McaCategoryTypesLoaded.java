package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.ui.documentUpload.DocCategorySFragment;

/**
 * Callback that passes the document types, with the captured offset and request time, to
 * forwardMcaDocTypes.
 */
public final class McaCategoryTypesLoaded implements ResultCallback {
	private final DocCategorySFragment fragment;
	private final int offset;
	private final long requestTime;

	private McaCategoryTypesLoaded(DocCategorySFragment docCategorySFragment, int offset, long requestTime) {
		this.fragment = docCategorySFragment;
		this.offset = offset;
		this.requestTime = requestTime;
	}

	public static ResultCallback create(DocCategorySFragment docCategorySFragment, int offset, long requestTime) {
		return new McaCategoryTypesLoaded(docCategorySFragment, offset, requestTime);
	}

	@Override
	public void call(Object mcaSvDoculmentsTypeEntity) {
		// The cast throws ClassCastException if any other result type is delivered.
		DocCategorySFragment.forwardMcaDocTypes(this.fragment, this.offset, this.requestTime, (MCADoculmentsTypeEntity) mcaSvDoculmentsTypeEntity);
	}
}
