/*
 * Shows a live preview from the front or back camera on a SurfaceView, driven by the surface
 * callbacks and the legacy android.hardware.Camera API. surfaceCreated opens the camera chosen by
 * setIsFrontView and attaches the surface. surfaceChanged then picks a preview size and
 * orientation and starts the preview with autofocus, and surfaceDestroyed releases the camera. The
 * setters must be called before the surface is created, and the focus view must be set before any
 * focus or release runs, since those paths use it without a null check. Each preview frame goes to
 * the PreviewListener with the current preview size, and touches while previewing trigger a new
 * autofocus.
 */
package com.solmero.salesapp.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.solmero.salesapp.R;

import java.io.IOException;
import java.util.List;

import unnamed.CameraUtils;
import unnamed.ToastUtils;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private final Context context;
    private final SurfaceHolder holder;
    private Camera camera = null;
    /**
     * Index from findCameraId; it is -1 when no camera faces the requested way.
     */
    private int cameraId;
    /**
     * Display rotation passed to CameraUtils.getDisplayOrientation along with cameraId; it is read
     * only in surfaceChanged, so a change takes effect at the next surface change.
     */
    private int displayOrientation = 0;
    private ImageView focusView = null;
    /**
     * True from surfaceChanged until releaseCamera; it gates touch-to-focus and tells
     * surfaceChanged to stop a running preview first.
     */
    private boolean previewing = false;
    /**
     * Selects the camera in surfaceCreated and suppresses the focus result toast for the front
     * camera.
     */
    private boolean isFront;
    private PreviewListener previewListener;
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Hides the indicator that startFocus showed, whether focus succeeded or not.
            focusView.setVisibility(View.GONE);
            if (!isFront) {
                ToastUtils.showToast(context, success ? R.string.focus_success : R.string.focus_fail, new Object[0]);
            }
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            if (previewListener != null && data != null) {
                // The size is read from the camera's parameters on each frame, so it matches what
                // surfaceChanged last applied.
                Size size = camera.getParameters().getPreviewSize();
                previewListener.onFrame(data, size.width, size.height);
            }
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer platform versions, which
        // set the buffer type automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Scans camera indexes in order and returns the first whose facing matches, or -1 if none
     * matches or there are no cameras.
     */
    private int findCameraId(int facing) {
        int cameraId = -1;
        CameraInfo info = new CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Picks the supported size whose height/width ratio is closest to the surface's width/height
     * ratio, matching a portrait surface to the camera's landscape sizes. A 1080 by 1920 surface
     * has ratio 0.5625, and a 1920 by 1080 size gives 1080/1920 = 0.5625, a delta of 0. Ties keep
     * the earlier size, and a size counts only if its delta is below 100.
     */
    private void setBestPreviewSize(Camera.Parameters parameters, int previewWidth, int previewHeight) {

        final float THRESHOLD = 100.0f;
        float minDelta = THRESHOLD;
        Camera.Size bestPreviewSize = null;
        final float previewRatio = (float) previewWidth / previewHeight;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : supportedPreviewSizes) {
            float delta = Math.abs((float) size.height / size.width - previewRatio);
            if (delta < minDelta) {
                bestPreviewSize = size;
                minDelta = delta;
            }
        }
        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
    }

    /**
     * Starts an autofocus and shows the indicator, which the callback hides again; does nothing
     * without an open camera.
     */
    private void startFocus() {
        if (camera != null) {
            camera.autoFocus(autoFocusCallback);
            focusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the first call camera is null, so repeated calls do nothing. The preview callback is
     * cleared before stopping, so no frame reaches the listener during teardown.
     */
    public void releaseCamera() {
        if (camera != null) {
            previewing = false;
            focusView.setVisibility(View.GONE);
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN while previewing starts a focus; every event still goes to the
        // superclass, whose result is returned.
        if (previewing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startFocus();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setFocusView(ImageView focusView) {
        this.focusView = focusView;
    }

    public void setIsFrontView(boolean isFront) {
        this.isFront = isFront;
    }

    public void setPreviewListener(PreviewListener listener) {
        previewListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Applies the preview size for the new surface and the orientation from
        // setDisplayOrientation, then starts the preview with an initial autofocus. Nothing starts
        // when the camera could not be opened.
        if (camera == null) {
            return;
        }
        // A later call (a new surface size) stops the running preview before its size changes.
        if (previewing) {
            camera.stopPreview();
        }
        previewing = true;

        // setPreviewSize only changes this local copy, so the parameters take effect only when
        // setParameters writes them back.
        Camera.Parameters parameters = camera.getParameters();
        setBestPreviewSize(parameters, width, height);
        camera.setDisplayOrientation(CameraUtils.getDisplayOrientation(cameraId, displayOrientation));
        camera.setParameters(parameters);

        camera.startPreview();
        camera.autoFocus(autoFocusCallback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isFront) {
            cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        try {
            camera = Camera.open(cameraId);
            // Registering the frame callback right after opening means frames flow as soon as
            // surfaceChanged starts the preview.
            camera.setPreviewCallback(previewCallback);
        } catch (Exception exp) {
            // When Camera.open fails, camera stays null, so surfaceChanged returns without
            // starting anything.
            ToastUtils.showToast(context, R.string.camera_open_alert, new Object[0]);
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            // Without a display there is no preview: the alert shows and nothing starts.
            ToastUtils.showToast(context, R.string.camera_open_alert, new Object[0]);
            releaseCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means a recreated surface opens the camera again in surfaceCreated.
        releaseCamera();
    }

    /**
     * Receives each raw preview frame along with the preview width and height in effect.
     */
    public interface PreviewListener {
        void onFrame(byte[] data, int width, int height);
    }
}
