/*
 * Each test starts BackendStandIn and shuts it down after. It also stores a fixed app ID in
 * Security/key and clears AppState.isUpdating, then drives one backend job the way the app or the
 * system triggers it. Requests are checked by noting server.requests.size before the action and
 * looking only at later entries. Background work is awaited by waitFor, which polls a condition
 * while draining the main looper. offlineCode and zzFile read the unpacked files the way
 * ScreeningService does, so downloaded data can be checked number by number.
 */
package callfilter.app

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.Button
import app.billing.DbUpdateHelper
import app.pelsanor.OfflineLookup
import app.state.AppState
import app.workers.UpdateJobService
import callfilter.app.services.BlockNotifierService
import callfilter.app.services.ScreeningService
import callfilter.app.services.SendReviewService
import callfilter.app.stub.BackendStandIn
import callfilter.app.stub.NumberEntry
import callfilter.app.ui.status.StatusFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * The jobs that talk to the backend, each started as the app or the system starts it, against the
 * backend stand-in (stubs/server): database update (status screen refresh and scheduled job 89),
 * mc.php messages and address look-ups, licence checks, review upload and block report.
 */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendStandIn
    /**
     * Every form check expects this value in the app_id field.
     */
    private val appId = "test-install-id"

    private fun prefs(name: String) = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Runs the tasks that background work posted to the main looper, such as UI updates and
     * notifications.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The shadow lets tests read posted notifications by id, for example 48 and 71.
     */
    private val notifications get() = shadowOf(ctx.getSystemService(NotificationManager::class.java))
    private val jobs get() = ctx.getSystemService(JobScheduler::class.java)!!
    /**
     * The message id is the first ;-separated field. awaitSideRun treats a true Settings boolean
     * under that id as the message having been shown.
     */
    private val messageId get() = server.data.message!!.substringBefore(";")

    @Before
    fun setUp() {
        server = BackendStandIn.start()
        // Cleared so that each test starts with no update marked as running. statusRefresh later
        // asserts it is false again.
        AppState.isUpdating = false
        // Stored before any job runs, because the jobs read the app ID from Security/key.
        prefs("Security").edit().putString("key", appId).commit()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls every 20 ms and drains the main looper each time, so posted callbacks can make the
     * condition true. check throws once timeoutMs (20 seconds by default) has passed.
     */
    private fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
        // A last drain runs anything posted just as the condition became true.
        idle()
    }

    /** The parameters the system hands a job service when it runs the scheduled [job]. */
    private fun params(job: JobInfo) = JobParameters(null, null, job.id, job.extras, Bundle(), null, 0,
        false, false, false, null, null, null)

    /** OfflineLookup on [file] as ScreeningService calls it, turned into its category code "<type>0<cat>". */
    private fun offlineCode(number: String, file: File): String {
        // Reads through a 1024-byte buffer and passes the file path as the third argument.
        val result = OfflineLookup(number, BufferedInputStream(FileInputStream(file), 1024), file.path).lookup()
        // "0" means no match. Otherwise the two result characters are joined around a 0, so "14"
        // becomes "104".
        return if (result == "0") "0" else "" + result[0] + 0 + result[1]
    }

    /** The zzdata file ScreeningService picks for a number of 10+ digits: 6, 5, 4, then 3 digits. */
    private fun zzFile(number: String): File {
        // The zzdata directory under filesDir is where the full archive is unpacked.
        val dir = File(ctx.filesDir, "zzdata")
        // The longest existing prefix wins. For 79161234567 it tries db791612, then db79161, then
        // db7916, and falls back to db791 even if that file is missing.
        return listOf(6, 5, 4).map { File(dir, "db${number.take(it)}.zdata") }.firstOrNull { it.exists() }
            ?: File(dir, "db${number.take(3)}.zdata")
    }

    /** The mc.php side-run of an update has shown the data set's message and stored the addresses. */
    private fun awaitSideRun() = waitFor("mc.php message and address look-ups") {
        // Done only when the message id is marked shown and all four address dates are set.
        prefs("Settings").getBoolean(messageId, false) &&
            listOf("nsDate", "nsApiDate", "nsApi2Date", "nsApiSkDate").all { prefs("Settings").getLong(it, 0) > 0 }
    }

    @Test
    fun statusRefreshDownloadsFullDatabaseAndShowsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup attaches the status screen under the tag "status".
        val status = activity.supportFragmentManager.findFragmentByTag("status") as StatusFragment
        // Only requests after this index belong to the refresh.
        val since = server.requests.size
        val before = System.currentTimeMillis() / 1000

        // textView13 is visible before any update and must be gone after it.
        assertEquals(View.VISIBLE, status.binding.textView13.visibility)
        status.binding.buttonRefresh.performClick()
        // The click disables the button at once, before the update thread runs.
        assertFalse(status.binding.updateButton.isEnabled)
        // The button is re-enabled on the UI thread only when the refresh ends, which marks the
        // end of the update.
        waitFor("the refresh to finish") { status.binding.updateButton.isEnabled }

        // No full update ever ran, so the full archive was fetched from the host that answered HEAD.
        val calls = server.requests.drop(since).filter { it.path == "/iidata6.zip" }
        // distinct keeps the order of first appearance, so this also proves that a HEAD was sent
        // before any GET.
        assertEquals(listOf("HEAD", "GET"), calls.map { it.method }.distinct())
        // The GET goes to the same host and port as the last HEAD.
        assertEquals(calls.last { it.method == "HEAD" }.let { it.host to it.port }, calls.last().let { it.host to it.port })

        val size = server.data.entries.size
        val main = prefs("Main")
        // dbSize must equal the number of entries the backend serves.
        assertEquals(size, main.getInt("dbSize", 0))
        val date = main.getString("dbUpdateDate", "0")!!
        // The update date is stored as day.month.year hours:minutes, for example 05.03.2026 14:07.
        assertTrue(date, date.matches(Regex("""\d\d\.\d\d\.\d{4} \d\d:\d\d""")))
        // MainUpdateTime is in seconds and must be no earlier than the start of the test.
        assertTrue(main.getLong("MainUpdateTime", 0) >= before)
        assertFalse(AppState.isUpdating)

        val dir = File(ctx.filesDir, "zzdata")
        // ccounter.dat holds the entry count as text.
        assertEquals(size.toString(), File(dir, "ccounter.dat").readText())
        val index = File(dir, "index.dat").readLines().filter { it.isNotEmpty() }
        assertTrue(index.contains("dbssn.zdata"))
        // Each name listed in index.dat must exist as a file in zzdata.
        assertTrue(index.all { File(dir, it).isFile })

        assertEquals(ctx.getString(R.string.sStatusUpdateCompleted), status.binding.statusText.text.toString())
        assertEquals(ctx.getString(R.string.dbSize) + " " + size, status.binding.dbSize.text.toString())
        assertEquals(View.GONE, status.binding.textView13.visibility)
        assertEquals(ctx.getString(R.string.lastSync) + " " + date, status.binding.lastUpdate.text.toString())

        // The unpacked database answers the offline lookup: type 1 blocks, category code "<type>0<cat>".
        val spam = server.data.entries.first { it.type == 1 && !it.inDelta && it.number.length >= 10 }
        // Entries marked inDelta are skipped here; the delta test checks them in dddata.
        assertEquals("10${spam.category}", offlineCode(spam.number, zzFile(spam.number)))
        val allowed = server.data.entries.first { it.type != 1 && it.number.length >= 10 }
        assertEquals("${allowed.type}0${allowed.category}", offlineCode(allowed.number, zzFile(allowed.number)))
        // The next number up is checked only when the backend has no entry for it, and it must
        // give "0".
        val unknown = (spam.number.toLong() + 1).toString()
        if (server.data.find(unknown) == null) assertEquals("0", offlineCode(unknown, zzFile(unknown)))
        val short = server.data.entries.first { it.number.length < 10 }
        // Numbers shorter than 10 digits are looked up in dbssn.zdata and never in a prefix file.
        assertEquals("${short.type}0${short.category}", offlineCode(short.number, File(dir, "dbssn.zdata")))
        // The button state does not cover the mc.php side-run, so it is awaited separately.
        awaitSideRun()
    }

    @Test
    fun scheduledJobFetchesDeltaIntoDddata() {
        // A full update ran an hour ago, so the scheduled run fetches the delta.
        val lastFull = System.currentTimeMillis() / 1000 - 3600
        // MainUpdateTime is in seconds, and one hour ago counts as a recent full update.
        prefs("Main").edit().putLong("MainUpdateTime", lastFull).commit()
        DbUpdateHelper(ctx).scheduleUpdates()
        // scheduleUpdates must register exactly one job with id 89.
        val job = jobs.allPendingJobs.single { it.id == 89 }
        assertEquals(UpdateJobService::class.java.name, job.service.className)
        // The period is six hours: 6 × 3600000 = 21600000 ms.
        assertEquals(6 * 60 * 60 * 1000L, job.intervalMillis)

        val since = server.requests.size
        val service = Robolectric.buildService(UpdateJobService::class.java).create().get()
        // true means the work goes on in the background and ends with jobFinished.
        assertTrue(service.onStartJob(params(job)))
        waitFor("job 89 to finish") { shadowOf(service).isJobFinished }
        // No reschedule request means the job reported success.
        assertFalse(shadowOf(service).isRescheduleNeeded)

        assertNotNull(server.requests.drop(since).firstOrNull { it.method == "GET" && it.path == "/dddata.zip" })
        assertEquals(server.data.entries.size, prefs("Main").getInt("dbSize", 0))
        // The delta run leaves MainUpdateTime at lastFull but still sets dbUpdateDate.
        assertEquals(lastFull, prefs("Main").getLong("MainUpdateTime", 0))
        assertTrue(prefs("Main").getString("dbUpdateDate", "0") != "0")

        val delta: List<NumberEntry> = server.data.entries.filter { it.inDelta }
        assertTrue(delta.isNotEmpty())
        for (e in delta) {
            // Delta files use only the three-digit prefix, or ssn for numbers under 10 digits,
            // unlike the longer prefixes zzFile tries.
            val key = if (e.number.length < 10) "ssn" else e.number.take(3)
            assertEquals(e.number, "${e.type}0${e.category}", offlineCode(e.number, File(ctx.filesDir, "dddata/db$key.zdata")))
        }
        awaitSideRun()
    }

    @Test
    fun runUpdatePostsMcAndShowsEachMessageOnce() {
        val start = System.currentTimeMillis()
        val since = server.requests.size
        // runUpdate is called on a fresh helper, as a scheduled run would call it.
        DbUpdateHelper.runUpdate(DbUpdateHelper(ctx))

        // The mc.php request must appear among the requests made after since.
        val mc = server.await(since) { it.path == "/mc.php" }!!
        assertEquals("POST", mc.method)
        // mc.php goes to a different host from the review and block reports.
        assertEquals("api3.blocklist.example", mc.host)
        assertEquals(appId, mc.form["app_id"])
        assertEquals("1110", mc.form["version"])
        assertEquals(Build.VERSION.SDK_INT.toString(), mc.form["api"])
        assertEquals(java.util.Locale.getDefault().language, mc.form["lang"])
        assertEquals(Build.BRAND, mc.form["brand"])
        assertEquals(Build.MODEL, mc.form["model"])
        // time is sent in seconds. The one-second slack covers rounding down at the start.
        assertTrue(mc.form["time"]!!.toLong() in start / 1000 - 1..System.currentTimeMillis() / 1000)

        // The message fields are ;-separated: the id, then the title, the text and the action
        // label checked below.
        val fields = server.data.message!!.split(";")
        // The message is posted as notification 48.
        waitFor("notice 48") { notifications.getNotification(48) != null }
        val notice = notifications.getNotification(48)
        assertEquals(fields[1], notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(fields[2], notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(fields[3], notice.actions[0].title.toString())
        awaitSideRun()

        // Addresses are stored with the time of the next check: 7 days on.
        val week = 7 * 24 * 60 * 60 * 1000L
        for ((date, ip) in listOf("nsDate" to "nsIp", "nsApiDate" to "nsApiIp", "nsApi2Date" to "nsApi2Ip", "nsApiSkDate" to "nsApiSkIp")) {
            // Each date lies between start plus seven days and now plus seven days, so it was set
            // during this run.
            assertTrue(date, prefs("Settings").getLong(date, 0) in start + week..System.currentTimeMillis() + week)
            assertEquals(ip, "127.0.0.1", prefs("Settings").getString(ip, "0"))
        }

        // The same message id is not shown again.
        ctx.getSystemService(NotificationManager::class.java)!!.cancelAll()
        val again = server.requests.size
        DbUpdateHelper.runUpdate(DbUpdateHelper(ctx))
        assertNotNull(server.await(again) { it.path == "/mc.php" })
        // Nothing signals that the answer has been handled, so the test waits a fixed 500 ms and
        // then drains the looper.
        Thread.sleep(500)
        idle()
        assertNull(notifications.getNotification(48))

        // A body that is no message shows nothing and doesn't crash the app.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from worker threads are collected instead of ending the run, so the
        // test can assert that none happened.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // One body has no ; at all, and the other has an id and a title but no text or action.
            for (body in listOf("Service unavailable", "7;Title only")) {
                server.mcAnswer = body
                val next = server.requests.size
                DbUpdateHelper.runUpdate(DbUpdateHelper(ctx))
                assertNotNull(server.await(next) { it.path == "/mc.php" })
                Thread.sleep(500)
                idle()
            }
        } finally {
            // The original handler is restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertNull(notifications.getNotification(48))
    }

    @Test
    fun subscriptionRefreshIsRefusedAndEndsPremium() {
        val order = "GPA.1111-2222-3333-44444"
        // The premium state and the purchase data are stored before the activity reads them.
        prefs("Settings").edit().putBoolean("isSubscribed", true).putString("token", "token-1")
            .putString("order", order).commit()
        val activity = Robolectric.buildActivity(SubscriptionManagerActivity::class.java).setup().get()
        val since = server.requests.size

        activity.findViewById<Button>(R.id.subscriptionRefreshButton)!!.performClick()
        idle()

        // Exactly one request goes to the licensing host for this refresh.
        val call = server.requests.drop(since).single { it.host == "licensing.example" }
        assertEquals("POST", call.method)
        assertEquals(61980, call.port)
        assertEquals("/secureReceiver3v1.php", call.path)
        // The form carries exactly these three fields and nothing else.
        assertEquals(mapOf("app_id" to appId, "purchase_token" to "token-1", "order_id" to order), call.form)
        // The refused check ends premium, posts notification 71 with the subsExpired title and
        // shows the no-premium text.
        assertFalse(prefs("Settings").getBoolean("isSubscribed", true))
        assertNotNull(notifications.getNotification(71))
        assertEquals(ctx.getString(R.string.subsExpired),
            notifications.getNotification(71).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(Html.fromHtml(ctx.getString(R.string.noPremiumText), 0).toString(), activity.stateText.text.toString())
    }

    @Test
    fun coinOrderIdIsRefusedAndEndsPremium() {
        val order = "GPA.1234-5678-9012-34567"
        val activity = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        val since = server.requests.size

        activity.binding.orderInput.setText(order)
        activity.binding.activateButton.performClick()
        // The status text is set on the click itself, before the request is answered.
        assertEquals(ctx.getString(R.string.coin_id_enteres_and_saved), activity.binding.orderStatus.text.toString())

        val call = server.await(since) { it.host == "licensing.example" }!!
        // purchase_token is "coin" for coin orders instead of a store token.
        assertEquals(mapOf("app_id" to appId, "purchase_token" to "coin", "order_id" to order), call.form)
        waitFor("the refusal to end premium") {
            !prefs("Settings").getBoolean("isSubscribed", true) && notifications.getNotification(71) != null
        }
        // The order id stays saved under coinOrder after the refusal.
        assertEquals(order, prefs("Settings").getString("coinOrder", ""))
    }

    @Test
    fun reviewUploadSendsTheScheduledReview() {
        val intent = Intent(ctx, addReview_final::class.java)
            .putExtra("phone", "12025550101").putExtra("type", "1").putExtra("category", "4")
        val activity = Robolectric.buildActivity(addReview_final::class.java, intent).setup().get()
        // A checked who switch sends who as "1".
        activity.b.whoSwitch.isChecked = true
        activity.b.textField.setText("Robocall every morning")
        activity.b.sendButton.performClick()

        // Sending from the activity only schedules job 1133; the upload runs when the job service
        // starts.
        val job = shadowOf(jobs).getPendingJob(1133)!!
        assertEquals(SendReviewService::class.java.name, job.service.className)
        val since = server.requests.size
        val service = Robolectric.buildService(SendReviewService::class.java).create().get()
        assertTrue(service.onStartJob(params(job)))

        val call = server.await(since) { it.path == "/int-api/review" }!!
        assertEquals("POST", call.method)
        assertEquals("callfilter.example", call.host)
        // The form carries exactly these six fields, filled from the job's extras and the stored
        // app ID.
        assertEquals(mapOf("phone" to "12025550101", "type" to "1", "category" to "4", "who" to "1",
            "text" to "Robocall every morning", "app_id" to appId), call.form)
        waitFor("job 1133 to finish") { shadowOf(service).isJobFinished }
        // No reschedule means the upload reported success.
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    @Test
    fun blockReportSendsTheScheduledNumber() {
        val screening = Robolectric.buildService(ScreeningService::class.java).create().get()
        // Scheduling the block report creates pending job 1766.
        ScreeningService.scheduleBlockNotifier(screening, "+12025550101")

        val job = shadowOf(jobs).getPendingJob(1766)!!
        assertEquals(BlockNotifierService::class.java.name, job.service.className)
        val since = server.requests.size
        val service = Robolectric.buildService(BlockNotifierService::class.java).create().get()
        assertTrue(service.onStartJob(params(job)))

        val call = server.await(since) { it.path == "/int-api/blocked" }!!
        assertEquals("POST", call.method)
        assertEquals("callfilter.example", call.host)
        // The number is sent without its leading +, and the timestamp is the one stored in the
        // job's extras.
        assertEquals(mapOf("phone" to "12025550101", "timestamp" to job.extras.getInt("timestamp").toString(),
            "app_id" to appId), call.form)
        waitFor("job 1766 to finish") { shadowOf(service).isJobFinished }
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }
}
