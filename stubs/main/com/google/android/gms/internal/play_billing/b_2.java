// Stand-in for a Play Billing internal holder of the empty list (minified); Play Billing is not
// served by any registry here.
package com.google.android.gms.internal.play_billing;

public final class b_2 {
    public static final zzu s = zzu.p;
}
