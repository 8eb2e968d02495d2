/*
 * Stand-in for the push service SDK (Umeng push; not served by any registry). init registers this
 * device once and keeps the device token the service hands out (a random 44-character token, kept in
 * the app's preferences); getDeviceToken returns it, or null before the first init.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {

    private static final String STORE = "pushAgent";
    private static final String KEY_TOKEN = "deviceToken";

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Registers the device: a token is made on the first call and kept for later starts.
     */
    public void init(Application app) {
        SharedPreferences prefs = app.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_TOKEN, null) == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            prefs.edit().putString(KEY_TOKEN, token.toString()).commit();
        }
    }

    public String getDeviceToken(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
