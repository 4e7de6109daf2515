// Stand-in for Play Billing's SkuDetailsResponseListener (minified); Play Billing is not served by
// any registry here.
package com.android.billingclient.api;

import java.util.ArrayList;

public interface f_2 {
    void a(e_2 billingResult, ArrayList<?> skuDetailsList);
}
