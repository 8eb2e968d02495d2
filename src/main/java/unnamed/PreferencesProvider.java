package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Named preferences, and a store of serialized objects keyed by string.
 */
public class PreferencesProvider {
    private static final String OBJECTS = "objectStore";

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Returns the object stored under the key, or null (also for a null key or an unreadable value). */
    public static Object readObject(Context context, String key) {
        String value = key == null ? null : getPreferences(context, OBJECTS).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** Stores the object under the key; a null key stores nothing. */
    public static void saveObject(Context context, String key, Object object) {
        if (key == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            getPreferences(context, OBJECTS).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void removeObject(Context context, String key) {
        if (key != null) {
            getPreferences(context, OBJECTS).edit().remove(key).commit();
        }
    }
}
