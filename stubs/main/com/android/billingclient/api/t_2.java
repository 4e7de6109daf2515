// Stand-in for Play Billing's SKU-details query task (minified); Play Billing is not served by any
// registry here. With no billing service the query reports billing unavailable and no SKUs.
package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.Callable;

public class t_2 implements Callable<Object> {
    private final f_2 listener;

    public t_2(b_2 client, String skuType, List<q_2> skus, f_2 listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.a(p_2.c, null);
        return null;
    }
}
