package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Callback of the MCA uploadDone call; hands the EmptyEntity result to finishResultCallback on the bound activity.
 */
public final class SubmitHandler implements ResultCallback {
	private final DocUploadActivity activity;

	private SubmitHandler(DocUploadActivity activity) {
		this.activity = activity;
	}

	public static ResultCallback create(DocUploadActivity activity) {
		return new SubmitHandler(activity);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocUploadActivity.finishResultCallback(this.activity, (EmptyEntity) emptyEntity);
	}
}
