// Stand-in for a Play Core asset-pack context holder (minified); Play Core is not served by any
// registry here.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public interface h2_2 {
    Context b();
}
