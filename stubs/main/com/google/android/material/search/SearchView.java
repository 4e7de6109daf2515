// Stand-in for Material's SearchView (newer than the served Material 1.2.1, and minified here).
package com.google.android.material.search;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SearchView extends FrameLayout {
    /** Current transition state. */
    public TransitionState M = TransitionState.HIDDEN;
    /** Animation helper. */
    public n_2 C;
    /** The search text field. */
    public EditText x;
    /** Whether the search bar's menu is shown in the toolbar. */
    public boolean I;

    public SearchView(Context context) {
        super(context);
    }

    /** Hides the keyboard. */
    public void b() {
        if (x != null) {
            x.clearFocus();
        }
    }

    /** Whether the keyboard is managed by this view; never here. */
    public boolean c() {
        return false;
    }

    /** Focuses the text field. */
    public void d() {
        if (x != null) {
            x.requestFocus();
        }
    }

    public void setTransitionState(TransitionState state) {
        M = state;
    }

    public void setModalForAccessibility(boolean modal) {
        setImportantForAccessibility(modal ? IMPORTANT_FOR_ACCESSIBILITY_YES : IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    public enum TransitionState {
        HIDDEN,
        HIDING,
        SHOWING,
        SHOWN
    }
}
