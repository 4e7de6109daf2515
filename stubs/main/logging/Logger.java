// Stand-in for Crashlytics' internal logger, merged into the app under a new name; Firebase is not
// served by any registry here. Logs to Logcat.
package logging;

import android.util.Log;

public class Logger {
    public static final Logger DEFAULT = new Logger();

    public void debug(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void warn(String message, Throwable throwable) {
        Log.w("FirebaseCrashlytics", message, throwable);
    }
}
