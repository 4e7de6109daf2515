// Stand-in for Material's password-toggle end-icon delegate (minified; not in the served Material
// 1.2.1).
package com.google.android.material.textfield;

import android.widget.EditText;

public class t_2 {
    public EditText f;

    /** Refreshes the icon after the toggle; nothing to refresh here. */
    public void q() {
    }
}
