/*
 * Orders File objects by name in descending lexicographic order. Arguments that are not File
 * objects throw ClassCastException.
 */
package crashreport.session;

import java.io.File;
import java.util.Comparator;

public final class FileNameReverseComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((File) second).getName().compareTo(((File) first).getName());
    }
}
