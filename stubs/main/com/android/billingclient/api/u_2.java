// Stand-in for a Play Billing timeout callback (minified); Play Billing is not served by any
// registry here. Kind 0 tells a SKU-details listener that the query timed out.
package com.android.billingclient.api;

public class u_2 implements Runnable {
    private final int kind;
    private final Object target;

    public u_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 0 && target instanceof f_2) {
            ((f_2) target).a(p_2.k, null);
        }
    }
}
