/*
 * Stores the display width and height in pixels, read from an activity's metrics, for static reads
 * elsewhere in the app.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size, taken from an activity.
 */
public class ScreenUtils {

    private static int screenWidth;
    private static int screenHeight;

    /**
     * Until this runs, both getters return 0.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
