/*
 * Tests ScreeningService the way Telecom uses it. screen() binds a new service, builds a
 * ParcelableCall and calls screenCall through the binder, with a local ICallScreeningAdapter that
 * collects every response; the last response is the verdict. Each verdict is then checked against
 * RecentCalls rows in CallHistoryDb, notifications by id, pending job ids and the "Main" block
 * counter. Tests set up the sources a decision can come from (BlacklistDb entries, CallsCacheDb
 * rows, zdata files under filesDir, the contacts provider and BackendStandIn) and the Settings
 * keys that change the path. The order shown is lists before cache, and cache before the delta and
 * main files.
 */
package callfilter.app.services

import android.Manifest
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telecom.ParcelableCall
import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem
import app.pelsanor.CallHistoryDb
import app.pelsanor.CallsCacheDb
import app.pelsanor.PhoneRecord
import androidx.recyclerview.widget.RecyclerView
import callfilter.app.MainActivity
import callfilter.app.R
import callfilter.app.stub.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.widget.TextView
import com.android.internal.telecom.ICallScreeningAdapter
import com.android.internal.telecom.ICallScreeningService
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
import java.io.ByteArrayOutputStream
import java.io.File

/** ScreeningService as Telecom runs it: bound, then screenCall through the binder. */
@RunWith(RobolectricTestRunner::class)
class ScreeningServiceTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * One list per test instance, shared by every screen() call in that test, so tests that need
     * one call's responses clear it first.
     */
    private val responses = mutableListOf<CallScreeningService.ParcelableCallResponse>()
    private val adapter = object : ICallScreeningAdapter.Stub() {
        override fun onScreeningResponse(callId: String?, component: android.content.ComponentName?, response: CallScreeningService.ParcelableCallResponse?) {
            // Null responses are dropped, so responses.last() only sees real verdicts.
            response?.let { responses.add(it) }
        }
    }

    /** Contacts provider stand-in for the test: one contact, +79160100100. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(projection).apply { if (uri.lastPathSegment == "+79160100100") addRow(arrayOf<Any>(1, "+79160100100", "Ann")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun settings() = app.getSharedPreferences("Settings", Context.MODE_PRIVATE)

    /**
     * A new service instance is created and bound for each call, so each screening starts from a
     * new service and only stored data carries over.
     */
    private fun screen(number: String?, direction: Int = Call.Details.DIRECTION_INCOMING): CallScreeningService.ParcelableCallResponse {
        val binder = Robolectric.buildService(ScreeningService::class.java).create().get()
            .onBind(Intent(CallScreeningService.SERVICE_INTERFACE))
        // A null number gives a null handle, which is how a hidden caller is shown. The list
        // fields are set to empty lists rather than left unset.
        val call = ParcelableCall.ParcelableCallBuilder().setId("call1").setCallDirection(direction)
            .setHandle(number?.let { Uri.fromParts("tel", it, null) }).setCannedSmsResponses(emptyList())
            .setChildCallIds(emptyList()).setConferenceableCallIds(emptyList()).createParcelableCall()
        // In the same process asInterface returns the local stub, so screenCall runs directly on
        // the service.
        ICallScreeningService.Stub.asInterface(binder).screenCall(adapter, call)
        // Draining the main looper lets posted screening work finish and send its response before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        // last() throws if the service has not answered at all.
        return responses.last()
    }

    private fun history(): List<List<Any>> {
        val c = CallHistoryDb(app).readableDatabase
            .rawQuery("SELECT phone, type, type_data, already FROM RecentCalls ORDER BY id", null)
        val rows = mutableListOf<List<Any>>()
        while (c.moveToNext()) rows.add(listOf(c.getString(0), c.getString(1), c.getString(2), c.getInt(3)))
        c.close()
        return rows
    }

    private fun notification(id: Int) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)

    private fun jobs() = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.map { it.id }

    /**
     * A rejected call must be both disallowed and rejected; a call that is only silenced does not
     * count.
     */
    private fun rejected(r: CallScreeningService.ParcelableCallResponse) = r.shouldDisallowCall() && r.shouldRejectCall()

    /**
     * Allowed means not disallowed; silencing may still be set.
     */
    private fun allowed(r: CallScreeningService.ParcelableCallResponse) = !r.shouldDisallowCall()

    /**
     * Little-endian four bytes: le(1) gives 1, 0, 0, 0 and le(258) gives 2, 1, 0, 0.
     */
    private fun le(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

    /** Writes files/<dir>/db<prefix>.zdata in format 1: number without its first three digits, <type><cat>. */
    private fun zdata(dir: String, prefix: String, key: Int, typeCat: Int) {
        val out = ByteArrayOutputStream()
        // The bytes are written in this order: the two header letters, le(1), a single byte 1, the
        // key in four bytes, then typeCat. For "+79160007000" with prefix "791", the key is
        // 60007000.
        out.write("ZI".toByteArray()); out.write(le(1)); out.write(1); out.write(le(key)); out.write(typeCat)
        File(app.filesDir, dir).mkdirs()
        // Longer prefixes use the same key rule: prefixes "79160" and "791600" still take the key
        // from the number without "791", as in 60008000 and 60009000.
        File(app.filesDir, "$dir/db$prefix.zdata").writeBytes(out.toByteArray())
    }

    @Test
    fun outgoingAndPausedCallsAreAllowedAtOnce() {
        // An outgoing call is allowed before any check, and so is an incoming one while a pause
        // deadline is in the future.
        assertTrue(allowed(screen("+79160001234", Call.Details.DIRECTION_OUTGOING)))
        settings().edit().putLong("disable", System.currentTimeMillis() + 60000).commit()
        assertTrue(allowed(screen("+79160001234")))
        // Neither call is written to the history.
        assertTrue(history().isEmpty())
    }

    @Test
    fun hiddenNumbersAreBlockedByDefaultRecordedAndNotified() {
        assertTrue(rejected(screen(null)))
        // A hidden caller is rejected by default and recorded with type "1" and data "1000", and
        // notification 1 is posted.
        assertEquals(listOf("1", "1000"), history().single().subList(1, 3))
        assertNotNull(notification(1))
        // With blockHiddenSet false, the hidden call is allowed and recorded as "5"/"5000".
        settings().edit().putBoolean("blockHiddenSet", false).commit()
        assertTrue(allowed(screen(null)))
        assertEquals(listOf("5", "5000"), history()[1].subList(1, 3))
    }

    @Test
    fun listsDecideFirstAndARepeatIsMarkedAlready() {
        val db = BlacklistDb(app)
        db.addToBlacklist(BwItem("+79160002000", 1, "Robot", null), app)
        // With useMasks on, the trailing "*" entry matches any number that starts with
        // "+79160003", such as "+79160003999".
        db.addToBlacklist(BwItem("+79160003*", 1, "Range", null), app)
        db.addToBlacklist(BwItem("+79160004000", 2, "Friend", null), app)
        settings().edit().putBoolean("useMasks", true).commit()
        assertTrue(rejected(screen("+79160002000")))
        assertTrue(rejected(screen("+79160003999")))
        assertTrue(allowed(screen("+79160004000")))
        // A repeat of a blocked number is still rejected, but it is recorded with type "0", data
        // "0" and already = 1.
        assertTrue(rejected(screen("+79160002000")))
        assertEquals(listOf(
            listOf("+79160002000", "1", "1091", 0), listOf("+79160003999", "1", "1091", 0),
            listOf("+79160004000", "5", "5091", 0), listOf("+79160002000", "0", "0", 1)), history())
        assertNotNull(notification(1))
    }

    @Test
    fun contactsOnlyRejectsStrangersAndIgnoredContactsPassUnrecorded() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        settings().edit().putBoolean("expectContacts", true).commit()
        // Without READ_CONTACTS the contacts-only rule does not reject, so the permission has to
        // be granted before the stranger is blocked.
        assertTrue(allowed(screen("+79160005000")))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertTrue(rejected(screen("+79160005000")))
        assertTrue(allowed(screen("+79160100100")))
        // Only the stranger's rejection increments blockCounter; the contact's call does not.
        assertEquals(1, app.getSharedPreferences("Main", Context.MODE_PRIVATE).getInt("blockCounter", 0))
        // history()[0] is the allowed call made before the permission; the stranger is "2"/"209"
        // and the contact "4"/"409".
        assertEquals(listOf("2", "209"), history()[1].subList(1, 3))
        assertEquals(listOf("4", "409"), history()[2].subList(1, 3))
        settings().edit().putBoolean("expectContacts", false).putBoolean("ignoreContacts", true).putBoolean("hideContacts", true).commit()
        assertTrue(allowed(screen("+79160100100")))
        // With ignoreContacts and hideContacts on, the contact is allowed and no fourth row is
        // written.
        assertEquals(3, history().size)
    }

    @Test
    fun cacheThenDeltaThenMainFilesDecideWithTheDbErrorOnlyForListedFiles() {
        CallsCacheDb(app).insertCall(PhoneRecord("+79160006000", "", "", "1", "1131"))
        // A cache row decides on its own, giving "1"/"1131".
        assertTrue(rejected(screen("+79160006000")))
        zdata("dddata", "791", 60007000, 14)
        assertTrue(rejected(screen("+79160007000")))
        zdata("zzdata", "79160", 60008000, 23)
        assertTrue(allowed(screen("+79160008000")))
        zdata("zzdata", "791600", 60009000, 17)
        assertTrue(rejected(screen("+79160009000")))
        // The history expects typeCat 14 and 17 to be rejected as type "1" with data "104" and
        // "107", and typeCat 23 to be allowed as type "5" with data "203".
        assertEquals(listOf(listOf("1", "1131"), listOf("1", "104"), listOf("5", "203"), listOf("1", "107")),
            history().map { it.subList(1, 3) })
        // index.dat lists the files expected in zzdata. A listed file that is missing only matters
        // when it is the one a number needs: db1666.zdata is missing, but "+79260001111" does not
        // use it, so no error notification is posted.
        File(app.filesDir, "zzdata/index.dat").writeText("db791600.zdata\ndb1666.zdata\n")
        assertTrue(allowed(screen("+79260001111")))
        assertNull(notification(44))
        // Now db792.zdata is listed but absent, and the same number needs it, so the
        // database-error notification 44 appears.
        File(app.filesDir, "zzdata/index.dat").writeText("db792.zdata\n")
        screen("+79260001111")
        assertNotNull(notification(44))
    }

    @Test
    fun responsesFollowMuteAndPassiveModesAndBlockedCallsAreReported() {
        BlacklistDb(app).addToBlacklist(BwItem("+79160002000", 1, "Robot", null), app)
        settings().edit().putBoolean("muteCalls", true).commit()
        val muted = screen("+79160002000")
        // With muteCalls on, a blocked call is silenced instead of rejected.
        assertTrue(muted.shouldSilenceCall() && !muted.shouldRejectCall())
        zdata("dddata", "791", 60007000, 14)
        screen("+79160007000")
        // A call blocked from the delta file schedules job 1766, the block-notifier job.
        assertTrue(1766 in jobs())
        settings().edit().putBoolean("passiveMode", true).commit()
        // Clearing first makes responses.first() this call's response.
        responses.clear()
        screen("+79160002000")
        assertTrue(allowed(responses.first()))
        // In passive mode the call is allowed and AlertService is started instead.
        assertEquals(AlertService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
    }

    @Test
    fun unknownNumbersRaiseTheQuestionUnlessNotAsk() {
        File(app.filesDir, "zzdata").mkdirs()
        // An empty index lists no files, so the number is unknown; it is allowed and question
        // notification 33 is posted.
        File(app.filesDir, "zzdata/index.dat").writeText("")
        assertTrue(allowed(screen("+79160001111")))
        assertNotNull(notification(33))
        // Cancelling all notifications clears the way for checking that notAsk posts no new
        // question.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        settings().edit().putBoolean("notAsk", true).commit()
        screen("+79160001112")
        assertNull(notification(33))
        // With notAsk on, no question is posted, but the call is still recorded.
        assertFalse(history().isEmpty())
    }

    @Test
    fun subscribersAskTheBackendFirstAndFallThroughWhenItFailsOrSaysZero() {
        settings().edit().putBoolean("isSubscribed", true).commit()
        CallsCacheDb(app).insertCall(PhoneRecord("+79160006000", "", "", "1", "1131"))
        // Before the backend is started, the subscriber's call falls through the failed request
        // and is allowed, leaving a "0"/"0" row.
        assertTrue(allowed(screen("+12025550102")))
        val backend = BackendStandIn.start()
        try {
            // The running backend rejects this number, giving "1"/"193".
            assertTrue(rejected(screen("+12025550102")))
            // For the cached number the backend answer does not decide, so the cache row "1131"
            // does.
            assertTrue(rejected(screen("+79160006000")))
        } finally {
            // The server is shut down even when an assertion inside the try fails.
            backend.shutdown()
        }
        assertEquals(listOf(listOf("0", "0"), listOf("1", "193"), listOf("1", "1131")), history().map { it.subList(1, 3) })
    }

    @Test
    fun aBlockedCallIsRejectedNotifiedAndShownAsBlockedInRecentCalls() {
        BlacklistDb(app).addToBlacklist(BwItem("+79160002000", 1, "Robot", null), app)
        assertTrue(rejected(screen("+79160002000")))
        assertNotNull(notification(1))
        // The rejected repeat is stored (already = 1) but not listed.
        assertTrue(rejected(screen("+79160002000")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mainBottomNav)!!.selectedItemId = R.id.navRecent
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.recentList)!!
        // The rejected repeat is stored with already = 1, so the list still has one row.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("+79160002000", row.findViewById<TextView>(R.id.recentPhone)!!.text.toString())
        // startsWith is used because the row's type text may add more after the blocked label.
        assertTrue(row.findViewById<TextView>(R.id.recentType)!!.text.startsWith(main.getString(R.string.main_recent_blocked)))
    }
}
