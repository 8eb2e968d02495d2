/*
 * Binds a DocUploadActivity to a result callback: call casts the incoming value to
 * MCADocumentsEntity and hands it, with the activity, to the static docListCallback.
 */
package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

public final class OfflineUploadDocsLoaded implements ResultCallback {
	private final DocUploadActivity activity;

	private OfflineUploadDocsLoaded(DocUploadActivity activity) {
		this.activity = activity;
	}

	public static ResultCallback create(DocUploadActivity activity) {
		return new OfflineUploadDocsLoaded(activity);
	}

	@Override
	public void call(Object mcaSvDocumentsEntity) {
		DocUploadActivity.docListCallback(this.activity, (MCADocumentsEntity) mcaSvDocumentsEntity);
	}
}
