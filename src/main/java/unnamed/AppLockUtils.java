/*
 * Static helpers for the gesture lock, session reset, error text and one-time tips, mostly backed
 * by private SharedPreferences stores. recordLeaveTime stores when the app was left,
 * clearLeaveTime writes the -1 sentinel, and isLeaveTimeExpired compares that stamp with the
 * current time to decide whether the gesture must be asked for again. Tip and guide flags are
 * keyed by the last user id, default to showing, and are turned off by the matching mark method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.ui.gesturelock.CreateGesturePasswordActivity;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;

public final class AppLockUtils {

    /**
     * Key for the leave timestamp in milliseconds; the stored value -1 means no time is recorded.
     */
    private static final String APP_LEAVE_TIME = "appLeaveTime";
    private static final String GESTURE_LOCK_STORE = "gestureLockStore";
    private static final String IS_ACCOUNT_SAFE_TIP = "accountSafeTip";
    private static final String ACCOUNT_SAFE_STORE = "accountSafe";
    private static final String IS_MICRO_CARD_PREVIEW_GUIDE = "needShowMicroCardPreviewGuide";
    private static final String IS_ASSISTANT_MICRO_CARD_GUIDE = "needShowAssistantMicroCardGuide";
    private static final String GUIDE_STORE = "guide";

    /**
     * Takes the first usable text: the mapped message for the response's error, else the
     * response's own message, else the generic unknown-error string when the result is still null
     * or empty.
     */
    public static String getErrorMessage(final APIResponse<?> res, Context context) {

        String msg = null;
        if (res.getError() != null) {
            msg = ErrorMessages.getMessage(res.getError(), context);
        }
        if (msg == null) {
            msg = res.getMessage();
        }
        if (msg == null || msg.equals("")) {
            msg = context.getResources().getString(R.string.errorUnknown);
        }
        return msg;
    }

    /**
     * Writing -1 makes isLeaveTimeExpired return false until recordLeaveTime runs again; commit
     * writes synchronously.
     */
    public static void clearLeaveTime(Activity context) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(GESTURE_LOCK_STORE, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_LEAVE_TIME, -1);
        editor.commit();
    }

    /**
     * Skips the unlock and create gesture screens, matched by simple class name, so leaving them
     * records no time; also records nothing while the gesture lock is off.
     */
    public static void recordLeaveTime(Context context) {
        if (!UnlockGesturePasswordActivity.class.getSimpleName()
                .equals(context.getClass().getSimpleName())
                && !CreateGesturePasswordActivity.class.getSimpleName()
                .equals(context.getClass().getSimpleName())) {
            if (SalesApplication.getInstance().getAppConfig().isGestureLockEnabled()) {

                SharedPreferences.Editor editor =
                        context.getSharedPreferences(GESTURE_LOCK_STORE, Context.MODE_PRIVATE)
                                .edit();
                editor.putLong(APP_LEAVE_TIME, System.currentTimeMillis());
                editor.commit();
            }
        }
    }

    /**
     * The started screen can read the sender's simple class name from the fromActivity extra.
     */
    public static void startActivityWithSource(Context from, Class<?> to) {
        Intent i = new Intent(from, to);
        i.putExtra("fromActivity", from.getClass().getSimpleName());
        from.startActivity(i);
    }

    /**
     * Falls back to "exception" for a null exception and to the class's simple name when it has no
     * message.
     */
    public static void logException(String tag, Exception e) {
        String message = e == null ? "exception"
                : e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        Logger.logError(tag, message);
    }

    public static boolean isGestureLockEnabled() {
        return SalesApplication.getInstance().getAppConfig().isGestureLockEnabled();
    }

    /**
     * True only outside the two gesture screens, with a recorded time, and more than 300000 ms
     * since it: left at 0, now 300001 gives true, now exactly 300000 gives false.
     */
    public static boolean isLeaveTimeExpired(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(GESTURE_LOCK_STORE, Context.MODE_PRIVATE);
        long appLeaveTime = sharedPreferences.getLong(APP_LEAVE_TIME, -1);
        long currentTime = System.currentTimeMillis();
        return !UnlockGesturePasswordActivity.class.getSimpleName()
                .equals(context.getClass().getSimpleName())
                && !CreateGesturePasswordActivity.class.getSimpleName()
                .equals(context.getClass().getSimpleName()) && appLeaveTime != -1
                && 5 * 60 * 1000 < currentTime - appLeaveTime;
    }

    /**
     * Stores false under the tip key plus the last user id, so each user is tracked separately and
     * that user's later checks return false.
     */
    public static void markAccountSafeTipShown(Context context) {
        String userId = UserProfileUtils.getInstance().getLastUserId();

        context.getSharedPreferences(ACCOUNT_SAFE_STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_ACCOUNT_SAFE_TIP + userId, false).apply();
    }

    /**
     * False when not logged in; otherwise the user's stored flag, which is true if never marked.
     */
    public static boolean shouldShowAccountSafeTip(Context context) {
        boolean show = false;
        if (ServiceContext.getInstance().isLoggedIn()) {
            String userId = UserProfileUtils.getInstance().getLastUserId();
            show = context.getSharedPreferences(ACCOUNT_SAFE_STORE, Context.MODE_PRIVATE)
                    .getBoolean(IS_ACCOUNT_SAFE_TIP + userId, true);
        }
        return show;
    }

    public static void markAssistantMicroCardGuideShown(Context context) {
        String userId = UserProfileUtils.getInstance().getLastUserId();

        context.getSharedPreferences(GUIDE_STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_ASSISTANT_MICRO_CARD_GUIDE + userId, false).apply();
    }

    /**
     * Same per-user rule as the account tip, read from the guide store.
     */
    public static boolean shouldShowAssistantMicroCardGuide(Context context) {
        boolean show = false;
        if (ServiceContext.getInstance().isLoggedIn()) {
            String userId = UserProfileUtils.getInstance().getLastUserId();
            show = context.getSharedPreferences(GUIDE_STORE, Context.MODE_PRIVATE)
                    .getBoolean(IS_ASSISTANT_MICRO_CARD_GUIDE + userId, true);
        }
        return show;
    }

    public static void markMicroCardPreviewGuideShown(Context context) {
        String userId = UserProfileUtils.getInstance().getLastUserId();

        context.getSharedPreferences(GUIDE_STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_MICRO_CARD_PREVIEW_GUIDE + userId, false).apply();
    }

    /**
     * Same rule, with its own key in the guide store.
     */
    public static boolean shouldShowMicroCardPreviewGuide(Context context) {
        boolean show = false;
        if (ServiceContext.getInstance().isLoggedIn()) {
            String userId = UserProfileUtils.getInstance().getLastUserId();
            show = context.getSharedPreferences(GUIDE_STORE, Context.MODE_PRIVATE)
                    .getBoolean(IS_MICRO_CARD_PREVIEW_GUIDE + userId, true);
        }
        return show;
    }

    /**
     * Removes every user's account tip flag, so each tip shows again on the next check.
     */
    public static void clearAccountSafePrefs(Context context) {
        context.getSharedPreferences(ACCOUNT_SAFE_STORE, Context.MODE_PRIVATE).edit().clear()
                .commit();
    }

    public static void clearSession(Context c) {
        // Resets the app config and drops the cached loginTokenKey.
        SalesApplication.getInstance().getAppConfig().reset();
        SalesApplication.loginTokenKey = null;
    }
}
