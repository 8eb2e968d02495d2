/*
 * Ties a delete result to the list position captured when the callback was made: call casts the
 * value to EmptyEntity and passes the activity, the stored position and the result to the static
 * deleteCallback.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

public final class OfflineDocDeleteHandler implements ResultCallback {
	private final DocUploadActivity activity;
	private final int position;

	private OfflineDocDeleteHandler(DocUploadActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public static ResultCallback create(DocUploadActivity activity, int position) {
		return new OfflineDocDeleteHandler(activity, position);
	}

	@Override
	public void call(Object emptyEntity) {
		DocUploadActivity.deleteCallback(this.activity, this.position, (EmptyEntity) emptyEntity);
	}
}
