package com.solmero.salesapp.ui.gesturelock;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmero.salesapp.context.UserProfileUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps each user's gesture as a SHA-256 hash of its dot sequence, keyed by the last user id.
 */
class GestureStore {

    private static final String STORE = "gesturePassword";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    static void save(Context context, List<Integer> pattern) {
        prefs(context).edit().putString(UserProfileUtils.getInstance().getLastUserId(), hash(pattern)).commit();
    }

    /**
     * Whether the pattern is the one saved for the last user; false when none is saved.
     */
    static boolean matches(Context context, List<Integer> pattern) {
        String saved = prefs(context).getString(UserProfileUtils.getInstance().getLastUserId(), null);
        return saved != null && saved.equals(hash(pattern));
    }

    private static String hash(List<Integer> pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(pattern.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
