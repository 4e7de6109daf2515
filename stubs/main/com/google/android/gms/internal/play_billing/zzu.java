// Stand-in for Play Billing's internal immutable list (minified); Play Billing is not served by any
// registry here.
package com.google.android.gms.internal.play_billing;

public final class zzu extends l3_2 {
    /** The empty list. */
    public static final zzu p = new zzu();

    private zzu() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
    }

    @Override
    public int size() {
        return 0;
    }
}
