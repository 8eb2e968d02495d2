package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links that another app handles: tel, sms and mailto.
 */
public class SessionUtils {

    /**
     * Opens the link in the app that handles it; false when no app does.
     */
    public static boolean openUri(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
            return false;
        }
    }
}
