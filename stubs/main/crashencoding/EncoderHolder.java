// Stand-in for Crashlytics' holder of its event encoder (merged into the app under a new name);
// Firebase is not served by any registry here.
package crashencoding;

import jsonencoding.JsonEventEncoder;

public class EncoderHolder {
    public static final JsonEventEncoder encoder = new JsonEventEncoder();
}
