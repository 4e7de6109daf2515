// Stand-in for Firebase datatransport's Logging helper (minified); Firebase is not served by any
// registry here. Logs to Logcat.
package h2;

import android.util.Log;

import java.util.Locale;

public final class a_2 {
    public static String c(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void a(int value, String tag, String format) {
        Log.d(c(tag), String.format(Locale.US, format, value));
    }
}
