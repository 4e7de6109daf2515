// Stand-in for Play Billing's purchases-updated BroadcastReceiver (minified); Play Billing is not
// served by any registry here. With no Play Store nothing sends it purchases, and any broadcast it
// does get is only logged: it never reports a purchase.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.u_2;

public class r_2 extends BroadcastReceiver {
    /** Whether the receiver is registered. */
    public boolean b;
    /** The manager that owns this receiver. */
    public final s_2 c;
    final PurchasesUpdatedListener listener;

    r_2(s_2 owner, PurchasesUpdatedListener listener) {
        this.c = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        u_2.d("BillingBroadcastManager", "Ignoring broadcast " + intent.getAction() + ": no billing service here.");
    }
}
