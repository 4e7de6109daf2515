// Stand-in for Play Billing's table of fixed results (minified); Play Billing is not served by any
// registry here. Codes follow BillingClient.BillingResponseCode.
package com.android.billingclient.api;

public final class p_2 {
    public static final e_2 c = result(3, "Billing service unavailable on device.");
    public static final e_2 d = result(5, "Client is already in the process of connecting to billing service.");
    public static final e_2 e = result(5, "Invalid arguments.");
    public static final e_2 f = result(-2, "Client does not support extra params.");
    public static final e_2 h = result(-1, "Service connection is disconnected.");
    public static final e_2 i = result(0, "");
    public static final e_2 j = result(-1, "Service connection is disconnected.");
    public static final e_2 k = result(-3, "Timeout communicating with service.");
    public static final e_2 l = result(-2, "Client does not support subscriptions.");
    public static final e_2 m = result(-2, "Client does not support multi-item purchases.");
    public static final e_2 n = result(-2, "Client does not support offer tokens.");
    public static final e_2 o = result(-2, "Client does not support ProductDetails.");

    private static e_2 result(int code, String message) {
        e_2 r = new e_2();
        r.a = code;
        r.b = message;
        return r;
    }
}
