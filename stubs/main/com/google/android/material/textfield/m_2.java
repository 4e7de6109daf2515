// Stand-in for a Material end-icon delegate (minified; not in the served Material 1.2.1).
package com.google.android.material.textfield;

public class m_2 {
    /** Reacts to a click on the end icon; nothing to do here. */
    public void u() {
    }
}
