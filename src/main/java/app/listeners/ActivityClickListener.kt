/*
 * Routes clicks from many screens through one listener: the constructor's code picks a branch of
 * onClick, and data is cast to the object that branch acts on. Most branches open another
 * activity, pass a fixed number to a screen method, or pass a duration. The CoinActivity branch
 * validates a typed order id, saves it to the "Settings" preferences and passes it to
 * LicenceChecker. Both purchase branches share the lazily created BillingHelper.instance, start a
 * connection when it is disconnected, and launch the monthly billing flow only if SKU details are
 * already present.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import callfilter.app.AskActivity
import callfilter.app.CoinActivity
import callfilter.app.DisableSecurityActivity
import callfilter.app.HelpDefaultApp10
import callfilter.app.HelpDefaultApp79
import callfilter.app.HelpPrivacy
import callfilter.app.HelpUsActivity
import callfilter.app.R
import callfilter.app.SubscriptionManagerActivity
import callfilter.app.addReview_negative
import callfilter.app.addReview_positive
import callfilter.app.ui.settings.SettingsFragment
import callfilter.app.ui.status.StatusFragment

import com.android.billingclient.api.BillingClient
import com.google.android.material.textfield.t_2

import app.billing.BillingManager as BillingHelper
import app.billing.LicenceChecker

import java.util.Locale

/**
 * Each branch casts data with as, so a code paired with the wrong object type throws
 * ClassCastException on click. Codes 0 to 9 have their own branches, and every other value expects
 * a t_2.
 */
