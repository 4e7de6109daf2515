/*
 * Robolectric tests drive MainActivity through its bottom navigation. They check what the status,
 * recent-calls and settings fragments show from the "Main", "Settings" and "Security" preference
 * files and from CallHistoryDb, and what those screens write back. Every tab switch goes through
 * open(), which sets the selected item and then drains the main looper so that fragment show/hide
 * work and posted updates finish before any assertion. Recent-call rows exist only after
 * recentRows() measures and lays out the RecyclerView by hand, so row() must come after it. The
 * last tests cover the question notification and AskActivity, checking their effects through
 * BlacklistDb.findEntry.
 */
package callfilter.app

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.notifications.QuestionNotifier
import app.pelsanor.BlacklistDb
import app.pelsanor.BwAnswer
import app.pelsanor.CallHistoryDb
import app.pelsanor.PhoneRecord
import app.recent.RecentViewHolder
import app.state.AppState
import callfilter.app.ui.settings.SettingsFragment
import callfilter.app.ui.status.StatusFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MainActivity with its status, recent-calls and settings screens; the question screen and its notification. */
@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    /**
     * Robolectric builds a fresh application for each test, so preference files and databases
     * written here start empty in every test.
     */
    private val ctx: Context = RuntimeEnvironment.getApplication()

    private fun prefs(name: String) = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Robolectric's main looper is paused by default, so posted work and fragment transactions
     * wait in its queue until idle() runs them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * setup() takes the activity through create, start and resume, so the tagged fragments are
     * attached when get() returns.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun status(a: MainActivity) = a.supportFragmentManager.findFragmentByTag("status") as StatusFragment
    private fun settings(a: MainActivity) = a.supportFragmentManager.findFragmentByTag("settings") as SettingsFragment

    /**
     * Setting selectedItemId fires the navigation listener the same way a tap would, and idle()
     * then lets the resulting fragment transaction commit.
     */
    private fun open(a: MainActivity, item: Int) {
        a.findViewById<BottomNavigationView>(R.id.mainBottomNav)!!.selectedItemId = item
        idle()
    }

    /**
     * Views are not laid out without a real window, so the adapter has no view holders until the
     * list is measured and laid out. An exact 1080x1920 pass binds the rows that fit, and a second
     * call re-binds them after the data changes.
     */
    private fun recentRows(a: MainActivity): RecyclerView {
        val list = a.findViewById<RecyclerView>(R.id.recentList)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out, and
     * the cast then throws, so this is only valid after recentRows.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i) as RecentViewHolder

    @Test
    fun launcherShowsTheStatusScreenAndWritesTheInstallIdOnce() {
        val a = launch()
        // The default "" makes a missing key fail the isNotEmpty check below.
        val key = prefs("Security").getString("key", "")!!
        assertTrue(key.isNotEmpty())
        assertTrue(status(a).isVisible)
        assertTrue(settings(a).isHidden)
        // A second launch on the same application reads the same "Security" file, so an unchanged
        // key shows that an existing id is not replaced.
        launch()
        assertEquals(key, prefs("Security").getString("key", ""))
    }

    @Test
    fun statusScreenShowsStoredCountersAndTheDisableCountdown() {
        // commit() writes synchronously, so the values are on disk before the activity reads them
        // during launch.
        prefs("Main").edit().putInt("blockCounter", 7).putInt("dbSize", 1234).putString("dbUpdateDate", "01.02.2026 10:00").commit()
        // The deadline is now + 90 min + 30 s. Another test expects one hour left to show as "0 h
        // 59 min", so minutes are counted down. The extra 30 s keeps the elapsed milliseconds from
        // turning 1 h 30 min into 1 h 29 min.
        prefs("Settings").edit().putLong("disable", System.currentTimeMillis() + 90 * 60_000L + 30_000L).commit()
        val b = status(launch()).binding
        assertEquals("Calls blocked: 7", b.blockedNums.text.toString())
        assertEquals("Numbers in database: 1234", b.dbSize.text.toString())
        assertEquals("Last update: 01.02.2026 10:00", b.lastUpdate.text.toString())
        assertEquals("Protection paused for 1 h 30 min", b.textView12.text.toString())
        assertEquals(View.GONE, b.textView13.visibility)
        // A deadline still in the future makes the status read as off, even though nothing else
        // about the role is set up.
        assertEquals("Protection is off", b.textStatus.text.toString())
    }

    @Test
    fun roleButtonAsksForCallScreeningAndTheGrantedRoleTurnsTheStatusOn() {
        val a = launch()
        status(a).binding.button21.performClick()
        // The shadow records the role request instead of showing a system dialog, so the test
        // answers it itself.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.action)
        assertEquals(RoleManager.ROLE_CALL_SCREENING, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // The role is made held before the result is delivered, so that the screen finds it when
        // it reacts to RESULT_OK.
        shadowOf(a.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        val b = status(a).binding
        assertEquals("Protection is on", b.textStatus.text.toString())
        // Once the role is held, the request button is made invisible rather than gone, so the
        // layout keeps its space.
        assertEquals(View.INVISIBLE, b.button21.visibility)
    }

    @Test
    fun refreshDisablesTheButtonUntilTheUpdateEnds() {
        val a = launch()
        val fragment = status(a)
        fragment.binding.buttonRefresh.performClick()
        assertFalse(fragment.updateButton.isEnabled)
        assertEquals("Connecting…", fragment.statusText.text.toString())
        // The backend is unreachable here, so the update ends at once and DispatchRunnable enables the button.
        val deadline = System.currentTimeMillis() + 20_000
        while (!fragment.binding.buttonRefresh.isEnabled && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        assertTrue(fragment.binding.buttonRefresh.isEnabled)
        // Besides the button, the shared AppState flag must also be cleared when the update ends.
        assertFalse(AppState.isUpdating)
    }

    @Test
    fun recentCallsListsTheHistoryNewestFirst() {
        // The record is phone, date, an empty field, type and type data. Type "1" with "1011" is
        // expected below to read "Blocked · Scam", and type "5" with "5000" to read "Allowed".
        CallHistoryDb(ctx).addCall(PhoneRecord("+15550000001", "01.02.2026 9:00", "", "1", "1011"))
        CallHistoryDb(ctx).addCall(PhoneRecord("+15550000002", "01.02.2026 9:05", "", "5", "5000"))
        val a = launch()
        open(a, R.id.navRecent)
        assertTrue(status(a).isHidden)
        val list = recentRows(a)
        assertEquals(2, list.adapter!!.itemCount)
        // The second record added is at position 0, which shows the list puts the newest first.
        assertEquals("+15550000002", row(list, 0).phone.text.toString())
        assertEquals("01.02.2026 9:05", row(list, 0).date.text.toString())
        assertEquals("Allowed", row(list, 0).type.text.toString())
        assertEquals("Blocked · Scam", row(list, 1).type.text.toString())
    }

    @Test
    fun screensShowWhatIsStoredWhenTheAppComesBack() {
        // The controller is kept so the test can drive pause, stop, restart and resume on the same
        // activity instance.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        open(a, R.id.navRecent)
        controller.pause().stop()
        // While the app is away, protection is paused for an hour and a call is screened.
        prefs("Settings").edit().putLong("disable", System.currentTimeMillis() + 3_600_000L).commit()
        CallHistoryDb(ctx).addCall(PhoneRecord("+15550000007", "01.02.2026 9:15", "", "1", "1011"))
        controller.restart().resume()
        idle()
        // One hour minus the milliseconds spent since the write is just under 60 minutes, and
        // counting down gives "0 h 59 min".
        assertEquals("Protection paused for 0 h 59 min", status(a).binding.textView12.text.toString())
        // While paused, the settings button offers to turn protection back on.
        assertEquals(a.getString(R.string.sSettingsTurnOnSec), settings(a).b.button26.text.toString())
        assertEquals(1, recentRows(a).adapter!!.itemCount)
    }

    @Test
    fun statusTabShowsNoPauseAfterProtectionIsTurnedBackOnInSettings() {
        prefs("Settings").edit().putLong("disable", System.currentTimeMillis() + 3_600_000L).commit()
        val a = launch()
        open(a, R.id.navSettings)
        // button26 ends the pause that was stored above, and the status tab must pick this up when
        // it is shown again.
        settings(a).b.button26.performClick()
        open(a, R.id.navStatus)
        assertEquals(View.GONE, status(a).binding.textView12.visibility)
    }

    @Test
    fun recentPopupAddsTheNumberToTheBlackList() {
        CallHistoryDb(ctx).addCall(PhoneRecord("+15550000003", "01.02.2026 9:10", "", "5", "5000"))
        val a = launch()
        open(a, R.id.navRecent)
        val list = recentRows(a)
        row(list, 0).itemView.performClick()
        idle()
        // The popup (recent_list_menu_ok: add to black list, review) is the newest window.
        val wm = WindowManagerGlobal.getInstance()
        // viewRootNames lists the windows in the order they were added, so the last root is the
        // popup opened by the row click.
        val popup = wm.viewRootNames.map { wm.getRootView(it) }.last()
        val items = findList(popup)!!
        assertEquals("Add to black list", items.adapter.getItem(0).toString())
        // Selects position 0 as a tap would; the view argument is null because no item view is
        // needed.
        items.performItemClick(null, 0, 0)
        idle()
        // Adding from the popup stores a type 1 entry for the exact number.
        assertEquals(BwAnswer("", 1), BlacklistDb(ctx).findEntry(ctx, "+15550000003", false))
        // Re-laying out the list re-binds row 0, which must now read as blocked.
        assertEquals("Blocked", row(recentRows(a), 0).type.text.toString())
    }

    /**
     * Depth-first search that returns the first ListView under v, or null when the tree has none.
     */
    private fun findList(v: View): ListView? {
        if (v is ListView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun settingsSwitchWritesItsKey() {
        val a = launch()
        open(a, R.id.navSettings)
        val b = settings(a).b
        // The switch starts on when no "notifyIfBlocking" key has been stored yet.
        assertTrue(b.switchNotifyIfBlock.isChecked)
        b.switchNotifyIfBlock.performClick()
        assertFalse(prefs("Settings").getBoolean("notifyIfBlocking", true))
    }

    @Test
    fun longPressOnTheVersionCopiesTheInstallId() {
        val a = launch()
        open(a, R.id.navSettings)
        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(settings(a).b.textView14.performLongClick())
        val clip = a.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(prefs("Security").getString("key", ""), clip.getItemAt(0).text.toString())
    }

    @Test
    fun refusedContactsPermissionUnchecksTheSwitchThroughTheBroadcast() {
        val a = launch()
        open(a, R.id.navSettings)
        // Leaving and reopening settings rebuilds its view. The receiver registered by the first
        // view has to be gone, because single() throws on zero or several matches.
        open(a, R.id.navStatus)
        open(a, R.id.navSettings)
        // The remade view's receiver is the only one left, and other apps can't reach it.
        val receiver = shadowOf(ctx as android.app.Application).registeredReceivers
            .single { it.intentFilter.hasAction("CONTACTS_NOT_GRANTED") }
        // Masking with both flags isolates the export choice, so the check fails if the receiver
        // was registered as exported or with neither flag.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags and (Context.RECEIVER_EXPORTED or Context.RECEIVER_NOT_EXPORTED))
        val b = settings(a).b
        b.switchIgnoreContacts.performClick()
        // The switch shows on while the permission request with code 61 is pending.
        assertTrue(b.switchIgnoreContacts.isChecked)
        assertEquals(61, shadowOf(a).lastRequestedPermission.requestCode)
        // The result is delivered directly with a denial. idle() then delivers the
        // CONTACTS_NOT_GRANTED broadcast that unchecks the switch and leaves the key false.
        a.onRequestPermissionsResult(61, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertFalse(b.switchIgnoreContacts.isChecked)
        assertFalse(prefs("Settings").getBoolean("ignoreContacts", false))
    }

    @Test
    fun grantedContactsPermissionStoresTheSwitch() {
        val a = launch()
        open(a, R.id.navSettings)
        settings(a).b.switchShowContacts.performClick()
        assertEquals(62, shadowOf(a).lastRequestedPermission.requestCode)
        // The key is not written while request 62 is pending; only the granted result stores it.
        assertFalse(prefs("Settings").getBoolean("showContacts", false))
        // The shadow application is granted the permission too, so that a permission check made
        // while handling the result sees what the system would report after a grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        a.onRequestPermissionsResult(62, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(prefs("Settings").getBoolean("showContacts", false))
    }

    @Test
    fun questionNotificationsDontBlockActionAddsAWhiteListEntry() {
        // The question is posted as notification 33.
        QuestionNotifier(ctx).showQuestion("+15550000004")
        val nm = ctx.getSystemService(NotificationManager::class.java)
        // Action 1 is the "don't block" action; send() fires its PendingIntent, and idle()
        // delivers it.
        shadowOf(nm).getNotification(33).actions[1].actionIntent.send()
        idle()
        assertEquals(BwAnswer("", 2), BlacklistDb(ctx).findEntry(ctx, "+15550000004", false))
        // Handling the action also removes the question notification.
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun askActivityButtonsOpenTheirScreenWithThePhone() {
        val intent = Intent(ctx, AskActivity::class.java).putExtra("phone", "+15550000005")
        // Each button is tried on a new AskActivity, because a click finishes the activity it was
        // made on.
        for ((button, screen) in listOf(R.id.askPositive to addReview_positive::class.java,
                R.id.askNegative to addReview_negative::class.java, R.id.askOpenApp to MainActivity::class.java)) {
            val a = Robolectric.buildActivity(AskActivity::class.java, intent).setup().get()
            a.findViewById<View>(button)!!.performClick()
            val next = shadowOf(a).nextStartedActivity
            // Compares class names from the started intent's component, since the shadow records
            // the intent without starting the screen.
            assertEquals(screen.name, next.component!!.className)
            assertEquals("+15550000005", next.getStringExtra("phone"))
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun askActivityWhiteListButtonAddsTheNumber() {
        val intent = Intent(ctx, AskActivity::class.java).putExtra("phone", "+15550000006")
        val a = Robolectric.buildActivity(AskActivity::class.java, intent).setup().get()
        a.findViewById<View>(R.id.askWhiteList)!!.performClick()
        // The white-list button stores a type 2 entry, the same result as the notification's
        // "don't block" action.
        assertEquals(BwAnswer("", 2), BlacklistDb(ctx).findEntry(ctx, "+15550000006", false))
    }
}
