// Stand-in for a Firebase state-saving relay (merged into the app under a new name); Firebase is
// not served by any registry here.
package relay;

import bundles.BundleHandler;

public class BundleRelay {
    public BundleHandler delegate;
}
