// Stand-in for a Firebase Messaging wakeful-intent helper (minified); Firebase is not served by any
// registry here. No wake lock is held, so completing only logs.
package n6;

import android.content.Intent;
import android.util.Log;

public class k {
    public static void a(Intent intent) {
        Log.d("FirebaseMessaging", "Completed " + intent);
    }
}
