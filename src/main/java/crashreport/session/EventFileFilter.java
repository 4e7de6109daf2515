/*
 * Accepts every file whose name starts with "event". The directory argument is ignored.
 */
package crashreport.session;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFileFilter implements FilenameFilter {
    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        return name.startsWith("event");
    }
}
