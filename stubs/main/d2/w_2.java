// Stand-in for Firebase datatransport's TransportRuntime (minified); Firebase is not served by any
// registry here. Nothing is uploaded: the uploader only logs.
package d2;

import android.util.Log;

import transportruntime.TransportContext;

public class w_2 {
    private static final w_2 INSTANCE = new w_2();

    public final Uploader d = (context, attempt) ->
            Log.d("TransportRuntime", "Upload of " + context + " (attempt " + attempt + ") skipped: no transport here");

    public static w_2 a() {
        return INSTANCE;
    }

    /** Type of the uploader field. */
    public interface Uploader {
        void a(TransportContext context, int attempt);
    }
}
