/*
 * Connects a billing client to the Play Store billing service, looks up the details of a single
 * subscription product, and starts that product's purchase screen. startConnection builds the
 * client, stores it in billingClient, and either reports the client's state to an inline listener
 * or binds the store's billing service. When the listener receives response code 0, it queries the
 * subscription details and passes this manager in as the receiver. Results and failures reach a,
 * which keeps the matching SkuDetails in monthlySkuDetails. launchBillingFlow reads billingClient,
 * so startConnection must run first. It checks the given SkuDetails against the client's
 * capability flags, builds an extras Bundle, waits for a buy intent and hands it to
 * ProxyBillingActivity.
 */
package app.billing

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import billinglog.BillingLogger
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.b_2
import com.android.billingclient.api.c_2
import com.android.billingclient.api.d_2
import com.android.billingclient.api.e_2
import com.android.billingclient.api.f_2
import com.android.billingclient.api.h_2
import com.android.billingclient.api.i_2
import com.android.billingclient.api.o_2
import com.android.billingclient.api.p_2
import com.android.billingclient.api.q_2
import com.android.billingclient.api.r_2
import com.android.billingclient.api.s_2
import com.android.billingclient.api.t_2
import com.google.android.gms.internal.play_billing.l3_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.zzu
import common.StateHolder

import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import org.json.JSONObject

/**
 * Acts as the receiver of product-detail results through its override of a, and also owns the
 * client and connection listener used for both connecting and buying.
 */
class BillingManager(context: Context) : f_2 {

    /**
     * Assigned anew on every startConnection call; reading it from launchBillingFlow before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: b_2
    /**
     * Starts at 0, becomes 1 when the connection listener sees response code 0, and returns to 0
     * when the listener's b callback runs; nothing shown here reads it.
     */
    var connectionState = 0
    /**
     * Stays null until a response contains a product whose productId is "callfilter_monthly". A
     * later matching response overwrites it, and a response without that id leaves the earlier
     * value in place.
     */
    var monthlySkuDetails: SkuDetails? = null
    val stateHolder = StateHolder()

    companion object {
        var instance: BillingManager? = null
        private const val TAG = "Callfilter"
    }

    /**
     * A null list leaves monthlySkuDetails unchanged, and every failure branch in startConnection
     * calls this with null. Each element is cast to SkuDetails, so any other element type throws
     * ClassCastException. The productId is read from the JSON in field b; for example, a list with
     * ids "x" and "callfilter_monthly" stores only the second.
     */
    override fun a(billingResult: e_2, skuDetailsList: ArrayList<*>?) {
        Log.d(TAG, "onSkuDetailsResponse called!")
        Log.d(TAG, "PurchasesUpdatedListener: $billingResult, $skuDetailsList")

        skuDetailsList?.forEach {
            val details = it as SkuDetails
            when (details.b.optString("productId")) {
                "callfilter_monthly" -> monthlySkuDetails = details
            }
        }
    }

