/*
 * Posts the blocked-number report off the main thread. onStartJob returns true, so the job stays
 * open while a new thread sends the phone, timestamp and the id stored under Security/key. The
 * thread then calls jobFinished, asking for a retry unless the server answered 200.
 */
package callfilter.app.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.util.Log

import app.billing.DnsResolver

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Job 1766 (ScreeningService.scheduleBlockNotifier): reports a blocked number to the backend. */
class BlockNotifierService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val phone = params.extras.getString("phone", "")
        val timestamp = params.extras.getInt("timestamp", 0)
        val appId = getSharedPreferences("Security", Context.MODE_PRIVATE).getString("key", "") ?: ""
        val dns = DnsResolver(applicationContext)
        Thread {
            var ok = false
            try {
                val body = FormBody.Builder()
                    .add("phone", phone)
                    .add("timestamp", timestamp.toString())
                    .add("app_id", appId)
                    .build()
                val request = Request.Builder()
                    .url("https://callfilter.example/int-api/blocked")
                    .post(body)
                    .build()
                OkHttpClient.Builder().dns(dns).build().newCall(request).execute().use {
                    ok = it.code == 200
                }
            } catch (e: Exception) {
                Log.d("Callfilter", "Block report not sent: $e")
            }
            // Any non-200 answer or thrown exception leaves ok false, so the job is rescheduled.
            jobFinished(params, !ok)
        }.start()
        return true
    }

    /**
     * true asks the scheduler to run the job again if it is stopped before jobFinished.
     */
    override fun onStopJob(params: JobParameters) = true
}
