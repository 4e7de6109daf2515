/*
 * Screens calls for the telecom framework and answers each one with an allow or reject response.
 * onScreenCall runs its checks in a fixed order: a temporary disable, a hidden caller, the
 * template blacklist and whitelist, the contact modes, then an online lookup. When the online
 * lookup gives no verdict, it checks a local cache and then prefix-named offline database files.
 * Each outcome is written to call history, may raise a notification, and may start an alert
 * through alertAndRespond before the final respondToCall. Settings come from the "Settings",
 * "Main" and "Security" shared preferences, and isRecentCall makes a repeat call within 240
 * seconds skip the notification, question and job-scheduling steps.
 */
package callfilter.app.services

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.PersistableBundle
import android.os.StrictMode
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telecom.CallScreeningService.CallResponse
import android.telephony.PhoneNumberUtils
import android.util.Log

import androidx.core.content.ContextCompat

import callfilter.app.R

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.pelsanor.BlacklistDb
import app.pelsanor.CallHistoryDb
import app.pelsanor.CallsCacheDb
import app.pelsanor.OfflineLookup
import app.pelsanor.PhoneRecord

import app.billing.DbUpdateHelper
import app.billing.DnsResolver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.notifications.BlockNotifier
import app.notifications.DbErrorNotifier
import app.notifications.QuestionNotifier

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The telecom framework binds this service and calls onScreenCall for each call; the helpers below
 * are called from that method's decision path.
 */
class ScreeningService : CallScreeningService() {
    /**
     * Helpers that need no instance state; scheduleBlockNotifier takes the service itself so it
     * can reach the package name and the JobScheduler.
     */
    companion object {
        //Schedule BlockNotifier
        fun scheduleBlockNotifier (context: ScreeningService, phone: String) {
            var phoneNum = phone
            val now = System.currentTimeMillis()
            // Seconds since the epoch, truncated to Int, which is the same unit that isRecentCall
            // compares against.
            val nowInt = (now/1000).toInt()
            // The number is queued without a leading plus, e.g. "+4915112345678" becomes
            // "4915112345678".
            if (phoneNum.startsWith("+")) {
                phoneNum = phoneNum.substring(1)
            }
            // Extras must be a PersistableBundle because JobScheduler stores them with the job.
            val myExtrasBundle = PersistableBundle().apply {
                putString("phone", phoneNum)
                putInt ("timestamp", nowInt)
            }

            // Scheduling with the fixed job ID replaces any pending job that has the same ID, so
            // only the latest blocked number is queued. The job runs once any network connection
            // is available.
            val componentName = ComponentName (context.packageName, BlockNotifierService::class.java.name)
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(
                JobInfo.Builder(1766, componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(myExtrasBundle)
                    .build()
            )
        }

        //Common methods
        fun allowCall() = CallResponse.Builder()
                .setDisallowCall(false)
                .setRejectCall(false)
                .setSkipCallLog(false)
                .setSkipNotification(false)
                .build()

        /**
         * Returns true when the contacts phone-lookup filter finds at least one row for the
         * number. It returns false when there are no rows or the resolver returns a null cursor.
         * Callers check READ_CONTACTS before calling it.
         */
        fun isContact(context: Context, phone: String): Boolean {
            // Uri.encode keeps characters such as '+' intact when the number becomes a path
            // segment of the filter URI.
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))
            val projection = arrayOf(
                    ContactsContract.Contacts._ID,
                    ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME
            )

            // The projection only has to make the query return rows; no column value is read, only
            // whether a first row exists.
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.use {
                return if (cursor.moveToFirst()) {
                    cursor.close()
                    true
                } else {
                    false
                }
            }
            return false
        }