    /**
     * Every call creates a new client and replaces billingClient, even if a previous client
     * exists. The purchases handler gets this manager and the caller's context.
     */
    fun startConnection(activityContext: Context) {
        val purchasesUpdatedListener = PurchasesUpdatedHandler(this, activityContext)
        val client = b_2(activityContext, purchasesUpdatedListener, true)
        billingClient = client
        val connectionListener = object : c_2 {
            override fun a(billingResult: e_2) {
                // Only code 0 triggers the product query; any other code is just logged, and
                // connectionState keeps its previous value.
                if (billingResult.a == 0) {
                    Log.d(TAG, "Billing connection OK: ${billingResult.a}")
                    val manager = this@BillingManager
                    manager.connectionState = 1
                    val skuList = ArrayList<String>()
                    skuList.add("callfilter_monthly")
                    Log.d(TAG, "querySkuDetails")
                    val skuIds = ArrayList(skuList)
                    Log.d(TAG, "querySkuDetailsAsync")
                    val queryClient = manager.billingClient
                    // When A() is false, a gets p_2.j and a null list, which only logs.
                    if (!queryClient.A()) {
                        manager.a(p_2.j, null)
                    } else if (TextUtils.isEmpty("subs")) {
                        u_2.e("BillingClient", "Please fix the input params. SKU type can't be empty.")
                        manager.a(p_2.e, null)
                    } else {
                        val skuParams = ArrayList<q_2>()
                        for (sku in skuIds) {
                            if (TextUtils.isEmpty(sku)) {
                                throw IllegalArgumentException("SKU must be set.")
                            }
                            skuParams.add(q_2(sku))
                        }
                        // The query task carries the client, the "subs" type, the wrapped ids and
                        // this manager as receiver. Only a null return from E is handled here. It
                        // reports p_2.h when o is neither 0 nor 3, so o == 1 gives p_2.h, while o
                        // == 0 or 3 gives p_2.j.
                        if (queryClient.E(
                                t_2(queryClient, "subs", skuParams, manager),
                                30000L,
                                com.android.billingclient.api.u_2(0, manager),
                                queryClient.B()
                            ) == null
                        ) {
                            manager.a(
                                if (queryClient.o != 0 && queryClient.o != 3) p_2.h else p_2.j,
                                null
                            )
                        }
                    }
                } else {
                    Log.d(TAG, "Billing connection NOT OK: ${billingResult.a}")
                }
            }

            // Resets the state flag only; no reconnect is attempted here, so a new startConnection
            // call is needed.
            override fun b() {
                Log.d(TAG, "Billing service disconnected!")
                connectionState = 0
            }
        }

        // The client's state picks one of four paths, which the log messages name. Already valid
        // sends p_2.i to the listener at once, o == 1 sends p_2.d, and o == 3 sends p_2.j. Any
        // other state starts binding.
        if (client.A()) {
            u_2.d("BillingClient", "Service connection is valid. No need to re-initialize.")
            connectionListener.a(p_2.i)
        } else if (client.o == 1) {
            u_2.e("BillingClient", "Client is already in the process of connecting to billing service.")
            connectionListener.a(p_2.d)
        } else if (client.o == 3) {
            u_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
            connectionListener.a(p_2.j)
        } else {
            // Setting o to 1 before binding means an overlapping call on this client takes the
            // "already connecting" branch; every failed path below sets it back to 0.
            client.o = 1
            val receiverManager: s_2 = client.r
            val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING")
            val receiver = receiverManager.p as r_2
            val receiverContext = receiverManager.o as Context
            // The purchases receiver is registered only once
            if (!receiver.b) {
                // The object registered is read from receiver.c.p, while the guard flag lives on
                // receiver itself. Setting the flag right after registering makes a later call
                // that reaches the same receiver skip a second registration.
                receiverContext.registerReceiver(receiver.c.p as r_2, filter)
                receiver.b = true
            }
            u_2.d("BillingClient", "Starting in-app billing setup.")
            // The connection object must be stored before bindService because it is the connection
            // passed to it. It wraps connectionListener, which is how a successful bind later
            // reaches the listener.
            client.u = o_2(client, connectionListener)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            // The bind intent is limited to the com.android.vending package, and only the first
            // resolved service is considered.
            val services: List<ResolveInfo>? = client.s.packageManager.queryIntentServices(intent, 0)
            if (services != null && !services.isEmpty()) {
                val serviceInfo: ServiceInfo? = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    // The resolved service must belong to that package and have a class name;
                    // otherwise an invalid store is logged and control falls through to the reset
                    // below.
                    if ("com.android.vending" == packageName && name != null) {
                        val component = ComponentName(packageName, name)
                        val bindIntent = Intent(intent)
                        bindIntent.component = component
                        bindIntent.putExtra("playBillingLibraryVersion", client.p)
                        // The flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                        // immediately, and the listener is called later through client.u rather
                        // than here.
                        if (client.s.bindService(bindIntent, client.u, 1)) {
                            u_2.d("BillingClient", "Service was bonded successfully.")
                            return
                        }
                        u_2.e("BillingClient", "Connection to Billing service is blocked.")
                    } else {
                        u_2.e("BillingClient", "The device doesn't have valid Play Store.")
                    }
                }
            }
            // Every failed path reaches this point: no resolved service, a null serviceInfo, the
            // wrong package, or a refused bind. Resetting o to 0 lets a later call retry, and the
            // listener receives p_2.c.
            client.o = 0
            u_2.d("BillingClient", "Billing service unavailable on device.")
            connectionListener.a(p_2.c)
        }
    }

    /**
     * Returns the code field a of the result built below. The calling thread can wait up to 5000
     * ms for the buy intent, and the purchase result is not awaited.
     */
    fun launchBillingFlow(skuDetails: SkuDetails, activity: AppCompatActivity): Int {
        val skuDetailsList = ArrayList<SkuDetails?>()
        skuDetailsList.add(skuDetails)
        val hasDetails = !skuDetailsList.isEmpty()
        if (!hasDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if (!hasDetails) {
            throw NullPointerException()
        }
        if (skuDetailsList.contains(null)) {
            throw IllegalArgumentException("SKU cannot be null.")
        }
        // Type and package checks run only for lists with more than one entry; the one-element
        // list built above goes straight to parameter setup.
        if (skuDetailsList.size > 1) {
            val firstSkuDetails = skuDetailsList[0] as SkuDetails
            val productType = firstSkuDetails.a()
            val typeCheckSize = skuDetailsList.size
            for (i in 0 until typeCheckSize) {
                val item = skuDetailsList[i] as SkuDetails
                // A "play_pass_subs" type on either side exempts the pair. For example, first
                // "subs" and item "inapp" throws, while first "play_pass_subs" and item "inapp"
                // passes.
                if (productType != "play_pass_subs" && item.a() != "play_pass_subs" && productType != item.a()) {
                    throw IllegalArgumentException("SKUs should have the same type.")
                }
            }
            // Make sure all SKUs have the same package name
            val packageName = firstSkuDetails.b.optString("packageName")
            val packageCheckSize = skuDetailsList.size
            for (i in 0 until packageCheckSize) {
                val item = skuDetailsList[i] as SkuDetails
                if (productType != "play_pass_subs" && item.a() != "play_pass_subs" &&
                    packageName != item.b.optString("packageName")
                ) {
                    throw IllegalArgumentException("All SKUs must have the same package name.")
                }
            }
        }
        val flowParams = d_2()
        // True exactly when the first SKU's JSON has a non-empty packageName; this later feeds the
        // extra-params capability check.
        flowParams.a = hasDetails && !(skuDetailsList[0] as SkuDetails).b.optString("packageName").isEmpty()
        flowParams.b = null
        flowParams.c = null
        // TextUtils.isEmpty(null) returns true, so hasOldSkuInfo is 0 and hasExternalTransactionId
        // is false, and the exclusivity check below passes.
        val hasOldSkuInfo = if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) 0 else 1
        val hasExternalTransactionId = !TextUtils.isEmpty(null)
        if (hasOldSkuInfo != 0 && hasExternalTransactionId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        // With a, b and c set to null, 0 and null, flowParams.d.c is 0, so no prorationMode extra
        // is added later.
        val subParamsBuilder = d_2.b_2()
        subParamsBuilder.a = null
        subParamsBuilder.c = 0
        subParamsBuilder.b = null
        flowParams.d = subParamsBuilder
        flowParams.f = ArrayList(skuDetailsList)
        flowParams.g = false
        val emptyParamsList: l3_2 = zzu.p
        flowParams.e = com.google.android.gms.internal.play_billing.b_2.s

        val client = billingClient
        // Each rejection inside this labelled block logs through BillingLogger, passes the result
        // to client.C and returns it early. Reaching the end yields p_2.i.
        val launchResult: e_2 = run launch@{
            if (!client.A()) {
                val result = p_2.j
                BillingLogger.log(2, 2, result)
                client.C(result)
                return@launch result
            }
            val productDetailsList = ArrayList<SkuDetails?>()
            productDetailsList.addAll(flowParams.f)
            val productDetailsParams: zzu = flowParams.e
            val productDetailsIterator = productDetailsList.iterator()
            // Only the first entry of each list supplies productId, product type and the
            // packageName fallback below.
            val productDetails = if (productDetailsIterator.hasNext()) productDetailsIterator.next() else null
            val productDetailsParamsIterator = productDetailsParams.iterator()
            val firstParams =
                (if (productDetailsParamsIterator.hasNext()) productDetailsParamsIterator.next() else null) as d_2.a_2?
            if (productDetails == null) {
                throw NullPointerException()
            }
            val skuJson: JSONObject = productDetails.b
            val productId = skuJson.optString("productId")
            val productType = productDetails.a()
            // A subscription needs client.v; otherwise the result is p_2.l.
            if (productType == "subs" && !client.v) {
                u_2.e("BillingClient", "Current client doesn't support subscriptions.")
                val result = p_2.l
                BillingLogger.log(9, 2, result)
                client.C(result)
                return@launch result
            }
            // With the values set above, b, c and d.b are null, d.c is 0 and g is false, so this
            // equals flowParams.a. A first SKU with packageName "com.x" therefore needs client.x.
            val hasExtraParams = !(flowParams.b == null && flowParams.c == null &&
                flowParams.d.b == null && flowParams.d.c == 0 && !flowParams.a && !flowParams.g)
            if (hasExtraParams && !client.x) {
                u_2.e("BillingClient", "Current client doesn't support extra params for buy intent.")
                val result = p_2.f
                BillingLogger.log(18, 2, result)
                client.C(result)
                return@launch result
            }
            // Multi-item purchases need client.C; the single-item list built above passes.
            if (productDetailsList.size > 1 && !client.C) {
                u_2.e("BillingClient", "Current client doesn't support multi-item purchases.")
                val result = p_2.m
                BillingLogger.log(19, 2, result)
                client.C(result)
                return@launch result
            }
            // A non-empty productDetailsParams needs client.D; the result is otherwise p_2.o.
            if (!productDetailsParams.isEmpty() && !client.D) {
                u_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                val result = p_2.o
                BillingLogger.log(20, 2, result)
                client.C(result)
                return@launch result
            }
            val handler = client.q
            // When client.x is true, the full extras Bundle is built and an h_2 task is used.
            // Otherwise the i_2 task gets only productId and type. Both go through E with 5000L
            // and the client's handler.
            val future = if (client.x) {
                val isPendingPurchasesSupported = client.y
                val isPendingPurchasesForSubsSupported = client.E
                val enablePendingPurchases = client.F
                val enablePendingPurchasesForSubs = client.G
                val enableAlternativeBilling = client.H
                val extraParams = Bundle()
                extraParams.putString("playBillingLibraryVersion", client.p)
                val prorationMode = flowParams.d.c
                // Optional extras are added only when set, so absent values never show up in the
                // Bundle as empty keys.
                if (prorationMode != 0) {
                    extraParams.putInt("prorationMode", prorationMode)
                }
                if (!TextUtils.isEmpty(flowParams.b)) {
                    extraParams.putString("accountId", flowParams.b)
                }
                if (!TextUtils.isEmpty(flowParams.c)) {
                    extraParams.putString("obfuscatedProfileId", flowParams.c)
                }
                if (flowParams.g) {
                    extraParams.putBoolean("isOfferPersonalizedByDeveloper", true)
                }
                if (!TextUtils.isEmpty(null)) {
                    extraParams.putStringArrayList("skusToReplace", ArrayList(Arrays.asList<String?>(null)))
                }
                if (!TextUtils.isEmpty(flowParams.d.a)) {
                    extraParams.putString("oldSkuPurchaseToken", flowParams.d.a)
                }
                if (!TextUtils.isEmpty(null)) {
                    extraParams.putString("oldSkuPurchaseId", null)
                }
                if (!TextUtils.isEmpty(flowParams.d.b)) {
                    extraParams.putString("originalExternalTransactionId", flowParams.d.b)
                }
                if (!TextUtils.isEmpty(null)) {
                    extraParams.putString("paymentsPurchaseParams", null)
                }
                // Each pending-purchase extra needs both the client's support flag and its enable
                // flag.
                if (isPendingPurchasesSupported && enablePendingPurchases) {
                    extraParams.putBoolean("enablePendingPurchases", true)
                }
                if (isPendingPurchasesForSubsSupported && enablePendingPurchasesForSubs) {
                    extraParams.putBoolean("enablePendingPurchaseForSubscriptions", true)
                }
                if (enableAlternativeBilling) {
                    extraParams.putBoolean("enableAlternativeBilling", true)
                }
                var hasSkuPackageName = true
                if (!productDetailsList.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokens = ArrayList<String>()
                    val offerIds = ArrayList<String>()
                    val offerTypes = ArrayList<Int>()
                    val serializedDocIds = ArrayList<String>()
                    var hasOfferIdToken = false
                    var hasOfferId = false
                    var hasOfferType = false
                    var hasSerializedDocId = false
                    // The four lists get one entry per SKU even when a value is empty, so index i
                    // always refers to SKU i. A list is sent only if at least one entry is
                    // non-empty. A missing offer_type reads as 0 through optInt and counts as
                    // absent.
                    for (item in productDetailsList) {
                        val details = item as SkuDetails
                        val json = details.b
                        if (!json.optString("skuDetailsToken").isEmpty()) {
                            skuDetailsTokens.add(json.optString("skuDetailsToken"))
                        }
                        var offerIdToken = json.optString("offerIdToken")
                        // Falls back to the snake_case key when the camelCase "offerIdToken" is
                        // missing or empty.
                        if (offerIdToken.isEmpty()) {
                            offerIdToken = json.optString("offer_id_token")
                        }
                        val offerId = json.optString("offer_id")
                        val offerType = json.optInt("offer_type")
                        val serializedDocId = json.optString("serializedDocid")
                        offerIdTokens.add(offerIdToken)
                        hasOfferIdToken = hasOfferIdToken or !TextUtils.isEmpty(offerIdToken)
                        offerIds.add(offerId)
                        hasOfferId = hasOfferId or !TextUtils.isEmpty(offerId)
                        offerTypes.add(offerType)
                        hasOfferType = hasOfferType or (offerType != 0)
                        hasSerializedDocId = hasSerializedDocId or !TextUtils.isEmpty(serializedDocId)
                        serializedDocIds.add(serializedDocId)
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (hasOfferIdToken) {
                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                    }
                    if (hasOfferId) {
                        extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds)
                    }
                    if (hasOfferType) {
                        extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes)
                    }
                    if (hasSerializedDocId) {
                        extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                    }
                    // SKUs from index 1 on go into the additional lists, because the first SKU's
                    // id and type travel separately as productId and productType.
                    if (productDetailsList.size > 1) {
                        val additionalSkus = ArrayList<String>(productDetailsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(productDetailsList.size - 1)
                        for (index in 1 until productDetailsList.size) {
                            additionalSkus.add((productDetailsList[index] as SkuDetails).b.optString("productId"))
                            additionalSkuTypes.add((productDetailsList[index] as SkuDetails).a())
                        }
                        extraParams.putStringArrayList("additionalSkus", additionalSkus)
                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                } else {
                    val additionalSkus = ArrayList<String>(productDetailsParams.size - 1)
                    val additionalSkuTypes = ArrayList<String>(productDetailsParams.size - 1)
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokens = ArrayList<String>()
                    val serializedDocIds = ArrayList<String>()
                    if (productDetailsParams.size > 0) {
                        throw NullPointerException()
                    }
                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                    if (!skuDetailsTokens.isEmpty()) {
                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (!serializedDocIds.isEmpty()) {
                        extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                    }
                    if (!additionalSkus.isEmpty()) {
                        extraParams.putStringArrayList("additionalSkus", additionalSkus)
                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                }
                // Sending offer id tokens needs the client's field A, which is separate from the
                // A() method checked earlier; without it the result is p_2.n.
                if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.A) {
                    val result = p_2.n
                    BillingLogger.log(21, 2, result)
                    client.C(result)
                    return@launch result
                }
                // A missing packageName clears hasSkuPackageName, which removes the 15 branch from
                // the flow-type choice below. It throws if firstParams is non-null.
                if (!TextUtils.isEmpty(skuJson.optString("packageName"))) {
                    extraParams.putString("skuPackageName", skuJson.optString("packageName"))
                } else {
                    if (firstParams != null) {
                        throw NullPointerException()
                    }
                    hasSkuPackageName = false
                }
                if (!TextUtils.isEmpty(null)) {
                    extraParams.putString("accountName", null)
                }
                // When the launching activity's intent carries PROXY_PACKAGE, that name and its
                // installed versionName are forwarded. An uninstalled package records "package not
                // found", and a null intent is only logged.
                val intent = activity.intent
                if (intent == null) {
                    u_2.e("BillingClient", "Activity's intent is null.")
                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackageName = intent.getStringExtra("PROXY_PACKAGE")
                    extraParams.putString("proxyPackage", proxyPackageName)
                    try {
                        extraParams.putString(
                            "proxyPackageVersion",
                            client.s.packageManager.getPackageInfo(proxyPackageName!!, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        extraParams.putString("proxyPackageVersion", "package not found")
                    }
                }
                // The first true condition wins. For example, D false, B true and a package name
                // present gives 15, while D, B and y all false gives 6.
                val flowType = if (client.D && !productDetailsParams.isEmpty()) {
                    17
                } else if (client.B && hasSkuPackageName) {
                    15
                } else if (client.y) {
                    9
                } else {
                    6
                }
                client.E(h_2(client, flowType, productId, productType, flowParams, extraParams), 5000L, null, handler)
            } else {
                client.E(i_2(client, productId, productType), 5000L, null, handler)
            }
            try {
                // The wait is capped at 5000 ms. The response code and debug message are read from
                // the returned Bundle, and a non-zero code is wrapped in a new e_2 carrying both.
                val buyIntentBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                val responseCode = u_2.a("BillingClient", buyIntentBundle)
                val debugMessage = u_2.c("BillingClient", buyIntentBundle)
                if (responseCode != 0) {
                    u_2.e("BillingClient", "Unable to buy item, Error response code: $responseCode")
                    val result = e_2()
                    result.a = responseCode
                    result.b = debugMessage
                    BillingLogger.log(3, 2, result)
                    client.C(result)
                    return@launch result
                }
                // The PendingIntent under "BUY_INTENT" is forwarded unchanged to
                // ProxyBillingActivity, started from the given activity; this method returns once
                // that activity is started.
                val intent = Intent(activity, ProxyBillingActivity::class.java)
                val pendingIntent: PendingIntent? = buyIntentBundle!!.getParcelable("BUY_INTENT")
                intent.putExtra("BUY_INTENT", pendingIntent)
                activity.startActivity(intent)
            } catch (e: TimeoutException) {
                u_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = p_2.k
                BillingLogger.log(4, 2, result)
                client.C(result)
                return@launch result
            } catch (e: CancellationException) {
                u_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = p_2.k
                BillingLogger.log(4, 2, result)
                client.C(result)
                return@launch result
            } catch (e: Exception) {
                u_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
                val result = p_2.j
                BillingLogger.log(5, 2, result)
                client.C(result)
                return@launch result
            }
            p_2.i
        }
        // Only the numeric code is returned to the caller; the debug message in field b is
        // dropped.
        val responseCode = launchResult.a
        Log.d(TAG, "startFlow: $responseCode")
        return responseCode
    }
}
