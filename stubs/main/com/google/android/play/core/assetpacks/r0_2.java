// Stand-in for a Play Core asset-pack component (minified); Play Core is not served by any registry
// here.
package com.google.android.play.core.assetpacks;

public class r0_2 {
}
