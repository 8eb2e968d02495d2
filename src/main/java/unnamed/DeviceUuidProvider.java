/*
 * Returns a random UUID kept per installation: the first call reads it from shared preferences
 * under "sl_uuid" or creates and stores one, and the static field serves every later call.
 */
package unnamed;

import android.content.SharedPreferences;

import com.solmero.salesapp.SalesApplication;

import java.util.UUID;

public class DeviceUuidProvider {
  private static String uuid;
  public static String getUuid() {
    if (uuid != null) {
      return uuid;
    }
    String appName = "DR_APP";
    SharedPreferences prefs = PreferencesProvider.getPreferences(SalesApplication.getInstance(), appName);
    uuid = prefs.getString("sl_uuid", null);
    if (uuid == null) {
      uuid = UUID.randomUUID().toString();
      prefs.edit().putString("sl_uuid", uuid).commit();
    }
    Logger.logInfo(appName, "---sl_uuid: " + uuid);
    return uuid;
  }
}
