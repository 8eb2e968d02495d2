package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

/**
 * Callback of the MCA cancel call; hands the EmptyEntity result to exitResultCallback on the bound activity.
 */
public final class DeleteHandler implements ResultCallback {
	private final DocUploadActivity activity;

	private DeleteHandler(DocUploadActivity activity) {
		this.activity = activity;
	}

	public static ResultCallback create(DocUploadActivity activity) {
		return new DeleteHandler(activity);
	}

	@Override
	public void call(Object emptyEntity) {
		// Any other result type fails the cast.
		DocUploadActivity.exitResultCallback(this.activity, (EmptyEntity) emptyEntity);
	}
}
