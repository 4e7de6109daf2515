// Stand-in for Firebase datatransport's TransportContext (merged into the app under a new name);
// Firebase is not served by any registry here.
package transportruntime;

import com.google.android.datatransport.Priority;

public class TransportContext {
    /** Priorities are not tracked by this stand-in, so the same context is returned. */
    public TransportContext e(Priority priority) {
        return this;
    }
}
