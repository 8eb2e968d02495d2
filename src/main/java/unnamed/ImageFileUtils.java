package unnamed;

import android.graphics.Bitmap;

import com.solmero.salesapp.SalesApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the avatar flow: the cropped avatar and camera shots, kept in the app's files folder.
 */
public class ImageFileUtils {

    /**
     * The folder for avatar images, made when missing.
     */
    public static File getImageDir() {
        File dir = new File(SalesApplication.getInstance().getFilesDir(), "avatar");
        dir.mkdirs();
        return dir;
    }

    /**
     * Where the cropped avatar is saved.
     */
    public static String getAvatarPath() {
        return new File(getImageDir(), "avatar.jpg").getAbsolutePath();
    }

    /**
     * Saves the bitmap as JPEG at path; false when there is no bitmap or writing fails.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
