// Stand-in for Play Billing's ProxyBillingActivity; Play Billing is not served by any registry here.
// There is no purchase flow to show, so the activity is empty.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
