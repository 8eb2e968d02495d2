package unnamed;

import android.media.ExifInterface;

/**
 * Turns device orientation readings into the EXIF orientation of a photo taken upright in
 * portrait, with some hysteresis so readings near a boundary do not flip the result.
 */
public class OrientationSmoother {

    /**
     * EXIF codes for the device turned 0, 90, 180 and 270 degrees clockwise.
     */
    private static final int[] CODES = {
            ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270
    };

    /**
     * How far past the 45 degree boundary a reading must go before the state changes.
     */
    private static final int HYSTERESIS = 20;

    /**
     * @param degrees  the reading, 0 to 359
     * @param previous the last result, or -1 when there is none
     * @return the EXIF orientation code for the reading
     */
    public static int smooth(int degrees, int previous) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == previous) {
                int diff = Math.abs(degrees - i * 90) % 360;
                if (Math.min(diff, 360 - diff) <= 45 + HYSTERESIS) {
                    return previous;
                }
            }
        }
        return CODES[((degrees + 45) / 90) % 4];
    }
}
