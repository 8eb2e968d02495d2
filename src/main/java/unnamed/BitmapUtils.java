package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size.
 */
public class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least reqWidth x
     * reqHeight; null when the file can't be decoded. With exact set, the result is scaled down to fit
     * the request.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (exact && bitmap != null) {
            return BitmapProcessor.scaleAndRotate(bitmap, reqWidth, reqHeight, 0);
        }
        return bitmap;
    }
}
