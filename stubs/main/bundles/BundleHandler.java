// Stand-in for a Firebase state-saving callback (merged into the app under a new name); Firebase is
// not served by any registry here.
package bundles;

import android.os.Bundle;

public interface BundleHandler {
    void saveState(Bundle bundle);
}
