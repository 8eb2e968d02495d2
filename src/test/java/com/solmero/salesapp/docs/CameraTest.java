/*
 * Walks one photo from the document upload screen through the picker, the in-app camera and the
 * review screen, and back again. Static helpers set up the shadowed device, bring up the camera
 * view's surface by hand, and press the shutter with one synthetic preview frame. The test calls
 * them in that order, because the camera is read from the view only after its surface is up. The
 * picker's save path is followed from the camera intent to the written JPEG and its EXIF, then to
 * the review intent and the result handed back to the picker.
 */
package com.solmero.salesapp.docs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.photopicker.PhotoPickerActivity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;
import com.solmero.salesapp.ui.main.CameraActivity;
import com.solmero.salesapp.ui.main.ImageViewActivity;
import com.solmero.salesapp.ui.widget.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import unnamed.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker's camera cell opens the in-app camera; the shutter writes a JPEG with its EXIF
 * orientation and GPS position; ImageViewActivity shows it; retry returns to the camera, use returns
 * the photo to the picker, which lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** A back camera, a GPS fix and an accelerometer, as on a phone. */
    static void device() {
        // Registered as camera index 0, facing back with a 90-degree mount, so the camera screen
        // finds a back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        TestSupport.gpsFix();
        Context app = RuntimeEnvironment.getApplication();
        // The accelerometer is added to the shadow SensorManager so getDefaultSensor can return it
        // when the tilt event is sent later.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The surface comes up, as the window system would report it. */
    static Camera surfaceUp(CameraActivity camera) throws Exception {
        CameraView view = (CameraView) camera.findViewById(R.id.surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Each registered callback is told the surface exists, then a 480x640 RGBA change is
        // emitted, as the window system would report it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        // The view's Camera is private, so it is read by reflection to drive the preview and check
        // its state through the shadow.
        Field field = CameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(view);
    }

    /** Presses the shutter and feeds the preview one frame. */
    static void shoot(CameraActivity camera, Camera device) {
        camera.findViewById(R.id.btn_shutter).performClick();
        Camera.Size size = device.getParameters().getPreviewSize();
        // width*height*3/2 is the size of a YUV 4:2:0 frame. For a 640x480 preview, for example,
        // that is 307,200 luma bytes plus 153,600 chroma bytes, 460,800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma 180 gives a uniform light grey, and 128 is the neutral chroma value, so the
            // frame carries no colour.
            frame[i] = (byte) (i < size.width * size.height ? 180 : 128);
        }
        shadowOf(device).invokePreviewCallback(frame);
    }

    @Test
    public void cameraCellShootsAGeoTaggedPhotoThatThePickerLists() throws Exception {
        DocSteps.login();
        device();
        DocUploadActivity upload = DocSteps.openUpload(7001, "Identity", "ID card front");
        RecyclerView grid = (RecyclerView) upload.findViewById(R.id.listView);
        // Position itemCount - 2 is the cell that starts the photo picker, as the follow call
        // below checks.
        DocSteps.cell(upload, grid, grid.getAdapter().getItemCount() - 2).performClick();
        ActivityController<PhotoPickerActivity> pickerController = DocSteps.follow(upload, PhotoPickerActivity.class);
        PhotoPickerActivity picker = pickerController.get();
        RecyclerView photoGrid = (RecyclerView) picker.findViewById(R.id.rv_photos);

        // Cell 0 of the picker starts the camera for a result, passing a save_path inside the
        // photo directory.
        DocSteps.cell(picker, photoGrid, 0).findViewById(R.id.iv_photo).performClick();
        Intent open = shadowOf(picker).peekNextStartedActivityForResult().intent;
        String path = open.getStringExtra("save_path");
        assertTrue(path.startsWith(FileUtils.getPhotoDir()));
        // The picker is paused here, as it would be when the camera covers it, and resumed only
        // after the camera's result has been delivered to it.
        pickerController.pause();
        ActivityController<CameraActivity> cameraController = DocSteps.follow(picker, CameraActivity.class);
        CameraActivity camera = cameraController.get();
        // Waits up to 15 seconds for the location-OK toast, so the GPS fix is known before the
        // shot and can go into the EXIF.
        TestSupport.idleUntil(() -> camera.getString(R.string.salesApp_locationOK).equals(ShadowToast.getTextOfLatestToast()), 15000);
        Camera device = surfaceUp(camera);
        assertTrue(shadowOf(device).isPreviewing());

        // The phone is turned a quarter clockwise.
        SensorManager sensors = (SensorManager) camera.getSystemService(Context.SENSOR_SERVICE);
        // Gravity of -9.8 on the x axis alone, with y and z at zero, is the reading of a phone
        // lying on its side. The EXIF check below expects this to be saved as
        // ORIENTATION_ROTATE_90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-9.8f, 0f, 0f}).build());

        shoot(camera, device);
        assertNotNull(ImageIO.read(new File(path)));
        ExifInterface exif = new ExifInterface(path);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        // The position comes from the GPS fix set up in device(), checked to within 0.01 degree.
        assertEquals(31.23, latLong[0], 0.01);
        assertEquals(121.47, latLong[1], 0.01);

        // Retry goes back to the camera, which stays open.
        Intent confirm = shadowOf(camera).peekNextStartedActivityForResult().intent;
        // follow takes the started intent that the peek above left queued, and builds the review
        // screen from it.
        ImageViewActivity review = DocSteps.follow(camera, ImageViewActivity.class).get();
        assertEquals(path, confirm.getStringExtra("path"));
        assertNotNull(((android.widget.ImageView) review.findViewById(R.id.iv_photo)).getDrawable());
        review.findViewById(R.id.btn_retry).performClick();
        assertTrue(review.isFinishing());
        // The two activities were built separately, so the review's result code is handed to the
        // camera by hand, with the intent it was started by.
        shadowOf(camera).receiveResult(confirm, shadowOf(review).getResultCode(), null);
        assertFalse(camera.isFinishing());

        // Use returns the photo to the picker, which lists and picks it.
        shoot(camera, device);
        // This is the new review intent. The earlier one was already matched with its result
        // above.
        confirm = shadowOf(camera).peekNextStartedActivityForResult().intent;
        review = DocSteps.follow(camera, ImageViewActivity.class).get();
        review.findViewById(R.id.btn_use).performClick();
        shadowOf(camera).receiveResult(confirm, shadowOf(review).getResultCode(), null);
        assertTrue(camera.isFinishing());
        // The camera hands back the same save path the picker gave it.
        assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("save_path"));

        // The picker receives the camera's result intent, carrying save_path, under the intent it
        // used to start the camera.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        pickerController.resume();
        // The new photo is listed at position 1, right after the camera cell at 0, and arrives
        // already picked: the add action is enabled and the count reads 1.
        assertEquals(1, PickerTest.position(picker, path));
        assertTrue(DocSteps.cell(picker, photoGrid, 1).findViewById(R.id.v_selected).isSelected());
        MenuItem add = shadowOf(picker).getOptionsMenu().findItem(R.id.actionbar_menu_add);
        assertTrue(add.isEnabled());
        assertEquals("1", ((TextView) picker.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tvTotal).getVisibility());
    }
}
