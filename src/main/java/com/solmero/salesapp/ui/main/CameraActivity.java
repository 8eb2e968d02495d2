/*
 * Captures a still photo from the live camera preview, tags it with location and device
 * orientation, and hands it to a confirm screen. A tap only raises the capturing flag. The next
 * preview frame that reaches the listener set in init is converted from NV21 to ARGB, rotated for
 * the chosen camera and saved as a JPEG at the caller's save_path. writeExif then adds the last
 * location and smoothed orientation to the file. ImageViewActivity shows the file, and only its
 * RESULT_OK makes this screen return save_path and card_number to its own caller and close.
 */
package com.solmero.salesapp.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.ui.widget.CameraView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.FileUtils;
import unnamed.LocationHelper;
import unnamed.Logger;
import unnamed.OrientationSmoother;
import unnamed.RequestCodes;
import unnamed.ToastUtils;

public class CameraActivity extends BaseFragmentActivity {

    /**
     * Request code for the confirm screen; onActivityResult compares against it to pick out that
     * screen's answer.
     */
    public static final int REQUEST_CAPTURE = RequestCodes.next();

    private ImageView focusView = null;
    /**
     * Output path from the save_path extra; each capture overwrites the file there, and the same
     * path is returned to the caller.
     */
    private String savePath;
    private String cardNumber;
    private boolean useFrontCamera;

    private ImageView previewView;
    private CameraView cameraView;
    /**
     * Raised by a tap and cleared once a frame has been saved, so preview frames are ignored
     * except right after a tap.
     */
    private boolean capturing;

    /**
     * Both stay 0 until the first location callback arrives, and writeExif writes whatever they
     * hold at capture time.
     */
    private double latitude;
    private double longitude;

    /**
     * Last value from OrientationSmoother, written as the EXIF orientation tag; -1 until the
     * listener gets a known reading.
     */
    private int orientationState;
    private OrientationListener orientationListener;

    /**
     * Builds the EXIF rational form deg/1,min/1,sec/1 from the absolute value and drops fractional
     * seconds; the sign goes separately into the N/S or E/W reference tag. Example: 31.2345
     * converts to 31:14:4.2, the seconds split keeps 4, and the result is 31/1,14/1,4/1.
     */
    private String formatExifCoordinate(double value) {
        String coordinate = Location.convert(Math.abs(value), Location.FORMAT_SECONDS);
        String[] split = coordinate.split(":");
        String[] secondParts = split[2].split("\\.");
        if (secondParts.length != 0) {
            split[2] = secondParts[0];
        }
        return split[0] + "/1," + split[1] + "/1," + split[2] + "/1";
    }


