// Stand-in for Play Billing's BillingClientStateListener (minified); Play Billing is not served by
// any registry here.
package com.android.billingclient.api;

public interface c_2 {
    /** Setup finished with the given result. */
    void a(e_2 billingResult);

    /** Service disconnected. */
    void b();
}
