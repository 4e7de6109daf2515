// Stand-in for Firebase datatransport's per-source metrics (minified); Firebase is not served by
// any registry here.
package g2;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.List;

public final class c_2 {
    private final String logSource;
    private final List<LogEventDropped> logEventDropped;

    public c_2(String logSource, List<LogEventDropped> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
