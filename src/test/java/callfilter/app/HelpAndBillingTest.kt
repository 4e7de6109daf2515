/*
 * Robolectric tests drive the backup, onboarding, help-page, purchase, subscription and coin-order
 * screens through their buttons. Each test then checks on-screen text, toasts, started intents and
 * the "Settings", "agreement" and "Security" shared preferences. The click helper drains the main
 * looper after each tap, so work the tap posts has run before any assertion. Licence checks run on
 * a background thread and always end by writing subDate, so tests that start one poll for that
 * key. Tests that build a BillingManager or set its static instance depend on setUp clearing that
 * instance first.
 */
package callfilter.app

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment

import app.billing.BillingManager
import app.billing.PurchasesUpdatedHandler
import app.listeners.CrashReportCallbacks
import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.e_2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class HelpAndBillingTest {
    /**
     * Tests read the same application's shared preferences that the activities write, so a value
     * an activity stores is visible here right after a click.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Idling the main looper runs every handler message and posted runnable the click queued;
     * without it, text or toasts set through a post would still be missing when the caller
     * asserts.
     */
    private fun Activity.click(id: Int) {
        findViewById<Button>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** Waits for the licence check on its background thread: it always writes subDate ("0" when it failed). */
    private fun awaitLicenceCheck() {
        // Polls every 50 ms for at most 10 s and stops as soon as subDate is non-null; a timeout
        // leaves it null and the assertion fails, and so does any value other than "0".
        val end = System.currentTimeMillis() + 10000
        while (prefs("Settings").getString("subDate", null) == null && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals("0", prefs("Settings").getString("subDate", null))
    }

    @Before
    fun setUp() {
        // Clears the static billing manager, so a manager created by an earlier test is never
        // reused by the next one.
        BillingManager.instance = null
    }

    @Test
    fun backupMadeAndRestoredBringsBackListEntryAndSetting() {
        // Creates the FileProvider so the content URI built for sharing resolves under the
        // authority asserted below.
        Robolectric.buildContentProvider(FileProvider::class.java).create()
        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        BlacklistDb(activity).addToBlacklist(BwItem("+15550001", 1, "Scam", null), activity)
        // Seeds a list entry and three settings; isSubscribed and subDate are licence state that
        // restore is expected not to bring back.
        prefs("Settings").edit().putInt("updateTime", 3).putBoolean("isSubscribed", true).putString("subDate", "1893456000").commit()

        // The create click writes the backup and starts a chooser that wraps an ACTION_SEND intent
        // carrying the backup URI as its stream extra.
        activity.click(R.id.backupCreateButton)
        assertEquals(activity.getString(R.string.messageBackupCreated), activity.text(R.id.backupStatusText))
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val backupUri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("callfilter.app.provider", backupUri.authority)
        // No backup folder may be left in the cache directory once the archive has been written.
        assertFalse(File(activity.cacheDir, "backup").exists())

        // The entry and the setting are lost, then the shared file is picked for restore.
        activity.deleteDatabase("bwDB")
        // Clearing everything and then writing subDate "0" leaves the phone in the state a failed
        // licence check produces.
        prefs("Settings").edit().clear().putString("subDate", "0").commit()
        // Status 0 here, against 1 after restore, shows the entry was really gone before the
        // restore.
        assertEquals(0, BlacklistDb(activity).findEntry(activity, "+15550001", false).status)
        activity.click(R.id.backupRestoreButton)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The picker result must come back under this request code for the activity to handle it
        // as a restore.
        assertEquals(766, pick.requestCode)
        // The shared file is picked through a file URI: closing a provider's stream needs java.io
        // opened to Robolectric (--add-opens), which this build does not do.
        val backupFile = File(activity.getExternalFilesDir(Environment.getDataDirectory().absolutePath), "CallFilter_backup.gzz")
        assertTrue(backupFile.exists())
        // Delivers the picked file to the activity as a successful pick result, as the document
        // picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(backupFile)))

        assertEquals(activity.getString(R.string.help_backup_restored), activity.text(R.id.backupStatusText))
        assertEquals(1, BlacklistDb(activity).findEntry(activity, "+15550001", false).status)
        // updateTime came back from the archive after prefs were cleared, so the setting really
        // was restored.
        assertEquals(3, prefs("Settings").getInt("updateTime", 0))
        // The licence state is the licence check's alone: restore leaves the phone's.
        assertFalse(prefs("Settings").getBoolean("isSubscribed", false))
        assertEquals("0", prefs("Settings").getString("subDate", null))
    }

    @Test
    fun fileThatIsNotABackupRestoresNothing() {
        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        prefs("Settings").edit().putInt("updateTime", 3).commit()
        // Plain text instead of an archive, so the restore must fail while parsing the file.
        val notBackup = File(activity.cacheDir, "notes.txt").apply { writeText("not an archive") }

        activity.click(R.id.backupRestoreButton)
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(notBackup)))

        assertEquals(activity.getString(R.string.help_backup_restore_failed), activity.text(R.id.backupStatusText))
        // A failed restore leaves the current settings untouched: updateTime keeps the 3 written
        // before the pick.
        assertEquals(3, prefs("Settings").getInt("updateTime", 0))
    }

    @Test
    fun onboardingContinueThenAgreeStoresAgreementAndFinishesOk() {
        val privacy = Robolectric.buildActivity(HelpPrivacy::class.java).setup().get()
        assertTrue(privacy.text(R.id.helpPrivacyText).isNotEmpty())
        // Agreeing on the privacy screen moves on to the Android 10 default-app help and closes
        // the privacy screen.
        privacy.click(R.id.helpPrivacyAgreeButton)
        val next = shadowOf(privacy).nextStartedActivity
        assertEquals(HelpDefaultApp10::class.java.name, next.component!!.className)
        assertTrue(privacy.isFinishing)

        for (screen in listOf(HelpDefaultApp10::class.java to R.id.helpDefault10AgreeButton,
                HelpDefaultApp79::class.java to R.id.helpDefault79AgreeButton)) {
            // Clearing the agreement first means the assertion below can only pass if this
            // screen's button wrote isAgreed.
            prefs("agreement").edit().clear().commit()
            val help = Robolectric.buildActivity(screen.first).setup().get()
            help.click(screen.second)
            assertTrue(prefs("agreement").getBoolean("isAgreed", false))
            assertEquals(Activity.RESULT_OK, shadowOf(help).resultCode)
            assertTrue(help.isFinishing)
        }
    }

    @Test
    fun helpPageButtonsNavigateBetweenTheFragmentPairs() {
        // Each row gives the activity, its nav host, the start destination and its button, then
        // the second destination and the button that returns; entries are read by index and cast
        // back.
        val pairs = listOf(
            listOf(HelpDefaultApp79::class.java, R.id.helpDefault79NavHost, R.id.First5Fragment, R.id.first5Button, R.id.Second4Fragment, R.id.second4Button),
            listOf(HelpDefaultApp10::class.java, R.id.helpDefault10NavHost, R.id.First6Fragment, R.id.first6Button, R.id.Second5Fragment, R.id.second5Button))
        for (p in pairs) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(p[0] as Class<Activity>).setup().get() as androidx.fragment.app.FragmentActivity
            val nav = (activity.supportFragmentManager.findFragmentById(p[1] as Int) as NavHostFragment).navController
            // The walk goes start, second destination, start again, so both buttons are exercised
            // in one pass.
            assertEquals(p[2], nav.currentDestination!!.id)
            activity.click(p[3] as Int)
            assertEquals(p[4], nav.currentDestination!!.id)
            activity.click(p[5] as Int)
            assertEquals(p[2], nav.currentDestination!!.id)
        }
    }

    @Test
    fun buyWithoutPlayStoreSaysGooglePlayIsNotConnected() {
        val activity = Robolectric.buildActivity(HelpUsActivity::class.java).setup().get()
        // With no Google Play connection in the test environment, the buy click ends in the
        // not-connected toast.
        activity.click(R.id.helpUsBuyButton)
        assertEquals(activity.getString(R.string.helpus_toast_gp_not_connected), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reviewRequestEndsInItsFailedPath() {
        val activity = Robolectric.buildActivity(HelpUsActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        // The review request starts when the screen opens; its failure is only logged under the
        // Callfilter tag and leaves the activity open.
        assertTrue(ShadowLog.getLogsForTag("Callfilter").any { it.msg.startsWith("In-app review request failed (2)") })
    }

    @Test
    fun licenceRefreshWithBackendUnreachableSaysNoInternet() {
        // A stored token and order give the refresh a purchase to send to the licence server.
        prefs("Settings").edit().putString("token", "t1").putString("order", "GPA.1").commit()
        val activity = Robolectric.buildActivity(SubscriptionManagerActivity::class.java).setup().get()
        activity.click(R.id.subscriptionRefreshButton)
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        // An unreachable server leaves isSubscribed false, and the state text falls back to no
        // active subscription.
        assertFalse(prefs("Settings").getBoolean("isSubscribed", false))
        assertEquals("No active subscription", activity.text(R.id.subscriptionStateText))
    }

    @Test
    fun purchaseIsStoredButOnlyTheLicenceServerTurnsPremiumOn() {
        val handler = PurchasesUpdatedHandler(BillingManager(app), app)
        // A result whose field a is 1, with a null purchase list, stores nothing.
        handler.onPurchasesUpdated(e_2().apply { a = 1 }, null)
        assertEquals(null, prefs("Settings").getString("token", null))

        // The purchase JSON carries purchaseToken and orderId, with an empty signature; the
        // handler copies both into Settings.
        val purchase = Purchase("{\"purchaseToken\":\"t1\",\"orderId\":\"GPA.1\"}", "")
        handler.onPurchasesUpdated(e_2().apply { a = 0 }, listOf(purchase))
        assertEquals("t1", prefs("Settings").getString("token", null))
        assertEquals("GPA.1", prefs("Settings").getString("order", null))
        // Storing the purchase starts a licence check; it writes subDate "0" and isSubscribed
        // stays false.
        awaitLicenceCheck()
        assertFalse(prefs("Settings").getBoolean("isSubscribed", false))
    }

    @Test
    fun validCoinOrderIdIsSavedAndCheckedAndRefreshSaysNoInternet() {
        val activity = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        // A full order id in this shape is accepted, while the shorter GPA.123 in the next test is
        // rejected.
        val id = "GPA.1234-5678-9012-34567"
        activity.findViewById<EditText>(R.id.orderInput)!!.setText(id)
        activity.click(R.id.coinActivateButton)
        assertEquals(activity.getString(R.string.coin_id_enteres_and_saved), activity.text(R.id.orderStatus))
        assertEquals(id, prefs("Settings").getString("coinOrder", null))
        // A coin order is marked by the fixed token "coin" rather than a Play purchase token.
        assertEquals("coin", prefs("Settings").getString("token", null))
        awaitLicenceCheck()

        // A pull to refresh asks the licence server again; with none reachable the screen says so.
        activity.b.refreshLayout.isRefreshing = true
        // onRefresh clears the spinner at once, before the server answer arrives.
        CrashReportCallbacks(activity).onRefresh()
        assertFalse(activity.b.refreshLayout.isRefreshing)
        val end = System.currentTimeMillis() + 10000
        // The answer is posted back from a background thread, so each round sleeps and then idles
        // the looper until the status text shows no internet or 10 s pass.
        while (activity.text(R.id.orderStatus) != activity.getString(R.string.no_internet) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(activity.getString(R.string.no_internet), activity.text(R.id.orderStatus))
    }

    @Test
    fun invalidCoinOrderIdShowsNotValid() {
        val activity = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.orderInput)!!.setText("GPA.123")
        activity.click(R.id.coinActivateButton)
        assertEquals(activity.getString(R.string.coin_order_id_is_not_valid), activity.text(R.id.orderStatus))
        // A rejected id is never stored as coinOrder.
        assertEquals(null, prefs("Settings").getString("coinOrder", null))
    }

    @Test
    fun copyIdPutsTheAppIdOnTheClipboard() {
        // The copy button reads this key from the Security preferences and puts it on the
        // clipboard.
        prefs("Security").edit().putString("key", "app-id-42").commit()
        val activity = Robolectric.buildActivity(SubscriptionManagerActivity::class.java).setup().get()
        activity.click(R.id.subscriptionCopyIdButton)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("app-id-42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.settings_toast_app_id_copied), ShadowToast.getTextOfLatestToast())
    }
}
