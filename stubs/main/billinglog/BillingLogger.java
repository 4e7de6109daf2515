// Stand-in for Play Billing's billing-event logger (merged into the app under a new name); Play
// Billing is not served by any registry here. Logs to Logcat instead of sending anything.
package billinglog;

import android.util.Log;

import com.android.billingclient.api.e_2;

public final class BillingLogger {
    public static void log(int reason, int operation, e_2 result) {
        Log.d("BillingLogger", "reason=" + reason + " operation=" + operation + " result=" + result);
    }
}
