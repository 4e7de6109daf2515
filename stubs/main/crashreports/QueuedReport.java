// Stand-in for Crashlytics' queued-report type (merged into the app under a new name); Firebase is
// not served by any registry here.
package crashreports;

import java.io.File;

public interface QueuedReport {
    String getSessionId();

    File getReportFile();
}
