package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Callback of the MCA delete call; passes the EmptyEntity result and the captured list position
 * to removeCallback.
 */
public final class DocDeleteHandler implements ResultCallback {
	private final DocUploadActivity activity;
	private final int position;

	private DocDeleteHandler(DocUploadActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public static ResultCallback create(DocUploadActivity activity, int position) {
		return new DocDeleteHandler(activity, position);
	}

	@Override
	public void call(Object emptyEntity) {
		DocUploadActivity.removeCallback(this.activity, this.position, (EmptyEntity) emptyEntity);
	}
}
