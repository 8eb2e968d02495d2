package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapLoader {

  /**
   * Computes the sample size from the ratio between the bitmap size and the requested size.
   *
   * @param orientation The picture orientation
   * @return An image sampling rate that is large enough for the requested purpose.
   */
  private static int calculateInSampleSize(int bmpWidth,
                                           int bmpHeight,
                                           int reqWidth,
                                           int reqHeight,
                                           int orientation) {
    double rateWidth, rateHeight;
    /* Swap the width and height if the orientation is not 0 or 180, flipping or flopping doesn't affect
     * the result
     */
    switch (orientation) {
      case 0:
      case 180:
        rateHeight = bmpHeight;
        rateWidth = bmpWidth;
        break;
      default:
        rateHeight = bmpWidth;
        rateWidth = bmpHeight;
        break;
    }
    // Rounds the larger ratio up so both sides reach the request. Example: a 4000x3000 bitmap at
    // orientation 0 with a 1000x1000 request gives max(4.0, 3.0) = 4.
    return (int) Math.ceil(Math.max(rateWidth / reqWidth, rateHeight / reqHeight));
  }

  // We set orientation as an argument here to avoid re-calculating it.
  public static Bitmap loadBitmap(
      Context context, String sourceUri, int reqWidth, int reqHeight) {
    InputStream stream = openStream(context, sourceUri);
    if (stream == null) {
      return null;
    }
    // The orientation is read from the path on its own, separately from the stream used for the
    // bounds.
    int orientation = ExifReader.getOrientation(context, sourceUri);
    int[] widthAndHeight = new int[2];
    boolean boundsRead = readBounds(stream, widthAndHeight);
    // The bounds pass consumes this stream, so it is closed here and decodeWithRetry opens the
    // file again.
    IoUtils.close(stream);
    if (!boundsRead) {
      return null;
    }

    int inSampleSize = 1;
    // A zero or negative requested size (no scaling) keeps inSampleSize at 1. Otherwise a request
    // of 500 becomes 600, which gives a smaller sample size.
    if (reqWidth > 0 && reqHeight > 0) {
      // A work around to make the requested size harder to reach, only used for the sample size.
      inSampleSize = calculateInSampleSize(widthAndHeight[0], widthAndHeight[1], (int) (reqWidth * 1.2),
          (int) (reqHeight * 1.2), orientation);
    }

    BitmapFactory.Options options = createOptions();
    options.inSampleSize = inSampleSize;
    return decodeWithRetry(context, sourceUri, options, reqWidth, reqHeight, orientation, 0);
  }

  /**
   * Each OutOfMemoryError reopens the file and retries with inSampleSize one larger. Retries 0 to
   * 20 make 21 attempts at most, then the result is null.
   */
  static Bitmap decodeWithRetry(
      Context context,
      String sourceUri,
      BitmapFactory.Options options,
      int reqWidth,
      int reqHeight,
      int orientation,
      int retry) {
    final int BITMAP_DECODE_RETRY_MAX_ATTEMPTS = 20;
    if (retry > BITMAP_DECODE_RETRY_MAX_ATTEMPTS) {
      return null;
    }
    InputStream stream = openStream(context, sourceUri);
    if (stream == null) {
      return null;
    }

    Bitmap buffer = null;
    Bitmap rBitmap = null;
    try {
      buffer = BitmapFactory.decodeStream(stream, null, options);
      IoUtils.close(stream);
      // Scaling runs only when both sizes are positive; zero or negative sizes return the decoded
      // bitmap unchanged.
      if (buffer != null && reqWidth > 0 && reqHeight > 0) {
        rBitmap = BitmapProcessor.scaleAndRotate(buffer, reqWidth, reqHeight, orientation);
        // Recycling only when a different bitmap came back keeps the returned bitmap usable.
        if (buffer != rBitmap) {
          buffer.recycle();
        }
      } else {
        rBitmap = buffer;
      }
    }
    catch (OutOfMemoryError oom) {
      IoUtils.close(stream);
      if (buffer != null) {
        buffer.recycle();
      }
      // The same options object goes to the next attempt, so the larger sample size carries over.
      options.inSampleSize++;
      return decodeWithRetry(context, sourceUri, options, reqWidth, reqHeight, orientation,
          retry + 1);
    }
    return rBitmap;
  }

  static BitmapFactory.Options createOptions() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // No density scaling, so decoded pixel sizes follow the bounds and sample size alone.
    options.inScaled = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inDither = false;
    options.inJustDecodeBounds = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inTempStorage = new byte[16 * 1024];
    return options;
  }

  /**
   * Opens the given path as a file, or returns null for a null path.
   */
  public static InputStream openStream(Context context, String sourceUri) {
    if (sourceUri == null) {
      return null;
    }
    return openFile(sourceUri);
  }

  /**
   * A missing file prints the stack trace and returns null; no exception reaches the caller.
   */
  static InputStream openFile(String sourceUri) {
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(sourceUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return stream;
  }

  /**
   * @return True if we read the bounds successfully, False otherwise.
   */
  public static boolean readBounds(InputStream stream, int[] widthAndHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(stream, null, options);
    boolean success = false;
    // Both dimensions must be positive; when that fails, widthAndHeight is left untouched and
    // false is returned.
    if (options.outHeight > 0 && options.outWidth > 0) {
      success = true;
      widthAndHeight[0] = options.outWidth;
      widthAndHeight[1] = options.outHeight;
    }
    return success;
  }
}
