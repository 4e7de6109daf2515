/*
 * Robolectric tests for the secondary screens (the pause dialog, database-update settings, passive
 * mode, unsafe settings and cache management) and for the background parts: AlertService,
 * BlockNotifierService, the update alarm and CallService. Most checks read the shared "Settings"
 * preferences, because those screens write the keys the screening code reads. waitFor awaits work
 * that runs on other threads by polling for up to 15 s. Telecom objects with no public constructor
 * are built through ReflectionHelpers, and a dynamic proxy over IInCallAdapter records which
 * adapter methods the call uses.
 */
package callfilter.app

import android.app.AlarmManager
import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.telecom.Call
import android.telecom.InCallAdapter
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.billing.BillingManager
import app.billing.CallStateHolder
import app.billing.DbUpdateHelper
import app.pelsanor.CallsCacheDb
import app.pelsanor.PhoneRecord

import callfilter.app.services.AlertService
import callfilter.app.services.BlockNotifierService
import callfilter.app.services.CallService
import callfilter.app.services.ScreeningService
import callfilter.app.ui.CacheManagement

import com.android.internal.telecom.IInCallAdapter
import com.google.android.material.switchmaterial.SwitchMaterial

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowJobService
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

import java.lang.reflect.Proxy

import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the preferences are looked up again on each use and always reflect the latest
     * commits.
     */
    private val settings get() = app.getSharedPreferences("Settings", Context.MODE_PRIVATE)

    /**
     * Checks the condition every 50 ms for up to 15 s. On timeout it simply returns, and the
     * assertion after it reports the failure.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!what() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun threeHourButtonStoresDeadlineAndCloses() {
        val activity = Robolectric.buildActivity(DisableSecurityActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.disable3h)!!.performClick()
        // The expected deadline is taken after the click, so it is a little later than the stored
        // one. Three hours is 10,800,000 ms, and up to 5 s of drift is allowed.
        val expected = System.currentTimeMillis() + 3 * 60 * 60 * 1000L
        assertTrue(abs(settings.getLong("disable", 0) - expected) < 5000)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun freeUserOnlineModeSwitchTurnsItselfOff() {
        val activity = Robolectric.buildActivity(DbUpdateSetActivity::class.java).setup().get()
        val switch = activity.bi.onlineModeSwitch
        // Without "isSubscribed", online mode starts off.
        assertFalse(switch.isChecked)
        switch.performClick()
        // For a free user the click is undone at once, and a toast explains why.
        assertFalse(switch.isChecked)
        assertEquals(activity.getString(R.string.db_toast_only_sponsors_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun subscriberOnlineModeDefaultsOnAndRefreshFollowsSubscription() {
        // The flag is stored before launch, so the screen starts with online mode on.
        settings.edit().putBoolean("isSubscribed", true).commit()
        val activity = Robolectric.buildActivity(DbUpdateSetActivity::class.java).setup().get()
        val switch = activity.bi.onlineModeSwitch
        assertTrue(switch.isChecked)
        switch.performClick()
        // Each toggle stores "onlineMode" at once; the opposite default in each read makes a
        // missing key fail.
        assertFalse(settings.getBoolean("onlineMode", true))
        switch.performClick()
        assertTrue(settings.getBoolean("onlineMode", false))
        // The subscription lapses; a swipe refresh shows it and turns online mode off.
        settings.edit().putBoolean("isSubscribed", false).commit()
        // mListener is SwipeRefreshLayout's private listener. Calling onRefresh through it runs
        // the refresh without having to simulate a swipe gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(activity.bi.refreshLayout, "mListener").onRefresh()
        assertFalse(switch.isChecked)
        assertEquals(activity.getString(R.string.more_db_not_subscribed), activity.bi.statusText.text.toString())
        // The refresh spinner must be stopped once the subscription check has shown its result.
        assertFalse(activity.bi.refreshLayout.isRefreshing)
    }

    @Test
    fun subscribeWithoutPlayStoreShowsNotConnected() {
        // Clearing the singleton makes the activity create a new BillingManager. With no Play
        // billing service present, it gets no product details.
        BillingManager.instance = null
        val activity = Robolectric.buildActivity(DbUpdateSetActivity::class.java).setup().get()
        activity.bi.subscribeButton.performClick()
        assertEquals(activity.getString(R.string.helpus_toast_gp_not_connected), ShadowToast.getTextOfLatestToast())
        assertNull(BillingManager.instance!!.monthlySkuDetails)
        assertFalse(settings.getBoolean("isSubscribed", false))
        // No purchase screen is started when product details are missing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun passiveAndHybridSwitchesStoreAndRestoreTheirKeys() {
        val activity = Robolectric.buildActivity(PassiveModeActivity::class.java).setup().get()
        activity.findViewById<SwitchMaterial>(R.id.passiveSwitch)!!.performClick()
        activity.findViewById<SwitchMaterial>(R.id.hybridSwitch)!!.performClick()
        assertTrue(settings.getBoolean("passiveMode", false))
        assertTrue(settings.getBoolean("hybridMode", false))
        // The controller is kept so that its pause and resume can later make the screen recheck
        // permissions.
        val againCtl = Robolectric.buildActivity(PassiveModeActivity::class.java).setup()
        val again = againCtl.get()
        assertTrue(again.findViewById<SwitchMaterial>(R.id.passiveSwitch)!!.isChecked)
        assertTrue(again.findViewById<SwitchMaterial>(R.id.hybridSwitch)!!.isChecked)
        // Permissions: overlay missing -> its settings screen opens (68) with the phone-state request;
        // once granted, the view says so on return.
        ShadowSettings.setCanDrawOverlays(false)
        again.findViewById<Button>(R.id.passivePermissionsButton)!!.performClick()
        // The button starts two activities for result. Mapping request code to action lets the
        // test find the overlay request by code 68, whatever order they were started in.
        val requests = List(2) { shadowOf(again).nextStartedActivityForResult }.associate { it.requestCode to it.intent.action }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, requests[68])
        assertEquals(again.getString(R.string.more_passive_overlay_missing), again.findViewById<TextView>(R.id.overlayPermissionText)!!.text.toString())
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        // The permission texts are refreshed on resume, so a pause and resume shows the newly
        // granted overlay and phone-state permissions.
        againCtl.pause().resume()
        assertEquals(again.getString(R.string.more_passive_overlay_granted), again.findViewById<TextView>(R.id.overlayPermissionText)!!.text.toString())
        assertEquals(again.getString(R.string.more_passive_phone_granted), again.findViewById<TextView>(R.id.phonePermissionText)!!.text.toString())
    }

    @Test
    fun unsafeSettingsSwitchesStoreTheKeysScreeningReads() {
        // Each switch id is mapped to the Settings key it writes.
        val ids = mapOf(
            R.id.muteCallsSwitch to "muteCalls", R.id.expectContactsSwitch to "expectContacts",
            R.id.compactModeSwitch to "compactMode", R.id.hideContactsSwitch to "hideContacts",
            R.id.notAskSwitch to "notAsk", R.id.useMasksSwitch to "useMasks"
        )
        // Granting contacts access first lets the contacts-related switches store their keys at
        // once, instead of waiting for a permission result as the next test shows.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(UnsafeSettings::class.java).setup().get()
        for ((id, key) in ids) {
            activity.findViewById<SwitchMaterial>(id)!!.performClick()
            // The key is the assertion message, so a failure names the switch.
            assertTrue(key, settings.getBoolean(key, false))
        }
        val again = Robolectric.buildActivity(UnsafeSettings::class.java).setup().get()
        for (id in ids.keys) assertTrue(again.findViewById<SwitchMaterial>(id)!!.isChecked)
        // Turning a switch off writes false as well; the default true would hide a missing write.
        again.findViewById<SwitchMaterial>(R.id.expectContactsSwitch)!!.performClick()
        assertFalse(settings.getBoolean("expectContacts", true))
        again.findViewById<Button>(R.id.cacheButton)!!.performClick()
        assertEquals(CacheManagement::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun contactsOnlyIsStoredOnlyOnceTheContactsPermissionIsGranted() {
        val activity = Robolectric.buildActivity(UnsafeSettings::class.java).setup().get()
        val switch = activity.findViewById<SwitchMaterial>(R.id.expectContactsSwitch)!!
        val contacts = arrayOf(android.Manifest.permission.READ_CONTACTS)
        switch.performClick()
        // Turning on the contacts-only switch without the permission asks for it under
        // UnsafeSettings.CONTACTS_REQUEST and stores nothing yet.
        assertEquals(UnsafeSettings.CONTACTS_REQUEST, shadowOf(activity).lastRequestedPermission.requestCode)
        assertFalse(settings.getBoolean("expectContacts", false))
        activity.onRequestPermissionsResult(UnsafeSettings.CONTACTS_REQUEST, contacts, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial both unchecks the switch and leaves the key unset.
        assertFalse(switch.isChecked)
        assertFalse(settings.getBoolean("expectContacts", false))
        // Asked again from a new screen (Android answers a second request in flight with nothing).
        val again = Robolectric.buildActivity(UnsafeSettings::class.java).setup().get()
        again.findViewById<SwitchMaterial>(R.id.expectContactsSwitch)!!.performClick()
        shadowOf(app).grantPermissions(contacts[0])
        again.onRequestPermissionsResult(UnsafeSettings.CONTACTS_REQUEST, contacts, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The key is stored only when the granted result arrives.
        assertTrue(settings.getBoolean("expectContacts", false))
    }

    @Test
    fun cacheManagementListsAndClearsTheCache() {
        // Cache rows are phone, two empty fields, type and type data.
        CallsCacheDb(app).insertCall(PhoneRecord("79161234567", "", "", "1", "1041"))
        CallsCacheDb(app).insertCall(PhoneRecord("4951112233", "", "", "5", "5051"))
        val activity = Robolectric.buildActivity(CacheManagement::class.java).setup().get()
        // Lines are compared as a set, so the order the screen lists them in does not matter.
        val lines = activity.b.textField.text.toString().split("\n").toSet()
        assertEquals(setOf("79161234567", "4951112233"), lines)
        activity.b.clearButton.performClick()
        // Clearing empties the shown text as well as the table.
        assertEquals("", activity.b.textField.text.toString())
        // use closes the database and the cursor even when an assertion throws.
        CallsCacheDb(app).readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM CallsCache", null).use { assertEquals(0, it.count) }
        }
    }

    @Test
    fun alertServiceShowsAndRemovesItsOverlay() {
        // Overlay permission is granted, so the alert can add its window.
        ShadowSettings.setCanDrawOverlays(true)
        ScreeningService.startAlert(app, "Scam", 1, "")
        // The shadow only records the service start, so the test creates the service itself with
        // that intent.
        val intent = shadowOf(app).nextStartedService
        val controller = Robolectric.buildService(AlertService::class.java, intent).create().startCommand(0, 1)
        val service = controller.get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The window-manager shadow lists the views added to it, which is how the overlay is
        // found.
        val wm = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        assertEquals(1, wm.views.size)
        val overlay = wm.views[0]
        assertEquals("Scam", overlay.findViewById<TextView>(R.id.alertText)!!.text.toString())
        overlay.findViewById<Button>(R.id.alertCloseButton)!!.performClick()
        // Closing removes the overlay and stops the service.
        assertEquals(0, wm.views.size)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun blockNotifierWithNoBackendAsksForReschedule() {
        val screening = Robolectric.buildService(ScreeningService::class.java).create().get()
        // The ScreeningService instance is passed as the Context the scheduling call needs.
        ScreeningService.scheduleBlockNotifier(screening, "+79161234567")
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val job = shadowOf(scheduler).getPendingJob(1766)!!
        assertEquals(BlockNotifierService::class.java.name, job.service.className)
        // The job stores the number without its "+": "+79161234567" becomes "79161234567".
        assertEquals("79161234567", job.extras.getString("phone"))
        val service = Robolectric.buildService(BlockNotifierService::class.java).create().get()
        // JobParameters is built through its constructor with only the job id and extras filled
        // in.
        val params = JobParameters(null, null, 1766, job.extras, null, null, 0, false, false, false, null, null, null)
        // Returning true means the job continues on another thread, so the test waits for
        // jobFinished.
        assertTrue(service.onStartJob(params))
        val shadow = Shadow.extract<ShadowJobService>(service)
        waitFor { shadow.isJobFinished }
        assertTrue(shadow.isJobFinished)
        // With no backend reachable, the job finishes and asks to be rescheduled.
        assertTrue(shadow.isRescheduleNeeded)
    }

    @Test
    fun updateAlarmRunsTheUpdateOnLoopbackOnly() {
        DbUpdateHelper(app).scheduleUpdates()
        // The alarm is not fired by itself; its PendingIntent's saved intent is broadcast by hand,
        // and idle() delivers it.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        val intent = shadowOf(alarm.operation).savedIntent
        app.sendBroadcast(intent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val keys = listOf("nsIp", "nsApiIp", "nsApi2Ip", "nsApiSkIp")
        // The update writes the four resolved addresses from another thread, so the test waits
        // until all four keys exist.
        waitFor { keys.all { settings.getString(it, null) != null } }
        for (key in keys) assertEquals(key, "127.0.0.1", settings.getString(key, null))
    }

    @Test
    fun inCallServiceHandsTheCallToCallActivity() {
        val actions = mutableListOf<String>()
        // Every adapter method returns null, which suits methods that return nothing, and the
        // proxy records each method name in the order it was called.
        val binder = Proxy.newProxyInstance(IInCallAdapter::class.java.classLoader, arrayOf(IInCallAdapter::class.java)) { _, m, _ ->
            actions.add(m.name); null
        } as IInCallAdapter
        // Call has no public constructor, so it is built by reflection with no Phone, the id
        // "call1", the recording adapter and this app's package name.
        val call = ReflectionHelpers.callConstructor(
            Call::class.java,
            ClassParameter.from(android.telecom.Phone::class.java, null),
            ClassParameter.from(String::class.java, "call1"),
            ClassParameter.from(InCallAdapter::class.java, InCallAdapter(binder)),
            ClassParameter.from(String::class.java, app.packageName),
            ClassParameter.from(Int::class.javaPrimitiveType, 35)
        )
        // Only the handle is set, and it carries the number CallActivity is expected to show.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:79161234567")).build())
        val service = Robolectric.buildService(CallService::class.java).create().get()
        service.onCallAdded(call)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        // The activity is started from a service context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val activity = Robolectric.buildActivity(CallActivity::class.java, started).setup().get()
        assertEquals("79161234567", activity.findViewById<TextView>(R.id.callNumber)!!.text.toString())
        activity.findViewById<Button>(R.id.answerButton)!!.performClick()
        activity.findViewById<Button>(R.id.endCallButton)!!.performClick()
        // The two buttons reach the adapter as answerCall then disconnectCall, in click order.
        assertEquals(listOf("answerCall", "disconnectCall"), actions)
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED)
        // The disconnected state reaches CallActivity through the call's callback and finishes it.
        assertTrue(activity.isFinishing)
        service.onCallRemoved(call)
        // Removing the call clears the shared CallStateHolder.
        assertNull(CallStateHolder.currentCall)
    }
}