class ActivityClickListener (
    val code: Int,
    val data: Any,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (code) {
            //-------------------AskActivity-------------------//
            0 -> {
                val obj = data as AskActivity
                // A new addReview_negative is built on each click and handed to showReview.
                obj.showReview(addReview_negative())
            }
            //-------------------CoinActivity-------------------//
            1 -> {
                val obj = data as CoinActivity
                val a = (obj.binding.orderInput as EditText).text.toString()
                // The length guard keeps substring(18, 19) in range. For example,
                // "GPA.1234-5678-9012-34567" has 24 characters and passes every check. Only the
                // length test has an else branch, so a long id that fails the pattern shows no
                // message.
                if (a.length > 22) {
                    // Accepts only ids with a "GPA." prefix and dashes at positions 8, 13 and 18
                    if ((a.substring(0, 4) == "GPA.") and
                        (a.substring(8, 9) == a.substring(13, 14)) and
                        (a.substring(13, 14) == a.substring(18, 19)) and
                        (a.substring(18, 19) == "-")
                    ) {
                        val c = LicenceChecker(obj.applicationContext)
                        // order and coinOrder both store the id and token is set to the literal
                        // "coin"; apply() queues these writes before checkServer is called with
                        // the same id.
                        val editor = c.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)?.edit()
                        editor?.putBoolean("isSubscribed", true)
                        editor?.putString("token", "coin")
                        editor?.putString("coinOrder", a)
                        editor?.putString("order", a)
                        editor?.apply()
                        c.checkServer("coin", a)
                        (obj.binding.orderStatus as TextView).text = obj.getString(R.string.coin_id_enteres_and_saved)
                        Toast.makeText(
                            obj.applicationContext,
                            obj.getString(R.string.coin_id_enteres_and_saved),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    (obj.binding.orderStatus as TextView).text = obj.getString(R.string.coin_order_id_is_not_valid)
                    Toast.makeText(
                        obj.applicationContext,
                        obj.getString(R.string.coin_order_id_is_not_valid),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            //-------------------DisableSecurityActivity-------------------//
            2 -> {
                val obj = data as DisableSecurityActivity
                // 60 * 60 * 1000L is 3,600,000, which is 60 minutes counted in milliseconds, a
                // third of the 180-minute value ActionClickListener2 passes.
                obj.disableFor(60 * 60 * 1000L)
            }
            //-------------------HelpPrivacy-------------------//
            3 -> {
                val obj = data as HelpPrivacy
                // Devices below Android 10 (API 29, VERSION_CODES.Q) get HelpDefaultApp79 and
                // newer ones get HelpDefaultApp10; the current screen then finishes.
                obj.startActivity(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Intent(obj, HelpDefaultApp79::class.java)
                    } else {
                        Intent(obj, HelpDefaultApp10::class.java)
                    }
                )
                obj.finish()
            }
            //-------------------HelpUsActivity----------------//
            4 -> {
                val obj = data as HelpUsActivity
                // The shared BillingHelper.instance is created on first use with this activity and
                // reused afterwards, including by the SubscriptionManagerActivity branch below.
                if (BillingHelper.instance == null) {
                    BillingHelper.instance = BillingHelper(obj)
                }
                val billingManager = BillingHelper.instance
                // startConnection is called only when the client is disconnected.
                // monthlySkuDetails is read right away without waiting for that call, so its value
                // depends on what BillingHelper had already loaded.
                if (billingManager!!.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
                    billingManager.startConnection(obj.applicationContext)
                }

                val skuDetails = billingManager.monthlySkuDetails
                if (skuDetails != null) {
                    // OK calls onPurchaseStarted. Any other code is appended to the error text in
                    // a toast, and then onPurchaseFailed is called.
                    val resultCode = billingManager.launchBillingFlow(skuDetails, obj)
                    if (resultCode == BillingClient.BillingResponseCode.OK) {
                        obj.onPurchaseStarted()
                    } else {
                        Toast.makeText(
                            obj.applicationContext,
                            obj.getString(R.string.helpus_toast_error_with_code) + resultCode,
                            Toast.LENGTH_SHORT
                        ).show()
                        obj.onPurchaseFailed()
                    }
                } else {
                    Toast.makeText(
                        obj.applicationContext,
                        obj.getString(R.string.helpus_toast_gp_not_connected),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("Callfilter", "Google Play Store is not connected!")
                }
                Log.d("Callfilter", "querySkuDetails result: null")
            }
            //-------------------SubscriptionManagerActivity-------------------//
            5 -> {
                val obj = data as SubscriptionManagerActivity
                // When the default language is Russian, Google Play billing is skipped and a store
                // page opens in a viewer. The stored "key" from "Security" goes in as app_id, or
                // "" when it is absent.
                if (Locale.getDefault().language == "ru") {
                    var order = obj.getSharedPreferences("Security", Context.MODE_PRIVATE)
                        ?.getString("key", "")
                    if (order == null) {
                        order = ""
                    }
                    val url = "https://shop.example/store/ru?app_id=$order"
                    val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    obj.startActivity(intent2)
                } else {
                    if (BillingHelper.instance == null) {
                        BillingHelper.instance = BillingHelper(obj)
                    }
                    val billingManager = BillingHelper.instance
                    if (billingManager!!.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
                        billingManager.startConnection(obj.applicationContext)
                    }

                    val skuDetails = billingManager.monthlySkuDetails
                    // Unlike the HelpUsActivity branch, onPurchaseFinished is called for both OK
                    // and error codes; only the error path also shows a toast with the code.
                    if (skuDetails != null) {
                        val resultCode = billingManager.launchBillingFlow(skuDetails, obj)
                        if (resultCode == BillingClient.BillingResponseCode.OK) {
                            obj.onPurchaseFinished()
                        } else {
                            Toast.makeText(
                                obj.applicationContext,
                                obj.getString(R.string.helpus_toast_error_with_code) + resultCode,
                                Toast.LENGTH_SHORT
                            ).show()
                            obj.onPurchaseFinished()
                        }
                    } else {
                        Toast.makeText(
                            obj.applicationContext,
                            obj.getString(R.string.helpus_toast_gp_not_connected),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.d("Callfilter", "Google Play Store is not connected!")
                    }
                    Log.d("Callfilter", "querySkuDetails result: null")
                }
            }
            //-------------------addReview_negative-------------------//
            6 -> {
                val obj = data as addReview_negative
                // Both review screens receive 4 from this listener.
                obj.selectCategory(4)
            }
            //-------------------addReview_positive-------------------//
            7 -> {
                val obj = data as addReview_positive
                obj.selectCategory(4)
            }
            //-------------------SettingsFragment-------------------//
            8 -> {
                val obj = data as SettingsFragment
                val intent = Intent(obj.context, SubscriptionManagerActivity::class.java)
                obj.startActivity(intent)
            }
            //-------------------StatusFragment-------------------//
            9 -> {
                val obj = data as StatusFragment
                // This makes the same API-level choice as code 3, but the fragment is not closed
                // afterwards.
                val intent =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) Intent(
                        obj.context,
                        HelpDefaultApp79::class.java
                    ) else Intent(obj.context, HelpDefaultApp10::class.java)
                obj.startActivity(intent)
            }
            //-------------------com.google.android.material.textfield.t_2-------------------//
            else -> {
                val obj = data as t_2
                // Nothing happens when f is null. Otherwise the selection end is read before the
                // swap and restored after it, but only when it is 0 or more.
                if (obj.f != null) {
                    val selectionEnd = obj.f.selectionEnd
                    // A current PasswordTransformationMethod is cleared to null. Any other value,
                    // including null, is replaced by the shared PasswordTransformationMethod
                    // instance, so each click flips between the two.
                    if (obj.f != null && obj.f!!.transformationMethod is PasswordTransformationMethod) {
                        obj.f!!.transformationMethod = null
                    } else {
                        obj.f!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        obj.f!!.setSelection(selectionEnd)
                    }
                    // q() runs after the swap and the selection restore, on every click where f is
                    // non-null.
                    obj.q()
                }
            }
        }
    }
}
