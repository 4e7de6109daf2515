// Stand-in for Firebase datatransport's client metrics (minified); Firebase is not served by any
// registry here.
package g2;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private final e_2 window;
    private final List<c_2> logSourceMetrics;
    private final b_2 globalMetrics;
    private final String appNamespace;

    public a_2(e_2 window, List<c_2> logSourceMetrics, b_2 globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }

    /** Builder of client metrics. */
    public static final class a_3 {
        public e_2 a;
        public List<c_2> b = new ArrayList<>();
        public b_2 c;
        public String d;
    }
}
