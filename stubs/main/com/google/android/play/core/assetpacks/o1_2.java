// Stand-in for a Play Core asset-pack component (minified); Play Core is not served by any registry
// here. Only used as a type.
package com.google.android.play.core.assetpacks;

public class o1_2 {
}
