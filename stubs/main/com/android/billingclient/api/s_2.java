// Stand-in for Play Billing's broadcast manager (minified); Play Billing is not served by any
// registry here.
package com.android.billingclient.api;

import android.content.Context;

public class s_2 {
    /** Context the receiver is registered with. */
    public final Context o;
    /** The purchases-updated receiver; its c.p points back to itself. */
    public final r_2 p;

    s_2(Context context, PurchasesUpdatedListener listener) {
        o = context;
        p = new r_2(this, listener);
    }
}
