// Stand-in for Material's SearchView animation helper (newer than the served Material 1.2.1, and
// minified). Animations are empty sets.
package com.google.android.material.search;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

public class n_2 {
    public SearchView a;
    public View c;
    public Toolbar g;
    public EditText i;
    public SearchBar m;

    /** Animation to show (true) or hide (false) the view from the search bar. */
    public AnimatorSet c(boolean show) {
        return new AnimatorSet();
    }

    /** Animation to show (true) or hide (false) the view with no search bar. */
    public AnimatorSet g(boolean show) {
        return new AnimatorSet();
    }
}
