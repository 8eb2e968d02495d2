package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Callback of the offline uploadDone call; hands the EmptyEntity result to finishCallback on the bound activity.
 */
public final class OfflineSubmitHandler implements ResultCallback {
	private final DocUploadActivity activity;

	private OfflineSubmitHandler(DocUploadActivity activity) {
		this.activity = activity;
	}

	public static ResultCallback create(DocUploadActivity activity) {
		return new OfflineSubmitHandler(activity);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocUploadActivity.finishCallback(this.activity, (EmptyEntity) emptyEntity);
	}
}
