/*
 * Uploads one review per job run. onStartJob moves the work to an IO coroutine. sendReview builds
 * a POST form from the job's extras and the stored app ID, then sends it through OkHttp, with host
 * names resolved by DnsResolver. jobFinished then reports the result and asks for a reschedule
 * whenever the send did not succeed.
 */
package callfilter.app.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.util.Log
import app.billing.DnsResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Jobs from 1133 on: each sends a review scheduled by ReviewActionClickListener; a failed send is retried. */
class SendReviewService : JobService() {

    /**
     * Returning true tells the scheduler that the work goes on after this method returns, so the
     * coroutine must call jobFinished itself.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        CoroutineScope(Dispatchers.IO).launch {
            val ok = sendReview(params)
            // The second argument asks for a reschedule: a non-2xx answer or an IOException makes
            // ok false, so the job is retried.
            jobFinished(params, !ok)
        }
        return true
    }

    /**
     * Returning true asks the system to reschedule a job that is stopped before it finishes.
     */
    override fun onStopJob(params: JobParameters): Boolean = true

    private fun sendReview(params: JobParameters): Boolean {
        val extras = params.extras
        // A missing Security/key sends an empty app_id field rather than failing.
        val app_id = getSharedPreferences("Security", Context.MODE_PRIVATE)?.getString("key", "") ?: ""
        // Each missing extra is sent as an empty field, so the form always carries the same six
        // fields.
        val requestBody = FormBody.Builder()
            .add("phone", extras.getString("phone") ?: "")
            .add("type", extras.getString("type") ?: "")
            .add("category", extras.getString("category") ?: "")
            .add("who", extras.getString("who") ?: "")
            .add("text", extras.getString("text") ?: "")
            .add("app_id", app_id)
            .build()
        val request = Request.Builder()
            .url("https://callfilter.example/int-api/review")
            .method("POST", requestBody)
            .build()
        val client = OkHttpClient.Builder()
            .dns(DnsResolver(applicationContext))
            .build()
        return try {
            // use closes the response. isSuccessful is true only for 2xx status codes.
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            Log.d("CallFilter", "review not sent: $e")
            false
        }
    }
}
