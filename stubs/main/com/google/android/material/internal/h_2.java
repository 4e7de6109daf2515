// Stand-in for a Material internal animation helper (minified; not in the served Material 1.2.1).
package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.view.View;

public final class h_2 {
    public interface a_2 {
        void b(ValueAnimator animator, View view);
    }
}
