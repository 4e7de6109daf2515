// Stand-in for Play Billing's BillingResult (minified); Play Billing is not served by any registry
// here, and there is no Play Store or billing service.
package com.android.billingclient.api;

public class e_2 {
    /** Response code. */
    public int a;
    /** Debug message. */
    public String b;

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
