package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.ui.documentUpload.DocSubCategorySFragment;

/**
 * Callback that passes subcategory types, with the offset and requestTime captured at creation, to
 * forwardMcaSubTypes.
 */
public final class McaSubCategoryTypesLoaded implements ResultCallback {
	private final DocSubCategorySFragment fragment;
	private final int offset;
	private final long requestTime;

	private McaSubCategoryTypesLoaded(DocSubCategorySFragment docSubCategorySFragment, int offset, long requestTime) {
		this.fragment = docSubCategorySFragment;
		this.offset = offset;
		this.requestTime = requestTime;
	}

	public static ResultCallback create(DocSubCategorySFragment docSubCategorySFragment, int offset, long requestTime) {
		return new McaSubCategoryTypesLoaded(docSubCategorySFragment, offset, requestTime);
	}

	@Override
	public void call(Object mcaSvDoculmentsTypeEntity) {
		// The cast throws ClassCastException if any other result type is delivered.
		DocSubCategorySFragment.forwardMcaSubTypes(this.fragment, this.offset, this.requestTime, (MCADoculmentsTypeEntity) mcaSvDoculmentsTypeEntity);
	}
}
