package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Upload error callback that hands the Throwable, with the doc captured at creation, to onFailure
 * of the bound container.
 */
public final class UploadFailureCallback implements ResultCallback<Throwable> {
	private final DocUploadActivity.UploadFailureCallBackContainer container;
	private final MCADocumentsEntity.Doc doc;

	private UploadFailureCallback(DocUploadActivity.UploadFailureCallBackContainer container, MCADocumentsEntity.Doc doc) {
		this.container = container;
		this.doc = doc;
	}

	public static ResultCallback<Throwable> create(DocUploadActivity.UploadFailureCallBackContainer container, MCADocumentsEntity.Doc doc) {
		return new UploadFailureCallback(container, doc);
	}

	@Override
	public void call(Throwable throwable) {
		this.container.onFailure(this.doc, throwable);
	}
}
