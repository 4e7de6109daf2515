// Stand-in for a renamed Crashlytics helper merged into the app; Firebase is not served by any
// registry here. Hands on to the FirebaseCrashlytics stand-in (which logs to Logcat).
package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger get() {
        return INSTANCE;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
