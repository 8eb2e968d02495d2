package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's images from the media store, newest first.
 */
public class AlbumUtils {

    /**
     * How many images the latest-images row holds at most.
     */
    private static final int LATEST_COUNT = 100;

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Paths of the newest images; null when there are none.
     */
    public static ArrayList<String> getLatestImagePaths(Context context) {
        ArrayList<String> paths = getImagePaths(context, null);
        if (paths.isEmpty()) {
            return null;
        }
        return paths.size() > LATEST_COUNT ? new ArrayList<>(paths.subList(0, LATEST_COUNT)) : paths;
    }

    /**
     * One entry per folder holding images: its path, image count and newest image as cover.
     */
    public static Collection<AlbumFolder> getImageFolders(Context context) {
        Map<String, ArrayList<String>> folders = new LinkedHashMap<>();
        for (String path : getImagePaths(context, null)) {
            String folder = new File(path).getParent();
            if (!folders.containsKey(folder)) {
                folders.put(folder, new ArrayList<String>());
            }
            folders.get(folder).add(path);
        }
        ArrayList<AlbumFolder> result = new ArrayList<>();
        for (Map.Entry<String, ArrayList<String>> entry : folders.entrySet()) {
            result.add(new AlbumFolder(entry.getKey(), entry.getValue().size(), entry.getValue().get(0)));
        }
        return result;
    }

    /**
     * Paths of the images directly in folder, or of all images when folder is null, newest first.
     */
    public static ArrayList<String> getImagePaths(Context context, String folder) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()
                        && (folder == null || folder.equals(new File(path).getParent()))) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return paths;
    }
}
