package unnamed;

import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera helpers.
 */
public class CameraUtils {

    /**
     * The degrees to pass to Camera.setDisplayOrientation so the preview stands upright, from the
     * camera's mounting and the display's Surface.ROTATION_* value. The front camera's preview is
     * mirrored, so its result is counted the other way round.
     */
    public static int getDisplayOrientation(int cameraId, int displayRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
