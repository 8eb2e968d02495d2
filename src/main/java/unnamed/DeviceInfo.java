/*
 * Gathers app and device facts (version name, OS release, model, client type, channel, IMEI),
 * stores the push token in its own preferences store, and hides the soft keyboard. getChannel,
 * getImei and the two token methods read SalesApplication.getInstance() instead of a passed
 * context, so the application must exist before they are called. getVersionName, getChannelId and
 * hideKeyboard only forward to another method here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solmero.salesapp.SalesApplication;

/**
 * Device and app facts sent with calls, the push token, and keyboard helpers.
 */
public final class DeviceInfo {

    /**
     * saveDeviceToken and getNotifierId must use this same store name and key, or a saved token is
     * not found on read.
     */
    private static final String STORE = "deviceInfo";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";

    private DeviceInfo() {
    }

    /**
     * @return the version name of the installed app, "" when unknown
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none; it becomes "" so callers can
            // send it as is.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getClientType() {
        return "Android";
    }

    /**
     * The distribution channel: the manifest meta-data "CHANNEL", or "default".
     */
    public static String getChannel() {
        Context context = SalesApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle, a missing CHANNEL key or a non-string CHANNEL value all
            // fall through to "default".
            if (meta != null && meta.getString("CHANNEL") != null) {
                return meta.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package lookup failure is logged, then "default" is returned as well.
            Logger.logException(e);
        }
        return "default";
    }

    public static String getChannelId() {
        return getChannel();
    }

    /**
     * @return the device IMEI, "" when the phone gives none
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) SalesApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may give null, for example on a device without telephony; a
            // SecurityException, thrown when phone-state permission is not granted, also yields
            // "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Keeps the push service's device token; it is sent at login as notifierId.
     */
    public static void saveDeviceToken(String token) {
        // commit writes synchronously; its boolean result is ignored.
        PreferencesProvider.getPreferences(SalesApplication.getInstance(), STORE).edit()
                .putString(KEY_DEVICE_TOKEN, token).commit();
    }

    public static String getNotifierId() {
        // Gives null, not "", until a token has been saved.
        return PreferencesProvider.getPreferences(SalesApplication.getInstance(), STORE)
                .getString(KEY_DEVICE_TOKEN, null);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view is given, since its window token is needed.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }
}
