// Stand-in for a Play Billing SKU query parameter (minified); Play Billing is not served by any
// registry here.
package com.android.billingclient.api;

public class q_2 {
    private final String sku;

    public q_2(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return sku;
    }
}
