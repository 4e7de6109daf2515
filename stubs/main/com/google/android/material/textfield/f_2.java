// Stand-in for Material's clear-text end-icon delegate (minified; not in the served Material 1.2.1).
package com.google.android.material.textfield;

import android.widget.EditText;

public class f_2 {
    public EditText i;

    /** Refreshes the icon after the text changed; nothing to refresh here. */
    public void q() {
    }
}
