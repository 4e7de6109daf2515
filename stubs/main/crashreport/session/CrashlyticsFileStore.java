// Stand-in for Crashlytics' on-disk report store (merged into the app under a new name); Firebase
// is not served by any registry here.
package crashreport.session;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrashlyticsFileStore {
    public final File sessionsDir;
    public final File reportsDir;
    public final File priorityReportsDir;
    public final File nativeReportsDir;

    public CrashlyticsFileStore(File rootDir) {
        sessionsDir = new File(rootDir, "sessions");
        reportsDir = new File(rootDir, "reports");
        priorityReportsDir = new File(rootDir, "priority-reports");
        nativeReportsDir = new File(rootDir, "native-reports");
    }

    /** A null array (missing directory) gives an empty list. */
    public static <T> List<T> toList(T[] items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    public File getSessionFile(String sessionId, String fileName) {
        File dir = new File(sessionsDir, sessionId);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
