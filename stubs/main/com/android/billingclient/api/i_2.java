// Stand-in for Play Billing's plain buy-intent task (minified); Play Billing is not served by any
// registry here. With no billing service it answers BILLING_UNAVAILABLE.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class i_2 implements Callable<Bundle> {
    public i_2(b_2 client, String sku, String skuType) {
    }

    @Override
    public Bundle call() {
        return unavailable();
    }

    static Bundle unavailable() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        bundle.putString("DEBUG_MESSAGE", "No billing service on this device.");
        return bundle;
    }
}
