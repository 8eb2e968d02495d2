package com.solmero.salesapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import unnamed.PreferencesProvider;

/**
 * The application: holds the app-wide instance, the connectivity flag and the per-user app config.
 */
public class SalesApplication extends Application {

    private static SalesApplication instance;

    /** Whether a network is connected; kept by NetworkStateReceiver. */
    public static boolean connected = true;

    /** Key of the encrypted login token in the app config; null once the config is dropped. */
    public static String loginTokenKey = "loginToken";

    private AppConfig appConfig;

    public static SalesApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig(this);
        }
        return appConfig;
    }

    /**
     * Per-user app config: the gesture-lock flag that ServiceContext.setGestureEnabled writes and the
     * encrypted login token.
     */
    public static class AppConfig {
        private final Context context;

        AppConfig(Context context) {
            this.context = context;
        }

        private SharedPreferences settings() {
            return PreferencesProvider.getPreferences(context, "settings");
        }

        private SharedPreferences entries() {
            return PreferencesProvider.getPreferences(context, "appConfig");
        }

        public boolean isGestureLockEnabled() {
            return settings().getBoolean("use_gesture", false);
        }

        /** Returns the bytes stored under the key, or null. */
        public byte[] getBytes(String key) {
            String value = key == null ? null : entries().getString(key, null);
            return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
        }

        public void putBytes(String key, byte[] value) {
            entries().edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
        }

        /** Drops the stored token and the gesture-lock flag. */
        public void reset() {
            entries().edit().clear().commit();
            settings().edit().remove("use_gesture").commit();
        }
    }
}
