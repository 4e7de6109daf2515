// Stand-in for Play Billing's PurchasesUpdatedListener; Play Billing is not served by any registry
// here.
package com.android.billingclient.api

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: e_2, purchases: List<Purchase>?)
}
