/*
 * Handles purchase updates from the billing client: the token and order ID of each purchase are
 * saved to the "Settings" preferences, and then a licence request in mode 2 is sent for that
 * purchase. Nothing is done when billingResult.a is non-zero or the purchase list is null. Each
 * licence request runs on the IO dispatcher, so the callback never waits for the network.
 */
package app.billing

import android.content.Context
import android.util.Log

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.e_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Billing client's purchases listener: a bought subscription is stored and checked with the
// licence server, whose 202 answer alone turns isSubscribed on (mode 2).
class PurchasesUpdatedHandler(val manager: BillingManager, val context: Context) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: e_2, purchases: List<Purchase>?) {
        Log.d("Callfilter", "onPurchasesUpdated: $billingResult")
        // Any non-zero billingResult.a, or a null list, ends the callback before anything is
        // stored or sent.
        if (billingResult.a != 0 || purchases == null) return
        for (purchase in purchases) {
            val token = purchase.purchaseToken
            val order = purchase.orderId
            // All purchases write the same two keys, so after a batch only the last purchase's
            // token and order remain stored.
            context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putString("order", order)
                .apply()
            // A new scope is made for each purchase and is not tied to any lifecycle, so the
            // request runs even after the caller is gone.
            CoroutineScope(Dispatchers.IO).launch {
                LicenceChecker(context).sendLicenceRequest(2, token, order)
            }
        }
    }
}
