/*
 * Wraps android.util.Log, but only the two logError overloads write anything and isLoggable asks
 * Log directly; the other methods have empty bodies or just return 0, so what they receive goes
 * nowhere.
 */
package unnamed;

import android.util.Log;

public class Logger {

  public static void logMessage(String tag, String message) {
  }

  public static void logError(String tag, String message) {
    Log.e(tag, message);
  }

  public static void logThrowable(String tag, Throwable exception) {
  }

  public static boolean isLoggable(String tag, int level) {
    return Log.isLoggable(tag, level);
  }

  public static int logVerbose(String tag, String msg){
    return 0;
  }

  public static int logWarning(String tag, String msg, Throwable tr){
    return 0;
  }

  public static void logError(String tag, String message, Throwable exception) {
    Log.e(tag, message, exception);
  }

  public static void logInfo(String tag, String message) {
  }

  public static void logDebug(String tag, String message) {
  }

  public static void logException(Exception e) {
    // Forwards with a null tag to the overload below, whose body is empty.
    logException(null, e);
  }

  public static void logException(String tag, Exception exception) {
  }
}
