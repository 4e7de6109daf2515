// Stand-in for a Material internal toolbar helper (minified; not in the served Material 1.2.1).
package com.google.android.material.internal;

import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public final class t_2 {
    /** The toolbar's menu view, or null. */
    public static ViewGroup a(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                return (ViewGroup) toolbar.getChildAt(i);
            }
        }
        return null;
    }
}
