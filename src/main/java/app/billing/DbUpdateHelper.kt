/*
 * Schedules the periodic update work and an hourly alarm, contacts the update server, and picks
 * which API host to use. scheduleUpdates queues a job through UpdateWorkScheduler, with an
 * interval that depends on the subscription flag in the Settings preferences, and sets a repeating
 * broadcast to UpdateReceiver. runUpdate, reached through the two link tasks, posts device details
 * on a background coroutine, may show a one-time message built from the reply, and refreshes
 * cached addresses for four hosts through nsLookup. findApiHost probes a fixed host list and
 * returns the first one that answers. Shared state lives in the Settings and Security shared
 * preferences.
 */
package app.billing

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.StrictMode
import android.util.Log
import app.pelsanor.MessageInfo
import app.notifications.LinkErrorNotifier
import app.workers.UpdateWorkScheduler
import callfilter.app.receivers.UpdateReceiver
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Every method tolerates a null context: scheduling and the POST are skipped, findApiHost returns
 * its fallback, and lookups still run but store nothing.
 */
class DbUpdateHelper(private val context: Context?) {

        fun scheduleUpdates() {
            val context = context

            if (context != null) {
                //start worker
                val jobScheduler = context
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // Scans the pending jobs so that an update job already queued is left untouched; a
                // changed updateTime only takes effect once that job is no longer pending.
                var isUpdateJobScheduled = false
                for (jobInfo in jobScheduler.allPendingJobs) {
                    if (jobInfo.id == UpdateWorkScheduler.JOB_ID) {
                        isUpdateJobScheduled = true
                        break
                    }
                }

                if (!isUpdateJobScheduled) {
                    val sharedPreferences =
                        context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    // Interval in hours: subscribers use the stored updateTime (default 1), and
                    // everyone else gets 6.
                    var updateInterval = 1.toLong()
                    if (isSubscribed()) {
                        if (sharedPreferences != null) {
                            updateInterval = sharedPreferences.getInt("updateTime", 1).toLong()
                        }
                    } else {
                        updateInterval = 6 //free users get delayed update once in 6h
                    }
                    // Hours become milliseconds: updateTime 3 gives 3 * 3,600,000 = 10,800,000 ms,
                    // and the free 6 h gives 21,600,000 ms.
                    UpdateWorkScheduler.schedule(context, updateInterval * 60 * 60 * 1000)
                }
            }

            UpdateReceiver()

            //start alarm
            if (context != null) {
                val alarmIntent = Intent(context, UpdateReceiver::class.java)
                // Each call uses the same request code and intent, so the PendingIntent matches
                // the earlier one and the new alarm replaces the previous one instead of adding
                // another.
                val pendingIntent =
                    PendingIntent.getBroadcast(context, 6633, alarmIntent, PendingIntent.FLAG_IMMUTABLE)

                val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // The first broadcast fires immediately and then every 3,600,000 ms (1 h), waking
                // the device. The alarm is set even when the job above was already pending.
                manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 60 * 1000L, pendingIntent)
            }
        }

        /**
         * Both loaders end in runUpdate, which launches its work and returns without waiting for
         * the request to finish.
         */
        suspend fun loadMainDbLink() = MainDbLinkTask(this)()

        suspend fun loadDeltaDbLink() = DeltaDbLinkTask(this)()

        /**
         * False when there is no context or the flag has never been stored.
         */
        fun isSubscribed(): Boolean {
            if (context != null) {
                val sharedPreferences =
                    context.getSharedPreferences("Settings", Context.MODE_PRIVATE)

                return sharedPreferences.getBoolean("isSubscribed", false)
            }
            return false
        }


        companion object {
            @JvmStatic
            fun runUpdate(owner: DbUpdateHelper) {
                // The topic subscription happens on every call, even without a context.
                val firebaseMessaging = FirebaseMessaging.getInstance()
                firebaseMessaging.subscribeToTopic("CallfilterDbUpdate")

                if (owner.context != null) {
                    //no context, no run
                    CoroutineScope(Dispatchers.IO).launch {
                        // Runs on a detached IO coroutine that runUpdate does not wait for. The
                        // context was checked just before the launch.
                        val context = owner.context!!
                        val url = URL("https://api3.blocklist.example/mc.php")
                        // Unix time in seconds, sent as the time field.
                        val now = (System.currentTimeMillis() / 1000).toInt()
                        val settings =
                            context.getSharedPreferences("Security", Context.MODE_PRIVATE)

                        // Identifier read from the Security preferences under "key"; it is empty
                        // when unset.
                        var app_id = ""
                        if (settings != null) {
                            app_id = settings.getString("key", "") ?: ""
                        }
                        var sysApi = Build.VERSION.SDK_INT
                        var sysLang = "nn"

                        if (Locale.getDefault().language != null) {
                            sysLang = Locale.getDefault().language;
                        }

                        var mbrand = "none"
                        if (Build.BRAND != null) {
                            mbrand = Build.BRAND
                        }
                        var mmodel = "none"
                        if (Build.MODEL != null) {
                            mmodel = Build.MODEL
                        }

                        val dns = DnsResolver(context)
                        // Form fields are time, the fixed value 1110 as version, app_id, SDK
                        // level, the language code only (e.g. en), and brand and model, each of
                        // the last two "none" if null.
                        val requestBody = FormBody.Builder()
                            .add("time", now.toString())
                            .add("version", 1110.toString())
                            .add("app_id", app_id)
                            .add("api", sysApi.toString())
                            .add("lang", sysLang)
                            .add("brand", mbrand)
                            .add("model", mmodel)
                            .build()

                        val request = Request.Builder()
                            .url(url)
                            .method("POST", requestBody)
                            .build()

                        // OkHttp client that resolves names through DnsResolver, with the default
                        // timeouts.
                        val client = OkHttpClient.Builder()
                            .dns(dns)
                            .build()

                        Log.d("CallFilter", "Trying...")


                        // "0" marks a reply with nothing to use. It stays set on a non-200 status
                        // or any exception, and a body that is exactly 0 is handled the same way.
                        var result = "0"

                        try {

                            val response = client.newCall(request).execute()
                            // Only status 200 is read; any other code closes the response and
                            // keeps "0".
                            if (response.code != 200) {
                                // Handle failed request
                                Log.d("CallFilter", "not OK! ")
                                response.close()

                            } else {
                                Log.d("CallFilter", "OK!")
                                result = response.body?.string() ?: "0"
                            }

                        } catch (e: UnknownHostException) {
                            Log.d("CallFilter", "not OK! ")
                        } catch (e: ConnectException) {
                            Log.d("CallFilter", "not OK! ")
                        } catch (e: IOException) {
                            Log.d("CallFilter", "not OK! ")
                        } catch (e: Exception) {
                            Log.d("CallFilter", "not OK! ")
                        }

                        if (result != "0") {
                            // The body is read as semicolon-separated fields:
                            // id;title;text;button;url. A non-numeric first field reads as id 0.
                            val data =
                                result.split(";").toTypedArray()

                            val message = MessageInfo()
                            var id = 0
                            id = data[0].toIntOrNull() ?: 0
                            // An id of zero or less, or fewer than five fields, means there is no
                            // message to show.
                            if (id > 0 && data.size > 4) {
                                message.messageId = id
                                // Title, text, button and url must each be longer than three
                                // characters and are checked in that order; the first short field
                                // stops the message. For example, 7;News;Update ready;Open
                                // followed by a url field fills all four, while 7;Hi;… stops at
                                // the title.
                                if (data[1].length > 3) {
                                    message.title = data[1]
                                    if (data[2].length > 3) {
                                        message.text = data[2]
                                        if (data[3].length > 3) {
                                            message.button = data[3]
                                            if (data[4].length > 3) {
                                                message.url = data[4]

                                                val settingsPrefs =
                                                    context.getSharedPreferences(
                                                        "Settings",
                                                        Context.MODE_PRIVATE
                                                    )
                                                // The shown flag is keyed by the raw first field, so
                                                // 12 and 012 parse to the same id but count as
                                                // separate messages. The notifier runs only when
                                                // that key is unset or false.
                                                val shown = settingsPrefs?.getBoolean(data[0], false)
                                            if (shown == false) {
                                                LinkErrorNotifier(context, message).showErrorLink()
                                                // The key is set to true right after the message is
                                                // shown, so the same id is not shown again while the
                                                // Settings preferences keep it.
                                                val settingsEditor = settingsPrefs.edit()
                                                settingsEditor?.putBoolean(data[0], true);
                                                settingsEditor?.apply();

                                            }

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }


                // These four lookups start right away, outside the coroutine, whatever the context
                // and the outcome of the request; each one runs in its own coroutine.
                owner.nsLookup("blocklist.example", "nsDate", "nsIp")
                owner.nsLookup("api3.blocklist.example", "nsApiDate", "nsApiIp")
                owner.nsLookup("api2.blocklist.example", "nsApi2Date", "nsApi2Ip")
                owner.nsLookup("api.blocklistmirror.example", "nsApiSkDate", "nsApiSkIp")
            }
        }

        /**
         * Resolves hostname in the background and saves its address under ipKey and an expiry time
         * under dateKey.
         */
        fun nsLookup(hostname: String, dateKey: String, ipKey: String) {
            CoroutineScope(Dispatchers.IO).launch {
                val settings = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                // The previously stored address, or "0" when there is none, is kept if resolution
                // fails.
                val ip = settings?.getString(ipKey, "0") ?: "0"

                val nowtime = System.currentTimeMillis()
                var ips = "0"
                try {
                    val inetAddress = withContext(Dispatchers.IO) {
                        InetAddress.getByName(hostname)
                    }
                    // getByName yields one address, and its text form (for IPv4, a dotted quad) is
                    // what gets stored.
                    ips = inetAddress.hostAddress ?: "0"

                } catch (dnEx: Exception) {
                    // keep the previously stored address when the lookup fails
                    ips = ip
                    Log.d("Callfilter", "DLE " + hostname)
                }

                val settingsEditor = settings?.edit()
                // The expiry is now plus 604,800,000 ms (7 days). It is rewritten on every call,
                // failures included.
                settingsEditor?.putLong(dateKey, nowtime + 60 * 60 * 24 * 7 * 1000) //7 days for check
                settingsEditor?.putString(ipKey, ips)

                settingsEditor?.apply()
            }

        }

        /**
         * Probes the hosts in order with a HEAD request to endpoint and returns the first host
         * that answers 200, port included. All calls block the calling thread.
         */
        fun findApiHost(endpoint: String): String {
            // permitAll lets the blocking network calls run on any thread, the main one included,
            // without StrictMode penalties; the policy stays set on that thread afterwards.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)

            val context = this.context

            if (context != null) {
                // Unlike runUpdate, this joins language and country, e.g. en-US.
                var sysLang = "nn"
                if (Locale.getDefault().language != null) {
                    sysLang = Locale.getDefault().language + "-" + Locale.getDefault().country;
                }
                val settings = context.getSharedPreferences("Security", Context.MODE_PRIVATE)
                // The user agent looks like: CallFilter 1110 <stored key>--en-US (brand model, API
                // 34).
                var ua = "CallFilter " + 1110 + " " + (settings?.getString(
                    "key",
                    ""
                ) ?: "") + "--" + sysLang + " (" + Build.BRAND + " " + Build.MODEL + ", API " + Build.VERSION.SDK_INT + ")"

                val dns = DnsResolver(context)

                // Each host appears both with and without port 61980, and list order sets the
                // preference.
                val hosts = listOf(
                    "api3.blocklist.example:61980",
                    "api3.blocklist.example",
                    "api2.blocklist.example:61980",
                    "api2.blocklist.example",
                    "api.blocklistmirror.example",
                    "api.blocklistmirror.example:61980"
                )

                for (host in hosts) {
                    val url = "https://$host$endpoint"

                    val request = Request.Builder()
                        .method("HEAD", null)
                        .header("User-Agent", ua)
                        .url(url)
                        .build()

                    // A fresh client is built for each host. The 2,000 ms call timeout caps each
                    // attempt, so six failures take about 12 s at most.
                    val client = OkHttpClient.Builder()
                        .dns(dns)
                        .connectTimeout(1000, TimeUnit.MILLISECONDS)
                        .readTimeout(1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(1000, TimeUnit.MILLISECONDS)
                        .callTimeout(2000, TimeUnit.MILLISECONDS)
                        .build()

                    Log.d("CallFilter", "Trying $host... $url")

                    try {
                        val response = client.newCall(request).execute()
                        val body = response.body
                        val code = response.code
                        // The body is read only for the log line; the choice rests on the status
                        // code.
                        val result = body?.string() ?: "0"

                        Log.d("Callfilter", "HTTP client: $code, $result")

                        if (code == 200) {
                            return host
                        }
                    } catch (e: UnknownHostException) {
                        Log.d("CallFilter", "$host not OK! UnknownHostException")
                    } catch (e: ConnectException) {
                        Log.d("CallFilter", "$host not OK! ConnectException")
                    } catch (e: IOException) {
                        Log.d("CallFilter", "$host not OK! IOException")
                    } catch (e: Exception) {
                        Log.d("CallFilter", "$host not OK! Exception")
                    }
                }
            }

            // Fallback when the context is null or no host returned 200.
            return "api3.blocklist.example:61980"
        }

    }
