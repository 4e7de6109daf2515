// Stand-in for a Crashlytics file-ordering comparator (merged into the app under a new name);
// Firebase is not served by any registry here.
package crashcommon;

import java.io.File;
import java.util.Comparator;

public class FileSortComparator implements Comparator<File> {
    private final int kind;

    /** kind 1 sorts by file name ascending (oldest event first); any other kind sorts descending. */
    public FileSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File first, File second) {
        int byName = first.getName().compareTo(second.getName());
        return kind == 1 ? byName : -byName;
    }
}
