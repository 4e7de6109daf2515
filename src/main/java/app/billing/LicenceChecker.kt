/*
 * Posts a purchase token, order id and stored app key to the licensing server, then turns the
 * reply into subscription state in the "Settings" preferences. The client resolves names through
 * DnsResolver, with 1 s limits for connect, write and read and 2 s for the whole call. Status 202
 * means active, and its body is read as a time in seconds. Status 204 means inactive. Any other
 * status, or an exception, leaves the state undetermined. The body is stored under subDate in
 * every case, and notices, flags and UpdateJobs scheduling follow from the status.
 */
package app.billing

import android.content.Context
import android.util.Log
import app.workers.UpdateWorkScheduler as UpdateJobs
import app.notifications.SubscriptionNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class LicenceChecker(val context: Context) {

        /**
         * Sends the request on the IO dispatcher in mode 1 and discards the result; mode 1 can
         * clear isSubscribed but never sets it to true.
         */
        fun checkServer(purchaseToken: String, orderId: String) {
            CoroutineScope(Dispatchers.IO).launch { // this: CoroutineScope
                sendLicenceRequest(1, purchaseToken, orderId)
            }
        }

    /**
     * Blocks on the network, so it must run off the main thread; returns true only for a 202 or
     * 204 reply.
     */
    public fun sendLicenceRequest (mode: Int, purchaseToken: String, orderId: String) : Boolean {
        var isOK = false
        val url = URL("https://licensing.example:61980/secureReceiver3v1.php")
        val securityPrefs = context.getSharedPreferences("Security", Context.MODE_PRIVATE)
        // A missing key is sent as an empty app_id.
        var app_id = securityPrefs?.getString("key", "") ?: ""

        val formBuilder = FormBody.Builder()
        formBuilder.add("app_id", app_id)
        formBuilder.add("purchase_token", purchaseToken)
        formBuilder.add("order_id", orderId)
        val requestBody = formBuilder.build()

        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        requestBuilder.method("POST", requestBody)
        val request = requestBuilder.build()

        val dNServer = DnsResolver(context)
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.dns(dNServer)
        val unit = TimeUnit.MILLISECONDS
        clientBuilder.connectTimeout(1000L, unit) // connect timeout
        clientBuilder.writeTimeout(1000L, unit) // write timeout
        clientBuilder.readTimeout(1000L, unit) // read timeout
        clientBuilder.callTimeout(2000L, unit) // call timeout
        val client = clientBuilder.build()

        // code stays 1 only for a 202 or 204 reply; 2 marks any other status, and 3 to 5 mark
        // failures by exception type.
        var code = 1
        var answer = "0"
        var responseCode : Int
        val mainCall = client.newCall(request)
        var receivedStatus : Boolean? = null

        try {
            val response = mainCall.execute()
            val responseBody = response.body

            responseCode = response.code

            answer = responseBody?.string() ?: ""

            // An empty body becomes "0", the same value used when no reply arrives.
            if (answer == "") answer = "0"

            Log.d("Callfilter", "HTTP client: " + responseCode + ", " + answer)

            when(responseCode) {
                202 -> {
                    receivedStatus = true
                }
                204 -> {
                    receivedStatus = false
                }
                else -> {
                    code = 2
                }
            }

            isOK = true

        } catch (e: UnknownHostException) {
            // UnknownHostException and ConnectException are both IOExceptions, so their handlers
            // must come before the IOException handler.
            code = 3
            answer = "0"
        } catch (e: ConnectException) {
            code = 4
            answer = "0"
        } catch (e: IOException) {
            code = 5
            answer = "0"
        } catch (e: Exception) {
            code = 5
            answer = "0"
        }

        // Any code other than 1 clears receivedStatus, so every later branch is skipped and only
        // subDate is written.
        if (code == 1){

        } else {
            isOK = false
            receivedStatus = null
            when(code) {
                2 -> {
                    // Unexpected response code, nothing is logged
                }
                else -> {
                    Log.d("CallFilter", "not OK! ")
                }
            }
        }

        val prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        var editor = prefs?.edit()
        // Written before any status check, so a failed call also overwrites subDate, with "0".
        editor?.putString("subDate", answer)
        editor?.apply()

        val isSubscribedC = prefs?.getBoolean("isSubscribed",false) == true

        // A subscription stored as active but now reported inactive shows notice 0.
        if (isSubscribedC and (receivedStatus == false)){
            val notice = context?.let { SubscriptionNotifier(it) }
            if ("0" == "0") {
                notice?.showSubscriptionNotice(0)
            } else {
                notice?.showSubscriptionNotice(5)
            }
        }

        // On 204 the subscription flag is cleared and the token and order are kept; an updateTime
        // below 24 is raised to 24.
        if(receivedStatus == false) {
            editor?.putBoolean("isSubscribed", false)
            editor?.putString("token", purchaseToken)
            editor?.putString("order", orderId)

            var updateId = prefs?.getInt("updateTime", (1 * 24))

            if (updateId == null) updateId = 24

            if((updateId < (1 * 24)) && (editor != null)) {
                editor.putInt("updateTime", (1 * 24))
            }
            editor?.apply()
        }

        if (receivedStatus == true) {

            if (answer !== "0") {

                // A 202 body must be a decimal seconds value; toLong throws on anything else, and
                // nothing here catches it.
                var ts : Long = answer.toLong()

                // Converts seconds to milliseconds: an answer of 3600 gives 3,600,000 ms, and
                // tDiff is that value minus the current time.
                val ms = ts * 1000
                Log.d("Callfilter", "TS: $ms")
                val tDiff = ms - System.currentTimeMillis()
                Log.d("Callfilter", "tDiff: $tDiff")

                val isSent = prefs?.getBoolean("isSent", false) == true

                // Notice 5 is shown once when expiry is between 1 s and 432,000,000 ms (5 days)
                // away; isSent blocks repeats.
                if ((tDiff < (432000000L)) and (tDiff > (1000)) and !isSent) {
                    val notice = context?.let { SubscriptionNotifier(it) }
                    if ("5" == "0") {
                        notice?.showSubscriptionNotice(0)
                    } else {
                        notice?.showSubscriptionNotice(5)
                    }
                    editor?.putBoolean("isSent", true)
                    editor?.apply()
                }

                // isSent is reset once expiry is more than 2,592,000,000 ms (30 days) ahead, so
                // the next approach to expiry notifies again.
                if (isSent and (tDiff > (1000L * 60 * 60 * 24 * 30))) {
                    editor?.putBoolean("isSent", false)
                    editor?.apply()
                }

            }

            // On a 202 for a device not yet marked subscribed, updateTime becomes 1 and UpdateJobs
            // is cancelled and scheduled again with 3,600,000 ms (one hour).
            if (!isSubscribedC) {
                editor?.putInt("updateTime", 1)
                editor?.apply()

                context?.let { UpdateJobs.cancel(it) }
                context?.let { UpdateJobs.schedule(it, (1000L * 60 * 60)) }
            }
        }

        // Only mode 2 marks the subscription active; in mode 1, used by checkServer, a 202 leaves
        // isSubscribed unchanged.
        if ((receivedStatus == true) and (mode == 2) ) {
            editor?.putBoolean("isSubscribed", true)
            editor?.apply()
        }

        return isOK
    }

}