        /**
         * Hands the label, type code and "who" text to AlertService as intent extras.
         * alertAndRespond passes type 1 for blocking outcomes and 5 for allowing ones.
         */
        fun startAlert (context: Context, typeText: String, type: Int, who: String) {
            val alertIntent = Intent(context, AlertService::class.java)
            if ("CALL".isNotBlank()) {
                alertIntent.putExtra("CALL", "CALL")
                alertIntent.putExtra("text", typeText)
                alertIntent.putExtra("type", type)
                alertIntent.putExtra("who", who)
            }
            try {
                // From Android O on, a background app must start the service as a foreground
                // service. Any exception from either start call is logged and swallowed, so
                // screening goes on without the alert.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(alertIntent)
                } else {
                    context.startService(alertIntent)
                }
            } catch (e: Exception) {
                Log.d("Callfilter", "Service is already down")
            }
        }
    }

    /**
     * Read-modify-write of the "blockCounter" value in the "Main" preferences. apply() writes
     * asynchronously, and the counter starts from 0 when absent. onScreenCall only calls this when
     * expectContacts mode rejects a non-contact.
     */
    fun incrementBlockCounter() {
        val sharedPref = applicationContext.getSharedPreferences("Main", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val blockCounter = sharedPref.getInt("blockCounter", 0)
        editor.putInt("blockCounter", blockCounter + 1)
        editor.apply()
    }

    /**
     * Builds the notification text from the third character of typeData, so typeData must have at
     * least three characters. For example, "1091" gives '9' and the blacklist label, while "1000"
     * (a hidden caller) gives '0' and the hidden-number label. The whole step is skipped when
     * "notifyIfBlocking", which defaults to true, is off.
     */
    fun notifyBlocked(record: PhoneRecord) {
        val sharedPref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        if(sharedPref.getBoolean("notifyIfBlocking", true)) {
            val typeDataLastDigit = record.typeData[2].toString()
            var comment = when(typeDataLastDigit) {
                "0" -> getString(R.string.hiddenNum)
                "1" -> getString(R.string.sCat_1)
                "2" -> getString(R.string.sCat_2)
                "3" -> getString(R.string.sCat_3)
                "4" -> getString(R.string.sCat_4)
                "5" -> getString(R.string.sCat_5)
                "6" -> getString(R.string.sCat_6)
                "7" -> getString(R.string.sCat_7)
                "8" -> getString(R.string.sCat_8)
                "9" -> getString(R.string.sScreenBlackList)
                else -> ""
            }
            // "0" is treated like an empty company, so nothing is appended. A blacklist entry
            // whose who is "Spam" turns the comment into "<label>, Spam".
            if (record.company != "" && record.company != "0") {
                comment += ", " + record.company
            }
            // The notification shows the number as stored in the record, which for hidden callers
            // is the localized hidden-number text.
            val n = BlockNotifier(applicationContext)
            n.showBlocked(record.phone, comment)
        }
    }

    /**
     * Copies the record with the current local time, formatted as "dd.MM.yyyy H:mm" (for example
     * "05.03.2024 9:07"), and keeps the isOnline flag. The already value is passed to addCall
     * unchanged. onScreenCall passes 1 for calls that isRecentCall reports as repeats and 0
     * otherwise.
     */
    fun recordCall(record: PhoneRecord, already: Int) {
        val db = CallHistoryDb(this)
        val timeZone = TimeZone.getDefault()
        val currentLocale = Locale.getDefault()
        val dateFormat = SimpleDateFormat("dd.MM.yyyy H:mm", currentLocale)
        dateFormat.timeZone = timeZone
        val time = Date()
        val strDate = dateFormat.format(time)

        // A new PhoneRecord is built so that the date field of the incoming record is replaced by
        // the formatted timestamp.
        val entry = PhoneRecord(record.phone, strDate, record.company, record.type, record.typeData)
        entry.isOnline = record.isOnline

        //Do not ask to white/blacklist for types 1, 2, 4, 5 and 6
        if(record.type != "1" && record.type != "5" && record.type != "6" && record.type != "2" && record.type != "4" && already == 0) {
            //Check if user do not want to be asked
            val sharedPref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            // A question notification appears only for a first-time call (already == 0) whose type
            // is none of 1, 2, 4, 5 or 6, such as an unknown type "0", and only if the user has
            // not turned on "notAsk".
            if (!sharedPref.getBoolean("notAsk", false)) {
                val n = QuestionNotifier(applicationContext)
                n.showQuestion(record.phone)
            }
        }
        // The history entry is written whether or not the question was shown.
        db.addCall(entry, already)
    }

    /**
     * Writes a contact-mode history entry directly, without the question logic of recordCall. type
     * 1 gives type "2"/"209" (used for rejected non-contacts), and any other value gives "4"/"409"
     * (onScreenCall passes 5 for contacts).
     */
    fun recordContactCall(record: PhoneRecord, type: Int) {
        val db = CallHistoryDb(this)
        val timeZone = TimeZone.getDefault()
        val currentLocale = Locale.getDefault()
        val dateFormat = SimpleDateFormat("dd.MM.yyyy H:mm", currentLocale)
        dateFormat.timeZone = timeZone
        val time = Date()
        val strDate = dateFormat.format(time)
        var entry = PhoneRecord(record.phone, strDate,"","4","409")
        if (type == 1) {
            entry = PhoneRecord(record.phone, strDate,"","2","209")
        }
        db.addCall(entry, 0)
    }

    /**
     * Every branch disallows the call and skips both the call log and the notification. Only on
     * Android Q and later does the "muteCalls" setting swap rejecting for silencing, because
     * setSilenceCall exists from that API level. Below Q the setting is not read.
     */
    fun rejectCall(): CallResponse {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val sharedPref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            return if (sharedPref.getBoolean("muteCalls", false)) {
                CallResponse.Builder()
                        .setDisallowCall(true)
                        .setSilenceCall(true)
                        .setSkipCallLog(true)
                        .setSkipNotification(true)
                        .build()
            } else {
                CallResponse.Builder()
                        .setDisallowCall(true)
                        .setRejectCall(true)
                        .setSkipCallLog(true)
                        .setSkipNotification(true)
                        .build()
            }
        } else {
            return CallResponse.Builder()
                    .setDisallowCall(true)
                    .setRejectCall(true)
                    .setSkipCallLog(true)
                    .setSkipNotification(true)
                    .build()
        }
    }

    /**
     * Maps a single category character to a label, and is called with the last character of
     * typeData, e.g. "397" becomes "7" and sCat_7. "0" returns the literal "undef", which
     * alertAndRespond treats as "no alert". Any character outside 0–9 returns the hidden-number
     * label.
     */
    fun getCategoryName(category: String) : String {
        return when(category) {
            "0" -> "undef"
            "1" -> getString(R.string.sCat_1)
            "2" -> getString(R.string.sCat_2)
            "3" -> getString(R.string.sCat_3)
            "4" -> getString(R.string.sCat_4)
            "5" -> getString(R.string.sCat_5)
            "6" -> getString(R.string.sCat_6)
            "7" -> getString(R.string.sCat_7)
            "8" -> getString(R.string.sCat_8)
            "9" -> getString(R.string.sScreenBlackList)
            else -> getString(R.string.hiddenNum)
        }
    }

    /**
     * Returns whether "db<prefix>.zdata" appears as an exact whole line in zzdata/index.dat. Callers
     * use it to decide whether a missing file is expected or should be reported.
     */
    fun isInIndex(prefix: String): Boolean {
        // Any failure while reading the index returns true, so an unreadable or missing index
        // makes callers treat the missing file as listed and report it.
        val filename = "db" + prefix + ".zdata"
        val indexPath = applicationContext.filesDir.toString() + "/zzdata/index.dat"
        try {
            // useLines closes the reader after collecting the lines; the match needs the whole
            // line, so "db491.zdata" does not match "db4915.zdata".
            val lines = File(indexPath).useLines { it.toList() }
            for (line in lines) {
                if (line == filename) {
                    return true
                }
            }
        } catch (e: Exception) {
            return true
        }
        return false
    }

    /**
     * Acts only when typeText is not "undef". In passive mode it alerts for any type and responds
     * with allow. In hybrid mode it does so only for type 5. In any other case it neither alerts
     * nor responds, and the caller's own respondToCall decides the call.
     */
    fun alertAndRespond(callDetails: Call.Details, typeText: String, type: Int, who: String) {
        if(typeText != "undef") {
            val sharedPref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            if (sharedPref.getBoolean("passiveMode", false)) {
                startAlert(this@ScreeningService, typeText, type, who)
                respondToCall(callDetails, allowCall())
            } else if (sharedPref.getBoolean("hybridMode", false) && type == 5) {
                startAlert(this@ScreeningService, typeText, type, who)
                respondToCall(callDetails, allowCall())
            }
        }
    }

    /**
     * Reads the newest RecentCalls timestamp for the number, in epoch seconds, and reports a
     * repeat if it is less than 240 seconds old. With no row, or when the query throws,
     * lastTimestamp stays 1, so the difference is huge and the result is false.
     */
    fun isRecentCall (phone: String): Boolean {
        // The paired "iss"/"issf" breadcrumbs bracket the database lookup so that crash reports
        // show how long it took.
        FirebaseCrashlytics.getInstance().log("iss: " + System.currentTimeMillis())
        Log.d("Callfilter", "iss: " + System.currentTimeMillis())
        val dbHelper = CallHistoryDb(this@ScreeningService)
        val db = dbHelper.readableDatabase
        var rowCount = 0
        val query = "SELECT timestamp FROM RecentCalls WHERE phone = ? ORDER BY timestamp DESC LIMIT 1"
        val c1 = try {
            db.rawQuery(query, arrayOf(phone))
        } catch (e: SQLiteException) {
            null
        }
        var lastTimestamp = 1
        c1?.apply {
            rowCount = count
            if (rowCount == 1) {
                moveToFirst()
                // The cursor holds at most one row because of LIMIT 1, and the column is read as
                // Int to match nowInt.
                lastTimestamp = getInt(c1.getColumnIndex("timestamp"))
            }
            close()
            // The database is closed here only when a cursor was obtained.
            db.close()
        }
        val nowInt = (System.currentTimeMillis() / 1000).toInt()
        FirebaseCrashlytics.getInstance().log("issf: " + System.currentTimeMillis())
        Log.d("Callfilter", "issf: " + System.currentTimeMillis())
        // Example: a last timestamp of 1000 with now 1200 gives 200 < 240, so the call is recent.
        // With now 1240 the difference is 240, so the call is not recent.
        if (nowInt - lastTimestamp >= 3 * 80) {
            return false
        }
        return true
    }

    //Log time of ScreeningService working ( > 5 sec)
    fun logSlowScreening (phone: String, workingTimeBegin: Long) {
        // Measures the time since onScreenCall started. If it exceeds 4900 ms, it records a
        // non-fatal report with the number, the "Security" key and the subscription flag as
        // breadcrumbs.
        val workingTime: Long
        val now = System.currentTimeMillis()
        workingTime = now - workingTimeBegin
        if (workingTime > 4900) {
            try {
                // A fresh IOException is thrown and caught right here so that recordException
                // receives an exception whose stack trace points at this method.
                throw IOException()
            } catch (e: IOException) {
                Log.d("CallFilter", "Working time is: $workingTime")
                val sharedPrefForId = getSharedPreferences("Security", Context.MODE_PRIVATE)
                // A missing key is logged as an empty ID rather than null.
                val id: String = sharedPrefForId?.getString("key", "") ?: ""

                val sharedPrefForSubcription = applicationContext.getSharedPreferences(
                    "Settings",
                    Context.MODE_PRIVATE
                )
                // The subscription flag is added as a breadcrumb only when it is true.
                val isSubscribed = sharedPrefForSubcription?.getBoolean("isSubscribed", false) ?: false

                FirebaseCrashlytics.getInstance().log("This is the ScreeningService 5 second exception! Working time is: $workingTime")
                FirebaseCrashlytics.getInstance().log("Phone is $phone")
                FirebaseCrashlytics.getInstance().log("App ID is $id")
                if(isSubscribed) {
                    FirebaseCrashlytics.getInstance().log("isSubscribed = true")
                }

                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Every exit below calls respondToCall at least once, except on Android Q and later for calls
     * that are neither outgoing nor incoming. The start time is kept for logSlowScreening.
     */
    override fun onScreenCall(details: Call.Details) {
        val workingTimeBegin = System.currentTimeMillis()
        FirebaseCrashlytics.getInstance().log("sss: " + workingTimeBegin)
        Log.d("Callfilter", "sss: " + workingTimeBegin)

        // Update scheduling is requested on every screened call, before any decision is made.
        DbUpdateHelper(this).scheduleUpdates()
        FirebaseCrashlytics.getInstance().log("Dbc: " + System.currentTimeMillis())
        Log.d("Callfilter", "Dbc: " + System.currentTimeMillis())
        // callDirection exists only from Android Q. On older versions outgoing calls are not
        // filtered out here and go through the same checks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (details.callDirection == Call.Details.DIRECTION_OUTGOING) {
                respondToCall(details, allowCall())
                return
            }
        }
        // A null handle makes schemeSpecificPart throw NullPointerException, so calls without a
        // handle go down the hidden-caller path, as does the IllegalStateException case.
        var phone = try {
            details.handle.schemeSpecificPart
        } catch (e: NullPointerException) {
            "hidden"
        } catch (e: IllegalStateException) {
            "hidden"
        }
        FirebaseCrashlytics.getInstance().log("Pf: " + System.currentTimeMillis())
        Log.d("Callfilter", "Pf: " + System.currentTimeMillis())

        //If calls filtering is disabled
        val sharedPrefForDisable = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // "disable" stores an end time in milliseconds. The default of 0 is always in the past, so
        // filtering is active until the user sets a future time.
        val disableEndTime = sharedPrefForDisable.getLong("disable", 0)
        if (disableEndTime > System.currentTimeMillis()) {
            respondToCall(details, allowCall())
            return
        }

        //If call is hidden
        if (phone == "hidden") {
            //Get setting from shared prefs
            val shared = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            // Hidden callers are blocked by default. The blocked record uses type "1"/"1000",
            // whose third character '0' makes notifyBlocked show the hidden-number label. The
            // allowed record uses type "5"/"5000" and raises no notification.
            if (shared.getBoolean("blockHiddenSet", true)) {
                val record = PhoneRecord(getString(R.string.hiddenNum),"","","1", "1000")
                notifyBlocked(record)
                recordCall(record, 0)
                // Both branches pass alert type 1; on their own they only alert in passive mode,
                // because hybrid mode requires type 5.
                alertAndRespond(details, getString(R.string.hiddenNum), 1, "")
                respondToCall(details, rejectCall())
            } else {
                val record = PhoneRecord(getString(R.string.hiddenNum),"","","5", "5000")
                recordCall(record, 0)
                alertAndRespond(details, getString(R.string.hiddenNum), 1, "")
                respondToCall(details, allowCall())
            }
            return
        }

        //Convert phone format and check expection
        val e164 = PhoneNumberUtils.formatNumberToE164(phone, getString(R.string.defaultCountryIso))
        FirebaseCrashlytics.getInstance().log("e164: " + System.currentTimeMillis())
        Log.d("Callfilter", "e164: " + System.currentTimeMillis())
        phone = e164 ?: phone.toCharArray().filter{ it.isDigit() }.joinToString("")
        // Numbers shorter than two characters after normalization, such as "" or "7", are allowed
        // without any further checks.
        if (phone.length < 2) {
            //Allow very strange numbers
            respondToCall(details, allowCall())
            return
        }

        // Type "0" with typeData "0" means "no verdict yet". o1 carries the normalized number
        // through the blacklist and contact checks, and becomes the default for the online stage.
        val o1 = PhoneRecord(phone,"","","0","0")

        //<------Now check template blacklist
        val bw = BlacklistDb(applicationContext).findEntry(applicationContext, phone, true)
        FirebaseCrashlytics.getInstance().log("bw: " + System.currentTimeMillis())
        Log.d("Callfilter", "bw: " + System.currentTimeMillis())
        if (bw.status > 0) {
            val who = bw.who
            if (bw.status == 1) {
                // A repeat call within 240 seconds is recorded with already = 1 and keeps type
                // "0", and it gets no blocked notification. The call is still rejected.
                if(!isRecentCall(phone)) {
                    o1.company = who
                    o1.type = "1"
                    o1.typeData = "1091"
                    notifyBlocked(o1)
                    recordCall(o1, 0)
                } else {
                    recordCall(o1, 1)
                }

                // The blacklist label is used instead of a category label; it only shows an alert
                // in passive mode, since the type is 1.
                alertAndRespond(details, getString(R.string.sRecentBlackList), 1, who)
                respondToCall(details, rejectCall())
            } else {
                if (!isRecentCall(phone)) {
                    o1.company = who
                    o1.type = "5"
                    o1.typeData = "5091"
                    recordCall(o1, 0)
                } else {
                    recordCall(o1, 1)
                }

                // Type 5 lets the whitelist alert appear in both passive and hybrid mode.
                alertAndRespond(details, getString(R.string.sRecentWhiteList), 5, who)
                respondToCall(details, allowCall())
            }
            return
        }

        //<------Now check contacts
        val sharedPref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        var continueScreening = true
        val ignoreContacts = sharedPref.getBoolean("ignoreContacts", false)
        val expectContacts = sharedPref.getBoolean("expectContacts", false)
        val hideContacts = sharedPref.getBoolean("hideContacts", false)
        val notifyIfBlocking = sharedPref.getBoolean("notifyIfBlocking", true)

        if (expectContacts && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The lookup uses the normalized number from o1, not the raw handle.
            if (isContact(applicationContext, o1.phone)) {
                if(!hideContacts) {
                    recordContactCall(o1, 5)
                }
                respondToCall(details, allowCall())
            } else {
                if(notifyIfBlocking) {
                    val notifyText = getString(R.string.sBlockAllExpectContacts)
                    val n = BlockNotifier(applicationContext)
                    n.showBlocked(o1.phone, notifyText)
                }
                recordContactCall(o1, 1)
                // The counter is raised only on this rejection path; other rejections do not
                // change it.
                incrementBlockCounter()
                respondToCall(details, rejectCall())
            }
            // In expectContacts mode every call is decided here, so the online and offline stages
            // never run.
            continueScreening = false
        } else if (ignoreContacts && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (isContact(applicationContext, o1.phone)) {
                // With hideContacts on, the contact is still allowed but leaves no history entry.
                if(!hideContacts) {
                    o1.company = ""
                    o1.type = "6"
                    o1.typeData = "6091"
                    recordCall(o1, 0)
                }
                respondToCall(details, allowCall())
                continueScreening = false
            }
        }

        if(continueScreening) {
            FirebaseCrashlytics.getInstance().log("chc: " + System.currentTimeMillis())
            Log.d("Callfilter", "chc: " + System.currentTimeMillis())
            //Two methods of screening: #1 online, #2 local
            //Check online
            var o2 = o1
            FirebaseCrashlytics.getInstance().log("ons: " + System.currentTimeMillis())
            Log.d("Callfilter", "ons: " + System.currentTimeMillis())
            // The online lookup runs only when "onlineMode", which defaults to true, is on and the
            // user is subscribed. Otherwise o2 stays o1 with type "0".
            if (sharedPref.getBoolean(
                            "onlineMode",
                            true
                    ) && sharedPref.getBoolean("isSubscribed", false)
            ) {
                //Screening if subscribed and onlineMode is on
                Log.d("Callfilter", "Start online checking...")
                //make API url
                val phoneForOnline =
                        if (o2.phone[0].toString() == "+")
                            // The request path carries the number without a leading plus,
                            // mirroring the offline lookup.
                            o2.phone.substring(1)
                        else
                            o2.phone
                // The "Security" key is sent as the id query parameter, and is empty when absent.
                val id = applicationContext.getSharedPreferences("Security", Context.MODE_PRIVATE).getString("key","") ?: ""
                Log.d("Callfilter", "https://callfilter.example/int-api/" + phoneForOnline)
                val url1 = "https://callfilter.example/int-api/" + phoneForOnline + "?id=" + id
                val testURL = URL(url1)

                val request = Request.Builder().url(testURL).build()

                // Each stage is limited to 600 ms, and callTimeout caps the whole request at 600
                // ms as well, so the online stage adds at most about that much to screening.
                val httpClient = OkHttpClient.Builder()
                        .dns(DnsResolver(applicationContext))
                        .connectTimeout(600, TimeUnit.MILLISECONDS)
                        .writeTimeout(600, TimeUnit.MILLISECONDS)
                        .readTimeout(600, TimeUnit.MILLISECONDS)
                        .callTimeout(600, TimeUnit.MILLISECONDS)
                        .build()

                var resBody = "0"
                var isOk = false
                try {
                    // The thread policy is relaxed so that the blocking execute() below is not
                    // refused by a policy that forbids network access on this thread.
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    val r = httpClient.newCall(request).execute()

                    val responseCode = r.code
                    // A null body becomes "0", the same value used for "no result".
                    resBody = r.body?.string() ?: "0"
                    Log.d("Callfilter", "HTTP client: " + responseCode.toString() + ", " + resBody)
                    if (responseCode == 200) {
                        isOk = true
                    }
                } catch (e: UnknownHostException) {
                    Log.d("CallFilter", "not OK! UnknownHostException")
                } catch (e: ConnectException) {
                    Log.d("CallFilter", "not OK! ConnectException")
                } catch (e: IOException) {
                    Log.d("CallFilter", "not OK! IOException")
                } catch (e: Exception) {
                    Log.d("CallFilter", "not OK! Exception")
                }

                // A non-200 response or any caught exception forces "0", so no online verdict is
                // taken and the offline stage runs.
                if (!isOk) {
                    resBody = "0"
                }

                //If success then set new o2
                if (resBody != "0") {
                    // Character 0 of the body gives the type ("1" blocks, anything else becomes
                    // "5"), and typeData is characters 0 and 2 with '9' between them. Example: a
                    // body whose characters 0 and 2 are '1' and '4' gives type "1" and typeData
                    // "194", which maps to label sCat_4.
                    var newType = resBody[0].toString()
                    if (newType != "1") {
                        newType = "5"
                    }
                    val newholecode = "" + resBody[0] + 9 + resBody[2]
                    o2 = PhoneRecord(phone, "", "", newType, newholecode, "")
                    // recordCall copies this flag into the history entry.
                    o2.isOnline = true
                    Log.d("Callfilter", o2.toString())
                    FirebaseCrashlytics.getInstance().log("onf: " + System.currentTimeMillis())
                    Log.d("Callfilter", "onf: " + System.currentTimeMillis())
                }
            }

            //If no info from online screening
            var o3 = o2
            // The offline stage runs whenever o2 still has type "0": online was skipped, failed,
            // or returned "0".
            if (o2.type == "0") {
                var o4 = PhoneRecord(phone, "", "", "0", "0")
                //Check offline database
                Log.d("Callfilter", "Start offline checking...")

                val callsCache = CallsCacheDb(applicationContext)
                // Old cache rows are deleted before the read, so an expired entry cannot be
                // returned.
                callsCache.deleteOldCalls()
                val db4 = callsCache.readableDatabase

                var rowCount = 0
                val query = "SELECT * FROM CallsCache WHERE phone = ? ORDER BY timestamp DESC LIMIT 1"
                val c1 = try {
                    db4.rawQuery(query, arrayOf(phone))
                } catch (e: SQLiteException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    null
                }
                if (c1 != null) {
                    rowCount = c1.count
                }
                // The placeholder has type "0", meaning no cache hit.
                var cached = PhoneRecord(phone, "0", "0", "0", "0", "0")
                if (c1 != null && rowCount == 1) {
                    c1.moveToFirst()
                    val type = c1.getString(c1.getColumnIndex("type"))
                    val typeData = c1.getString(c1.getColumnIndex("type_data"))
                    // The cached type and typeData are used as stored, so they can be any type,
                    // not only "1" or "5".
                    cached = PhoneRecord(phone, "0", "", type, typeData, "0")
                }
                c1?.close()
                // Cursor and helper are closed before the file lookups.
                callsCache.close()

                if (cached.type != "0") {
                    //Use the cached result
                    o4.type = cached.type
                    o4.typeData = cached.typeData
                } else {
                    // The offline files are keyed by digits only, so a leading plus is removed
                    // first.
                    val phoneForOffline =
                            if (phone[0].toString() == "+")
                                phone.substring(1)
                            else
                                phone

                    // A number of two or more digits is required; anything shorter keeps o4
                    // unknown.
                    if (phoneForOffline.length > 1) {
                        var mainFilename: String
                        var mainx: String
                        // Numbers under 10 digits use the single "ssn" file. Longer numbers use
                        // their first three digits, e.g. "4915112345678" reads dddata/db491.zdata.
                        if (phoneForOffline.length < 10) {
                            mainx = "ssn"
                            mainFilename =
                                    applicationContext.filesDir.toString() + "/dddata/db" + mainx + ".zdata"
                        } else {
                            //First, try only 3 digits
                            mainx = phoneForOffline.substring(0, 3)
                            mainFilename =
                                    applicationContext.filesDir.toString() + "/dddata/db" + mainx + ".zdata"
                            //If File exists, decide the outcome
                        }

                        //Main database is checked unless this file gave a result or is missing
                        var checkMain = true
                        // If this file does not exist, checkMain stays true and the zzdata files
                        // are tried. If it exists but yields "0", they are tried too. Only a hit,
                        // or a failure to open the file, skips them.
                        if (File(mainFilename).exists()) {
                            try {
                                //File found, look all lines
                                val inputOffline = FileInputStream(mainFilename)
                                val offlineData = BufferedInputStream(inputOffline, 1024)
                                val offlineResult = OfflineLookup(
                                        phoneForOffline,
                                        offlineData,
                                        mainFilename
                                ).lookup()

                                // "0" means no match. Otherwise character 0 gives the type ("1"
                                // blocks, anything else becomes "5"), and typeData is characters 0
                                // and 1 with '0' between them. For example, "14" gives "1"/"104",
                                // and "37" gives "5"/"307" and label sCat_7.
                                if (offlineResult != "0") {
                                    var newType = offlineResult[0].toString()
                                    if (newType != "1") {
                                        newType = "5"
                                    }
                                    val catId = "" + offlineResult[0] + 0 + offlineResult[1]
                                    o4 = PhoneRecord(phone, "", "", newType, catId, "")
                                    checkMain = false
                                }
                            } catch (e: FileNotFoundException) {
                                // The file existed a moment ago but could not be opened. The
                                // failure is reported only if index.dat lists the file, and the
                                // main lookup is skipped either way.
                                Log.d("Callfilter", "Not found: ddd")
                                //File NOT found, report an error
                                if (isInIndex(mainx)) {
                                    FirebaseCrashlytics.getInstance().log("This is the ScreeningService file not found exception!")
                                    FirebaseCrashlytics.getInstance().log("Filename: $mainFilename")
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                                checkMain = false
                            }
                        }

                        // Picks the longest prefix of 6, 5 or 4 digits whose zzdata file exists.
                        // Otherwise it falls back to the 3-digit name even if that file is
                        // missing. For "4915112345678" it tries db491511, db49151, db4915 and then
                        // db491.
                        if (checkMain) {
                            //Check template blacklists
                            if (phoneForOffline.length < 10) {
                                // Short numbers reuse mainx "ssn", so a missing file is checked
                                // against "dbssn.zdata" in the index.
                                mainFilename = applicationContext.filesDir.toString() + "/zzdata/dbssn.zdata"
                            } else {
                                //First, try only 6 digits
                                mainx = phoneForOffline.substring(0, 6)
                                mainFilename =
                                        applicationContext.filesDir.toString() + "/zzdata/db" + mainx + ".zdata"
                                //If File exists, decide the outcome
                                if (!File(mainFilename).exists()) {
                                    //Not found, try only 5 digits
                                    mainx = phoneForOffline.substring(0, 5)
                                    mainFilename = applicationContext.filesDir.toString() + "/zzdata/db" + mainx + ".zdata"
                                    //If File exists, decide the outcome
                                    if (!File(mainFilename).exists()) {
                                        //Not found, try only 4 digits
                                        mainx = phoneForOffline.substring(0, 4)
                                        mainFilename = applicationContext.filesDir.toString() + "/zzdata/db" + mainx + ".zdata"
                                        //If File exists, decide the outcome
                                        if (!File(mainFilename).exists()) {
                                            //Not found, try only 3 digits
                                            mainx = phoneForOffline.substring(0, 3)
                                            mainFilename = applicationContext.filesDir.toString() + "/zzdata/db" + mainx + ".zdata"
                                        }
                                    }
                                }
                            }

                            // Same result decoding as the dddata lookup; with no match, o4 stays
                            // type "0".
                            try {
                                //File found, look all lines
                                val inputOffline = FileInputStream(mainFilename)
                                val offlineData = BufferedInputStream(inputOffline, 1024)
                                val offlineResult = OfflineLookup(
                                        phoneForOffline,
                                        offlineData,
                                        mainFilename
                                ).lookup()

                                if (offlineResult != "0") {
                                    var newType = offlineResult[0].toString()
                                    if (newType != "1") {
                                        newType = "5"
                                    }
                                    val catId = "" + offlineResult[0] + 0 + offlineResult[1]
                                    o4 = PhoneRecord(phone, "", "", newType, catId, "")
                                }
                            } catch (e: FileNotFoundException) {
                                // A missing main file raises the database-error notification only
                                // when index.dat lists it, or when the index cannot be read. The
                                // call stays unknown either way.
                                Log.d("Callfilter", "Not found: main " + mainx)
                                if(isInIndex(mainx)) {
                                    DbErrorNotifier(applicationContext).showDbError()
                                }
                            }
                        }
                    }
                }
                // o3 now holds the cached or offline verdict, or type "0" if nothing matched.
                o3 = o4
            }
            FirebaseCrashlytics.getInstance().log("oo: " + System.currentTimeMillis())
            Log.d("Callfilter", "oo: " + System.currentTimeMillis())
            // On Android Q and later only incoming calls are answered in this block. Below Q the
            // same decision runs without a direction check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (details.callDirection == Call.Details.DIRECTION_INCOMING) {
                    if(!isRecentCall(phone)) {
                        // Launching on Dispatchers.Main posts the history write, and any question
                        // notification, to the main thread instead of running it inline before the
                        // response.
                        CoroutineScope(Dispatchers.Main).launch {
                            recordCall(o3, 0)
                        }
                        if (o3.type == "1") {
                            CoroutineScope(Dispatchers.Main).launch {
                                // Queues the background job for the blocked number, posted to the
                                // main thread as well.
                                scheduleBlockNotifier(this@ScreeningService, phone)
                            }

                            // The slow-screening check happens just before responding, so the
                            // measured time covers the whole lookup.
                            logSlowScreening(phone, workingTimeBegin)

                            // The alert label comes from the last character of typeData. An
                            // unknown result ("0") gives "undef" and no alert.
                            alertAndRespond(details, getCategoryName(o3.typeData.takeLast(1)), 1, "")
                            respondToCall(details, rejectCall())
                        } else {
                            logSlowScreening(phone, workingTimeBegin)
                            alertAndRespond(details, getCategoryName(o3.typeData.takeLast(1)), 5, "")
                            respondToCall(details, allowCall())
                        }
                    }else {
                        // A repeat within 240 seconds is recorded with already = 1, which
                        // suppresses the question. A blocked repeat is rejected without an alert,
                        // the job or the slow log.
                        CoroutineScope(Dispatchers.Main).launch {
                            recordCall(o3, 1)
                        }
                        if (o3.type == "1") {
                            respondToCall(details, rejectCall())
                        } else {
                            // The thread sleeps 2000 ms before the alert and the allow response
                            // for an allowed repeat call.
                            Thread.sleep(2000)
                            alertAndRespond(details, getCategoryName(o3.typeData.takeLast(1)), 5, "")
                            respondToCall(details, allowCall())
                        }
                    }
                }
            } else {
                // Same decision as the Q+ branch; only the order of the alert and the slow-log
                // call differs.
                if(!isRecentCall(phone)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        recordCall(o3, 0)
                    }
                    if (o3.type == "1") {
                        CoroutineScope(Dispatchers.Main).launch {
                            scheduleBlockNotifier(this@ScreeningService, phone)
                        }
                        alertAndRespond(details, getCategoryName(o3.typeData.takeLast(1)), 1, "")
                        logSlowScreening(phone, workingTimeBegin)
                        respondToCall(details, rejectCall())
                    } else {
                        alertAndRespond(details, getCategoryName(o3.typeData.takeLast(1)), 5, "")
                        logSlowScreening(phone, workingTimeBegin)
                        respondToCall(details, allowCall())
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        recordCall(o3, 1)
                    }
                    if (o3.type == "1") {
                        respondToCall(details, rejectCall())
                    } else {
                        Thread.sleep(2000)
                        alertAndRespond(details, getCategoryName(o3.typeData.takeLast(1)), 5, "")
                        respondToCall(details, allowCall())
                    }
                }
            }
        }
    }

    /**
     * Returning false means onRebind is not called when the framework binds again; a later bind
     * goes through onBind.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return false
    }

}
