// Stand-in for Play Billing's SkuDetails; Play Billing is not served by any registry here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        b = new JSONObject(json);
    }

    /** The SKU type, e.g. "subs". */
    public String a() {
        return b.optString("type");
    }
}
