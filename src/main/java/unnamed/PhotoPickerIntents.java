/*
 * Writes the photo picker's options into an Intent as extras under the fixed keys "column",
 * "SHOW_CAMERA" and "SHOW_GIF"; the side that reads them must use the same keys.
 */
package unnamed;

import android.content.Intent;

/**
 * Intent创建工具
 */
public class PhotoPickerIntents {
    public static void putColumn(Intent intent, int column) {
        intent.putExtra("column", column);
    }

    public static void putShowCamera(Intent intent, boolean isShowCamera) {
        intent.putExtra("SHOW_CAMERA", isShowCamera);
    }

    public static void putShowGif(Intent intent, boolean isShowGif) {
        intent.putExtra("SHOW_GIF", isShowGif);
    }
}
