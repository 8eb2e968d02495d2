package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtils {

    /**
     * args fill the placeholders of the string resource. context must be non-null because it
     * resolves the resource.
     */
    public static void showToast(Context context, int resId, Object... args) {
        showToast(context, context.getString(resId, args));
    }

    /**
     * Always shows a short-duration toast.
     */
    public static void showToast(Context context, String desc) {
        Toast toast = Toast.makeText(context, desc, Toast.LENGTH_SHORT);
        // Shown through the analytics agent so the toast gets tracked
        VdsAgent.showToast(toast);
    }
}
