/*
 * Adapts a success container to ResultCallback for one document: create() binds the container and
 * the doc, and each result reaches onSuccess together with that doc.
 */
package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.DocUploadEntity;
import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Upload success callback that hands the result, with the doc captured at creation, to onSuccess
 * of the bound container.
 */
public final class UploadSuccessCallback implements ResultCallback<DocUploadEntity> {
	private final DocUploadActivity.UploadSuccessCallBackContainer container;
	/**
	 * Each callback captures its own doc, so uploads running side by side each report the doc they
	 * were created for.
	 */
	private final MCADocumentsEntity.Doc doc;

	private UploadSuccessCallback(DocUploadActivity.UploadSuccessCallBackContainer container, MCADocumentsEntity.Doc doc) {
		this.container = container;
		this.doc = doc;
	}

	public static ResultCallback<DocUploadEntity> create(DocUploadActivity.UploadSuccessCallBackContainer container, MCADocumentsEntity.Doc doc) {
		return new UploadSuccessCallback(container, doc);
	}

	@Override
	public void call(DocUploadEntity docUploadEntity) {
		this.container.onSuccess(this.doc, docUploadEntity);
	}
}
