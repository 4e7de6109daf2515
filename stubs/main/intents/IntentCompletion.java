// Stand-in for Firebase's wakeful-intent completion helper (merged into the app under a new name);
// Firebase is not served by any registry here. No wake lock is held, so completing only logs.
package intents;

import android.content.Intent;
import android.util.Log;

public class IntentCompletion {
    public static void complete(Intent intent) {
        Log.d("IntentCompletion", "Completed " + intent);
    }
}
