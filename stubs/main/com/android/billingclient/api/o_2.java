// Stand-in for Play Billing's service connection (minified); Play Billing is not served by any
// registry here. There is no billing service interface to talk to, so a connection, should one
// ever happen, is reported as billing unavailable.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.u_2;

public class o_2 implements ServiceConnection {
    private final b_2 client;
    private final c_2 listener;

    public o_2(b_2 client, c_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        u_2.d("BillingClient", "Billing service connected, but no billing interface is available here.");
        // Always reports unavailable, unlike Play Billing, which sets up the connected service.
        client.o = 0;
        listener.a(p_2.c);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        u_2.e("BillingClient", "Billing service disconnected.");
        client.o = 0;
        listener.b();
    }
}
