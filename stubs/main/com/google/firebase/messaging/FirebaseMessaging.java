// Stand-in for Firebase Cloud Messaging's public API; Firebase is not served by any registry here.
// There is no messaging backend, so subscribing only logs.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The real method returns a Task.
     */
    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribeToTopic(" + topic + ") ignored: no Firebase here");
    }
}
