/*
 * Runs one database update per checkAndUpdate call. It picks a full or delta archive by the age of
 * the last full update and downloads it with a blocking OkHttp call that uses a custom DNS
 * resolver and a network interceptor given the user agent and a progress listener. The archive is
 * written to a randomly named cache file and unzipped into a subfolder of filesDir. The entry
 * count from the unpacked ccounter.dat is saved in the "Main" preferences, and the StatusFragment
 * is then refreshed on the UI thread. AppState's update flag is raised before the request and
 * lowered on success or through finishUpdate.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.fragment.app.FragmentActivity
import callfilter.app.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import app.state.AppState
import callfilter.app.ui.status.StatusFragment

/**
 * Downloads a zipped number database over HTTPS, unpacks it into app storage and reports progress
 * and stats to the status screen.
 */
class AutoUpdater(
        val context: Context,
        activity: FragmentActivity?,
        val callback: StatusFragment) {

    /**
     * Every UI update goes through activity?.runOnUiThread, so with a null activity the downloads
     * and preference writes still happen but nothing on screen changes.
     */
    val activity: Activity? = activity

    /**
     * bytesRead is the running total, contentLength is -1 when the server sent no length, and done
     * is true only on the read that hits end of stream.
     */
    interface ProgressListener {
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    /** Wraps a response body so that reading it reports the progress to the listener. */
    class ProgressResponseBody(val responseBody: ResponseBody?, val progressListener: ProgressListener) : ResponseBody() {
        /**
         * Created on the first source() call and reused, so every reader shares one buffer and one
         * ProgressSource byte count.
         */
        var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? {
            // A null wrapped body makes this and the other overrides throw NullPointerException
            // through the !! operator.
            return responseBody!!.contentType()
        }

        override fun contentLength(): Long {
            return responseBody!!.contentLength()
        }

        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                // ProgressSource gets this wrapper so it can reach both the listener and the
                // wrapped body's length on each read.
                bufferedSource = ProgressSource(responseBody!!.source(), this).buffer()
            }
            return bufferedSource!!
        }
    }

    /**
     * Stores the entry count, the current time formatted with the pattern from
     * R.string.dateTimeFormat in the default locale, and the same moment in epoch milliseconds.
     * apply() writes to disk asynchronously.
     */
    fun saveDbStats(curDbSize: Int) {
        val settings = context.getSharedPreferences("Main", Context.MODE_PRIVATE)
        var editor = settings?.edit()
        editor?.putInt("dbSize", curDbSize)
        val sdf = SimpleDateFormat(context.getString(R.string.dateTimeFormat), Locale.getDefault())
        val currentDate = sdf.format(Date())
        editor?.putString("dbUpdateDate", currentDate)
        editor?.putLong("dbUpdateTimestamp", System.currentTimeMillis())
        editor?.apply()
    }

    /**
     * Every catch clause of checkAndUpdate calls this, so a failed download still clears the
     * update flag and refreshes the date label.
     */
    fun finishUpdate() {
        AppState.setUpdateState(false)
        activity?.runOnUiThread { callback.setUpdateDate() }
    }

    /**
     * Preferences are read through the activity's application context. If activity is null, both
     * counters fall back to 0 and the UI block below never runs.
     */
    fun updateStatsView() {
        val contextNow = activity?.applicationContext
        val settings = contextNow?.getSharedPreferences("Main", Context.MODE_PRIVATE)
        val blockCounter = settings?.getInt("blockCounter", 0)
        val numBlock = "${context.getString(R.string.callsBlocked)} ${blockCounter ?: 0}"
        val dbSize = settings?.getInt("dbSize", 0) ?: 0
        val numDbSize = "${context.getString(R.string.dbSize)} $dbSize"
        activity?.runOnUiThread {
            callback.setStatsUpdate(numBlock, numDbSize)
            val maxNumberEntries = if (callback.getSubscribed()) {
                callback.resources.getString(R.string.unlimitedNumberEntries)
            } else {
                WhiteBlackHelper(callback.requireContext()).maxNumberEntries.toString()
            }
            // Below one million entries, the bar length is the share of a million in percent,
            // using integer division: 250000 entries give 25, and 9999 give 0.
            val fillLength = if (dbSize < 1000000) {
                dbSize * 100 / 1000000
            } else {
                dbSize * 100 / 5
            }
            callback.setupFilling(R.string.sFillingCallsNumbers, fillLength, maxNumberEntries, dbSize.toString())
        }
    }

    /**
     * Start an update of the database.
     */
    fun checkAndUpdate() {
        // Stored in seconds (see the write after a successful full update). A missing key reads as
        // 0, so the first run always takes the full archive.
        val lastMainUpdateTime: Long
        val now: Long
        val settings = context.getSharedPreferences("Main", Context.MODE_PRIVATE)
        lastMainUpdateTime = settings?.getLong("MainUpdateTime", 0) ?: 0
        now = System.currentTimeMillis() / 1000
        var updateFullDb = false // Do delta update by default
        // 432000 seconds is five days. For example, a last update at 1000000 and now at 1432001
        // differ by 432001, which selects the full archive.
        if (now - lastMainUpdateTime > 432000) {
            updateFullDb = true
        }
        // The server licence check runs only for subscribed users, with token and order defaulting
        // to empty strings when absent.
        val pmLicenceChecker = LicenceChecker(context)
        val settings2 = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val isPM = settings2.getBoolean("isSubscribed", false)
        if (isPM) {
            val settings3 = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            val token = settings3.getString("token", "") ?: ""
            val order = settings3.getString("order", "") ?: ""
            pmLicenceChecker.checkServer(token, order)
        }

        val dbUpdateHelper = DbUpdateHelper(context)

        //Check space on device
        CoroutineScope(Dispatchers.Main).launch {
            // Free space is measured in decimal megabytes. Below 200 it is only reported to
            // Crashlytics with a synthetic IOException, and the update still proceeds.
            val statFs = StatFs(Environment.getDataDirectory().path)
            val freeSpace = statFs.blockSizeLong * statFs.availableBlocksLong / 1000000
            Log.d("Callfilter", "Free space: $freeSpace")
            if (freeSpace < 200) {
                val e = IOException()
                FirebaseCrashlytics.getInstance().log("This is the SM exception! a: $freeSpace")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val url: String
        val dir: String
        if (updateFullDb) {
            // The link loading is launched on the IO dispatcher and not awaited before the URL
            // below is built.
            CoroutineScope(Dispatchers.IO).launch { dbUpdateHelper.loadMainDbLink() }
            url = if (dbUpdateHelper.isSubscribed()) {
                "https://${dbUpdateHelper.findApiHost("/mainpremium.zip")}/mainpremium.zip"
            } else {
                "https://${dbUpdateHelper.findApiHost("/iidata6.zip")}/iidata6.zip"
            }
            // Name of the folder under filesDir that receives the unpacked full archive; deltas go
            // to dddata.
            dir = "zzdata"
        } else {
            CoroutineScope(Dispatchers.IO).launch { dbUpdateHelper.loadDeltaDbLink() }
            url = if (dbUpdateHelper.isSubscribed()) {
                "https://${dbUpdateHelper.findApiHost("/deltapremium.zip")}/deltapremium.zip"
            } else {
                "https://${dbUpdateHelper.findApiHost("/dddata.zip")}/dddata.zip"
            }
            dir = "dddata"
        }

        val dnsResolver = DnsResolver(context)
        // Drawn from 0 to 10000 inclusive, giving names such as tempData42 in the cache directory.
        val tmpName = "tempData" + (0..10000).random()
        val tempDirectory = context.cacheDir.toString() + "/"
        val filesDirectory = context.filesDir.toString()
        val filesPath = context.filesDir
        val progressText = context.getString(R.string.sAutoUpdateLoading)
        val ofText = context.getString(R.string.sAutoUpdateOf)
        val KBytesText = context.getString(R.string.sAutoUpdateKbytes)
        val version = 1110
        val localeTag = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()
        val settingsSecurity = context.getSharedPreferences("Security", Context.MODE_PRIVATE)
        var key = settingsSecurity?.getString("key", "") ?: ""

        // Has the shape "CallFilter 1110 <key>--en-US (BRAND MODEL, API 34)". With no stored key,
        // the key part is empty and the text runs straight into the double dash.
        val userAgent = "CallFilter " + version + " " + key + "--" + localeTag + " (" + Build.BRAND + " " + Build.MODEL + ", API " + Build.VERSION.SDK_INT + ")"
        // Raised before any network work. The success path clears it after unpacking, and the
        // catch clauses clear it through finishUpdate.
        AppState.setUpdateState(true)
        Log.d("Callfilter", "Started: $url")
        // firstUpdate makes the length print to stdout only on the first callback. For 512000 of
        // 2048000 bytes, the bar shows 512 of 2048 kilobytes at 25 percent.
        val listener = object : ProgressListener {
            var firstUpdate = true
            override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                if (!done) {
                    if (firstUpdate) {
                        firstUpdate = false
                        if (contentLength == -1L) {
                            System.out.println("content-length: unknown")
                        } else {
                            System.out.format("content-length: %d\n", contentLength)
                        }
                    }
                    // Returning here keeps the percent calculation from dividing by the -1 that
                    // stands for an unknown length.
                    if (contentLength == -1L) return
                    activity?.runOnUiThread {
                        callback.setFilling("$progressText ${bytesRead / 1000} $ofText ${contentLength / 1000} $KBytesText", (100 * bytesRead / contentLength).toInt())
                    }
                }
            }
        }

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.dns(dnsResolver)
        val interceptor = UserAgentInterceptor(userAgent, listener)
        clientBuilder.addNetworkInterceptor(interceptor)
        val client = clientBuilder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        try {
            // execute() blocks the calling thread until the response arrives, and use closes the
            // response when the block ends or throws.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                // bytes() reads the whole body into memory before it is written to the temp file.
                FileOutputStream(tempDirectory + tmpName).use { Out -> Out.write(response.body!!.bytes()) }
                val dbFile = File(filesPath, dir)
                if (!dbFile.exists()) {
                    dbFile.mkdirs()
                }
                // Unpacks the cache file into filesDir/zzdata or filesDir/dddata, which was
                // created just above if missing.
                ZipUnpacker.unzip(tempDirectory, tmpName, "$filesDirectory/$dir/")
                var curDbSize = 0
                try {
                    // The file must hold a plain integer. A missing file or non-numeric text lands
                    // in the catch, which shows the broken database message with value 200 and
                    // keeps the count at 0.
                    val ccounter = File("$filesDirectory/$dir/ccounter.dat")
                    curDbSize = ccounter.readText(Charsets.UTF_8).toInt()
                } catch (e: Exception) {
                    activity?.runOnUiThread {
                        callback.setFilling(context.getString(R.string.sAutoUpdateBrokenDatabase), 200)
                    }
                    curDbSize = 0
                    AppState.setUpdateState(false)
                }
                val tempFile = java.io.File(tempDirectory + tmpName)
                if (tempFile.exists()) tempFile.delete()
                AppState.setUpdateState(false)
                // A count of 0 is saved too, so after a broken archive the status screen shows
                // zero entries.
                saveDbStats(curDbSize)
                updateStatsView()
                // Only a full download with a readable counter resets the five-day timer, so
                // neither deltas nor a broken database postpone the next full update.
                if (updateFullDb && curDbSize > 0) {
                    val now: Long = System.currentTimeMillis() / 1000
                    val settings = context.getSharedPreferences("Main", Context.MODE_PRIVATE)
                    val editor = settings?.edit()
                    editor?.putLong("MainUpdateTime", now)
                    editor?.apply()
                }
                activity?.runOnUiThread {
                    callback.setUpdateDate()
                }
                Log.d("Callfilter", "Completed")
            }
        } catch (e: UnknownHostException) {
            // UnknownHostException and ConnectException are subclasses of IOException, so they are
            // listed before it to get their own log lines. The final clause takes anything else,
            // such as a null body.
            Log.d("CallFilter", "not OK! UnknownHostException")
            finishUpdate()
        } catch (e: ConnectException) {
            Log.d("CallFilter", "not OK! ConnectException")
            finishUpdate()
        } catch (e: IOException) {
            Log.d("CallFilter", "not OK! IOException")
            finishUpdate()
        } catch (e: Exception) {
            Log.d("CallFilter", "not OK! Exception")
            finishUpdate()
        }
    }
}
