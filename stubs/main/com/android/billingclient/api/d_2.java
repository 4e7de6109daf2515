// Stand-in for Play Billing's BillingFlowParams (minified); Play Billing is not served by any
// registry here.
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzu;

import java.util.ArrayList;

public class d_2 {
    public boolean a;
    public String b;
    public String c;
    public b_2 d;
    public zzu e;
    public ArrayList<SkuDetails> f;
    public boolean g;

    /** Product-details entry of the flow params. */
    public static class a_2 {
    }

    /** Subscription-update params. */
    public static class b_2 {
        public String a;
        public String b;
        public int c;
    }
}
