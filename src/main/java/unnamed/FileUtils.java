package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, and plain file helpers.
 */
public class FileUtils {

    /**
     * The app's base folder on external storage, ending in a separator, so a name can be appended
     * directly.
     */
    public static String getBaseDir() {
        return new File(Environment.getExternalStorageDirectory(), "SalesApp").getPath() + File.separator;
    }

    /**
     * Where captured photos are kept, under the "sales" folder of the base folder.
     */
    public static String getPhotoDir() {
        return getBaseDir() + "sales" + File.separator + "photo" + File.separator;
    }

    /**
     * Makes the folder and its parents if missing. Returns whether the folder exists afterwards.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file if there is one. Returns whether nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
