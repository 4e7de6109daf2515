// Stand-in for a Material SearchView animation listener (newer than the served Material 1.2.1, and
// minified). It does nothing when the animation ends.
package com.google.android.material.search;

import android.animation.AnimatorListenerAdapter;

public class k extends AnimatorListenerAdapter {
    private final n_2 helper;

    public k(n_2 helper) {
        this.helper = helper;
    }
}
