// Stand-in for Play Billing's buy-intent task with extra params (minified); Play Billing is not
// served by any registry here. With no billing service it answers BILLING_UNAVAILABLE.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class h_2 implements Callable<Bundle> {
    public h_2(b_2 client, int apiVersion, String sku, String skuType, d_2 params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return i_2.unavailable();
    }
}
