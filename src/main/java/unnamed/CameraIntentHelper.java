/*
 * Prepares a camera capture intent whose output goes to a new timestamped JPEG file in the photo
 * directory, and remembers that file's path. The caller calls createCaptureIntent, starts the
 * camera, then reads getCurrentPhotoPath when the result comes back. Because the activity may be
 * recreated while the camera runs, saveState and restoreState carry the path through a Bundle
 * under the key mCurrentPhotoPath.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 快速Intent创建工具
 */
public class CameraIntentHelper {

	/**
	 * Assigned once when the class loads, so it stays fixed for the life of the process.
	 */
	public static final int captureRequestCode = RequestCodes.next();

	private String currentPhotoPath;
	private Context context;


	public CameraIntentHelper(Context context) {
		this.context = context;
	}
	private File createImageFile() throws IOException {
		// The timestamp has one-second resolution, so two captures in the same second produce the
		// same name and the second overwrites the first.
		String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + ".jpg";
		File image = new File(FileUtils.getPhotoDir(), imageFileName);
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	public Intent createCaptureIntent() throws IOException {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no app handles the capture action, the intent is returned without EXTRA_OUTPUT and
		// the stored path is left unchanged.
		if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
			File photoFile = createImageFile();
			if (photoFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			}
		}
		return takePictureIntent;
	}

	public void saveState(Bundle bundle) {
		// Writes nothing while no path is known, so a later restore keeps whatever the helper
		// already holds.
		if(bundle!=null && currentPhotoPath!=null){
			bundle.putString("mCurrentPhotoPath", currentPhotoPath);
		}
	}

	public String getCurrentPhotoPath() {
		return currentPhotoPath;
	}

	public void  restoreState(Bundle savedInstanceState){
		// The containsKey check stops a bundle without the key from overwriting a known path with
		// null.
		if(savedInstanceState!=null && savedInstanceState.containsKey("mCurrentPhotoPath")){
			currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
	}
}
