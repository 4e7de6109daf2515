// Stand-in for Play Billing's BillingClient constants; Play Billing is not served by any registry
// here.
package com.android.billingclient.api;

public abstract class BillingClient {
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }
}
