// Stand-in for a minified Crashlytics entry class; Firebase is not served by any registry here.
// Hands on to the FirebaseCrashlytics stand-in (which logs to Logcat).
package m5;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static f_2 a() {
        return INSTANCE;
    }

    public void b(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void c(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
