package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Callback of the offline cancel call; hands the EmptyEntity result to exitCallback on the bound activity.
 */
public final class OfflineDeleteHandler implements ResultCallback {
	private final DocUploadActivity activity;

	private OfflineDeleteHandler(DocUploadActivity activity) {
		this.activity = activity;
	}

	public static ResultCallback create(DocUploadActivity activity) {
		return new OfflineDeleteHandler(activity);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocUploadActivity.exitCallback(this.activity, (EmptyEntity) emptyEntity);
	}
}
