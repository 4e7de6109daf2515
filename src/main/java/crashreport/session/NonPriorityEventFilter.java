/*
 * Accepts names starting with "event" unless they end in "_", so "event0000000003" passes and
 * "event0000000003_" does not.
 */
package crashreport.session;

import java.io.File;
import java.io.FilenameFilter;

public final class NonPriorityEventFilter implements FilenameFilter {
    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        return name.startsWith("event") && !name.endsWith("_");
    }
}
