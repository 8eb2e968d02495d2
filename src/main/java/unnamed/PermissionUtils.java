/*
 * Reports whether the camera permission is held, using the application singleton so callers need
 * not pass a context.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.solmero.salesapp.SalesApplication;

/**
 * Runtime permission checks against the application context.
 */
public class PermissionUtils {

    public static boolean hasCameraPermission() {
        // Only PERMISSION_GRANTED gives true; nothing here asks the user for the permission.
        return ContextCompat.checkSelfPermission(SalesApplication.getInstance(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