    /**
     * Shows progress while LocationHelper looks for a fix. The callback hides it again; on success
     * it stores the coordinates for the next capture, and on null it only asks the user to turn
     * location on.
     */
    private void requestLocation() {
        showProgress();
        LocationHelper.getInstance().start(this, new LocationHelper.LocationCallback() {

            @Override
            public void onLocation(BDLocation loc) {
                hideProgress();
                if (loc == null) {
                    // 打开定位服务
                    ToastUtils.showToast(CameraActivity.this, R.string.location_open_alert);
                } else {
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    ToastUtils.showToast(CameraActivity.this, R.string.salesApp_locationOK);
                }
            }

        });
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        cameraView = (CameraView) findViewById(R.id.surfaceview);
        savePath = getIntent().getStringExtra("save_path");
        // Aligns the preview with the current screen rotation before any frame arrives.
        cameraView.setDisplayOrientation(getWindowManager().getDefaultDisplay().getRotation());
        useFrontCamera = getIntent().getBooleanExtra("front_back", false);
        cameraView.setIsFrontView(useFrontCamera);

        focusView = (ImageView) findViewById(R.id.iv_force);
        cameraView.setFocusView(focusView);

        previewView = (ImageView) findViewById(R.id.iv_preview);
        orientationState = -1;
        orientationListener = new OrientationListener(this);
        orientationListener.enable();

        cameraView.setPreviewListener(new CameraView.PreviewListener() {
            @Override
            public void onFrame(byte[] frame, int width, int height) {
                if (capturing) {
                    // One ARGB int per pixel; the frame holds width*height luma bytes followed by
                    // interleaved chroma bytes.
                    int[] colors = new int[width * height];
                    yuvToArgb(colors, frame, width, height);

                    Matrix matrix = new Matrix();
                    // The back camera frame is rotated 90 degrees; the front one is flipped
                    // vertically and then rotated 270. Either rotation swaps the sides, so a
                    // 640x480 frame is saved as 480x640.
                    if (useFrontCamera) {
                        matrix.postScale(1, -1);
                        matrix.postRotate(270);
                    } else {
                        matrix.postRotate(90);
                    }
                    Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
                    final Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    try {
                        // Any old file at the path is removed first. The stream is written,
                        // flushed and closed before writeExif reopens the same file, which needs
                        // the complete JPEG on disk.
                        if (!TextUtils.isEmpty(savePath)) {
                            FileUtils.deleteFile(savePath);
                        }
                        FileOutputStream fos = new FileOutputStream(savePath);
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only the saved file is used from here on, so both bitmaps are freed right
                    // away.
                    bitmap.recycle();
                    newBitmap.recycle();

                    writeExif(savePath, orientationState);

                    Intent intent = new Intent(CameraActivity.this, ImageViewActivity.class);
                    intent.putExtra("path", savePath);
                    startActivityForResult(intent, REQUEST_CAPTURE);
                    // Cleared only after the viewer has been started, so later frames are skipped
                    // until the next tap.
                    capturing = false;
                }
            }
        });
    }

    /**
     * Adds orientation, GPS position and device model to the JPEG already on disk. If the file
     * cannot be opened for EXIF, the error is logged and nothing is written. saveAttributes
     * rewrites the file with the new tags.
     */
    public void writeExif(String savePath, int orientation) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(savePath);
        } catch (IOException e) {
            Logger.logError("CameraView", "cannot read exif", e);
        }
        if (exif != null) {
            try {
                final double lat = latitude;
                final double lon = longitude;

                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, formatExifCoordinate(lat));
                // A value of exactly 0 takes the S branch here and the W branch below.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat > 0 ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, formatExifCoordinate(lon));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon > 0 ? "E" : "W");

                exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);

                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Converts an NV21 preview frame into ARGB pixels.
    public void yuvToArgb(int[] rgb, byte[] yuv, int width, int height) {
        // rgb needs at least width*height entries, and yuv needs at least width*height*3/2 bytes.
        final int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows, so row j starts reading at frameSize +
            // (j/2)*width. One V,U pair is read on each even column and reused for the odd column
            // after it.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & yuv[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }

                // Fixed-point math with 10 fractional bits: 1192/1024 is about 1.164, and the
                // other factors are scaled the same way.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Clamping to 262143 (2^18 - 1) keeps each channel to 8 integer bits above the 10
                // fractional bits.
                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                // Each shift moves bits 10..17 of a channel into its byte: r << 6 lands in 16..23,
                // g >> 2 in 8..15 and b >> 10 in 0..7. Example: a luma byte of 235 with neutral
                // chroma 128 gives y = 219 and 1192 * 219 = 261048. That is 254 after dropping 10
                // bits, so the pixel is 0xFFFEFEFE.
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_camera;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted photo ends this screen: it returns the path and card number with
        // RESULT_OK and closes through onBackPressed. A retry from the viewer leaves the camera
        // open for another shot.
        if (CameraActivity.REQUEST_CAPTURE == requestCode && RESULT_OK == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("save_path", savePath);
            intent.putExtra("card_number", cardNumber);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }


    /**
     * Bound from the layout; the capture itself happens on the next preview frame.
     */
    public void onClampClick(View view){
        capturing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop location request
        LocationHelper.getInstance().stop();
        // Pairs with the restart in onResume, so neither location nor orientation tracking runs
        // while the screen is hidden.
        orientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        cardNumber = null; // reset
        // A new location fix is requested on every resume, including after coming back from the
        // viewer.
        requestLocation();
        orientationListener.enable();
    }


    /**
     * Passes raw device orientation through OrientationSmoother into orientationState, which
     * writeExif reads at capture. Unknown readings are skipped and leave the last value in place.
     */
    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(final int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                return;

            orientationState = OrientationSmoother.smooth(orientation, orientationState);
            Logger.logWarning("TAG", "orientationState = " + orientationState, null);
        }
    }
}
