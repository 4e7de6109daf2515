// Stand-in for Play Core's ReviewManager (minified); the in-app review API belongs to the Play
// Store, which is neither served by any registry nor present here, so every request fails at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import playtasks.PlayTask;

public class b_2 {
    public b_2(Context context) {
    }

    /** Requests a review flow: a task already failed, as there is no Play Store. */
    public PlayTask b() {
        return new PlayTask(null, new RuntimeException("In-app review unavailable: no Play Store"));
    }

    /** Launches the review flow: a task already failed, as there is no Play Store. */
    public PlayTask a(Activity activity, ReviewInfo reviewInfo) {
        return new PlayTask(null, new RuntimeException("In-app review unavailable: no Play Store"));
    }
}
