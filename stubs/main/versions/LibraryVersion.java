// Stand-in for Firebase's library-version component (merged into the app under a new name);
// Firebase is not served by any registry here.
package versions;

import android.content.Context;

public interface LibraryVersion {
    interface Extractor {
        String getInstallerSource(Context context);
    }
}
