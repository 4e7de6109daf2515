// Stand-in for Material's SearchBar (newer than the served Material 1.2.1).
package com.google.android.material.search;

public class SearchBar {
    /** Menu resource, or -1 for none. */
    public int getMenuResId() {
        return -1;
    }

    public CharSequence getText() {
        // Always empty here; Material returns the bar's text.
        return "";
    }
}
