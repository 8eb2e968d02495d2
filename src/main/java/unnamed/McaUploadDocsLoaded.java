/*
 * Binds a DocUploadActivity to a result callback: when the document list arrives, call casts the
 * untyped value to MCADocumentsEntity and hands it, with the activity, to the static
 * docListResultCallback.
 */
package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

public final class McaUploadDocsLoaded implements ResultCallback {
	private final DocUploadActivity activity;

	private McaUploadDocsLoaded(DocUploadActivity activity) {
		this.activity = activity;
	}

	public static ResultCallback create(DocUploadActivity activity) {
		return new McaUploadDocsLoaded(activity);
	}

	@Override
	public void call(Object mcaSvDocumentsEntity) {
		DocUploadActivity.docListResultCallback(this.activity, (MCADocumentsEntity) mcaSvDocumentsEntity);
	}
}
