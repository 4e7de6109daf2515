// Stand-in for Play Core's asset-pack manager (minified); Play Core is not served by any registry
// here. It holds its parts and does nothing.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class r_2 {
    private final Context context;
    private final r0_2 first;
    private final o1_2 second;

    public r_2(Context context, r0_2 first, o1_2 second) {
        this.context = context;
        this.first = first;
        this.second = second;
    }
}
