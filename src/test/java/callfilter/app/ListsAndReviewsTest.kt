/*
 * Robolectric tests for the number lists, the add and edit screen, the review screens and the
 * review-sending job service. Entries are seeded through BlacklistDb and CallHistoryDb, and
 * results are checked both in the visible rows and in the stored rows. openList builds a list for
 * one type; rows reads the phone text of each laid-out row; popupItem works a row's menu through
 * the latest popup window. Sending a review schedules a SendReviewService job and writes a call
 * record, both checked through pendingJob and the databases. The review path runs from the
 * question screen through a negative or positive category screen to the final screen.
 */
package callfilter.app

import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem
import app.pelsanor.CallHistoryDb
import app.pelsanor.CallsCacheDb
import app.pelsanor.PhoneRecord
import callfilter.app.services.SendReviewService
import callfilter.app.ui.bwlist.addBWActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsAndReviewsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The type extra selects which list is shown; tests use 1 and 2, and entries of the other type
     * never appear.
     */
    private fun openList(type: Int): BlackList {
        val list = Robolectric.buildActivity(BlackList::class.java, Intent(ctx, BlackList::class.java).putExtra("type", type))
            .setup().get()
        idle()
        return list
    }

    /**
     * Only rows the RecyclerView has laid out are read; idling first applies adapter updates still
     * queued on the looper.
     */
    private fun rows(list: BlackList): List<String> {
        idle()
        val rv = list.bind.recyclerView
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textView_phone)!!.text.toString() }
    }

    /** Taps the row's menu button, then the popup item with the given title. */
    private fun popupItem(list: BlackList, row: Int, title: String) {
        list.bind.recyclerView.getChildAt(row).findViewById<View>(R.id.imageButton)!!.performClick()
        idle()
        // The row menu opens as a popup whose content is a ListView; first throws, and so fails
        // the test, if no item has the given title.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val pos = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == title }
        menu.performItemClick(null, pos, 0)
        idle()
    }

    private fun pendingJob(): android.app.job.JobInfo {
        val jobs = (ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        // Fails unless exactly one job is pending, so it is called right after the first review
        // has been scheduled.
        assertEquals(1, jobs.size)
        assertEquals(1133, jobs[0].id)
        assertEquals(SendReviewService::class.java.name, jobs[0].service.className)
        return jobs[0]
    }

    @Test
    fun addedNumberShowsInBlackList() {
        val list = openList(1)
        list.bind.addButton.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        // The add screen is started for a result under this request code.
        assertEquals(86, started.requestCode)
        val add = Robolectric.buildActivity(addBWActivity::class.java, started.intent).setup().get()
        add.binding.editTextPhone.setText("+74951234567")
        add.binding.nameInput.setText("Shop")
        add.binding.button.performClick()
        // Saving writes the entry and closes the add screen.
        assertTrue(add.isFinishing)

        // The list shows the new row after the result comes back, even a cancelled one with no
        // data.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("+74951234567"), rows(list))
        assertEquals(View.GONE, list.bind.emptyLabel.visibility)
        assertEquals(BwItem("+74951234567", 1, "Shop", null), BlacklistDb(ctx).listByType(1).single())
    }

    @Test
    fun invalidNumberDisablesSaveAndShowsError() {
        val add = Robolectric.buildActivity(addBWActivity::class.java, Intent(ctx, addBWActivity::class.java).putExtra("type", 1))
            .setup().get()
        // An empty number leaves save disabled.
        assertFalse(add.binding.button.isEnabled)
        add.binding.editTextPhone.setText("12*3")
        assertFalse(add.binding.button.isEnabled)
        // A star in the middle of the number is rejected with the error text.
        assertEquals(ctx.getString(R.string.sBwNumberError), add.binding.editTextPhone.error.toString())
        // A mask (digits and trailing stars) is a valid entry.
        add.binding.editTextPhone.setText("+7495*")
        assertTrue(add.binding.button.isEnabled)
    }

    @Test
    fun editRenamesEntryAndHistoryCompany() {
        BlacklistDb(ctx).addToBlacklist(BwItem("+111222", 2, "Old", null), ctx)
        // The history call shares the entry's phone, so renaming the entry must also rename this
        // call's company.
        CallHistoryDb(ctx).addCall(PhoneRecord("+111222", "01.01.2025 10:00", "Old", "5", "5091"))
        val controller = Robolectric.buildActivity(BlackList::class.java, Intent(ctx, BlackList::class.java).putExtra("type", 2)).setup()
        val list = controller.get()
        rows(list)
        popupItem(list, 0, "Edit")
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(addBWActivity::class.java.name, intent.component!!.className)

        val edit = Robolectric.buildActivity(addBWActivity::class.java, intent).setup().get()
        assertEquals("+111222", edit.binding.editTextPhone.text.toString())
        assertTrue(edit.binding.button.isEnabled)
        edit.binding.nameInput.setText("New")
        edit.binding.button.performClick()

        assertEquals(BwItem("+111222", 2, "New", null), BlacklistDb(ctx).listByType(2).single())
        assertEquals("New", CallHistoryDb(ctx).listCalls().single().company)
        // Back on the list, which reloads when it comes to the front again.
        controller.pause().resume()
        idle()
        assertEquals("New", list.bind.recyclerView.getChildAt(0).findViewById<TextView>(R.id.textView_name)!!.text.toString())
    }

    @Test
    fun popupDeleteRemovesRow() {
        val db = BlacklistDb(ctx)
        db.addToBlacklist(BwItem("+100", 1, "A", null), ctx)
        db.addToBlacklist(BwItem("+200", 1, "B", null), ctx)
        val list = openList(1)
        // The entry added last is listed first.
        assertEquals(listOf("+200", "+100"), rows(list))
        popupItem(list, 0, "Delete")
        assertEquals(listOf("+100"), rows(list))
        assertEquals(listOf("+100"), BlacklistDb(ctx).listByType(1).map { it.phone })
    }

    @Test
    fun emptyListShowsLabel() {
        // A type 1 entry must not appear in the type 2 list, which therefore stays empty.
        BlacklistDb(ctx).addToBlacklist(BwItem("+300", 1, "Black", null), ctx)
        val list = openList(2)
        assertEquals(View.VISIBLE, list.bind.emptyLabel.visibility)
        assertEquals(View.GONE, list.bind.recyclerView.visibility)
    }

    @Test
    fun swipeRefreshReloadsList() {
        val list = openList(1)
        assertEquals(View.VISIBLE, list.bind.emptyLabel.visibility)
        BlacklistDb(ctx).addToBlacklist(BwItem("+400", 1, "", null), ctx)

        val swipe = list.bind.swipeRefresh
        val t = SystemClock.uptimeMillis()
        val x = swipe.width / 2f
        // Simulates a drag that starts at y 10 and moves in 50 px steps to y 800, far enough for
        // the layout to start refreshing on release.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (y in 50..800 step 50) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y.toFloat(), 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800f, 0))
        assertTrue(swipe.isRefreshing)
        // The list is reloaded when the spinner's view animation ends on a drawn frame. Robolectric
        // draws no frames, so end it as the last frame would.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it !== list.bind.recyclerView }
        spinner.javaClass.getMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)

        // The row added after opening appears only through the reload, and the spinner stops.
        assertEquals(listOf("+400"), rows(list))
        assertEquals(View.GONE, list.bind.emptyLabel.visibility)
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun longPressCopiesNumber() {
        BlacklistDb(ctx).addToBlacklist(BwItem("+500", 1, "C", null), ctx)
        val list = openList(1)
        rows(list)
        // A long press returns true and copies the row's number to the clipboard.
        assertTrue(list.bind.recyclerView.getChildAt(0).performLongClick())
        val clip = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("+500", clip.getItemAt(0).text.toString())
    }

    @Test
    fun finalReviewSchedulesJobAndRecordsCall() {
        val intent = Intent(ctx, addReview_final::class.java)
            .putExtra("phone", "+79001234567").putExtra("type", "1").putExtra("category", "3")
        val review = Robolectric.buildActivity(addReview_final::class.java, intent).setup().get()
        // Turning the switch on sends "1" as the who value.
        review.b.whoSwitch.isChecked = true
        review.b.textField.setText("Rude")
        review.b.sendButton.performClick()
        assertTrue(review.isFinishing)

        // The job extras hold the intent's phone, type and category, plus who and the typed text.
        val extras = pendingJob().extras
        assertEquals(listOf("+79001234567", "1", "3", "1", "Rude"),
            listOf("phone", "type", "category", "who", "text").map { extras.getString(it) })
        val call = CallHistoryDb(ctx).listCalls().single()
        // The final screen also records the call with the type data shown, and the same value is
        // written to the calls cache.
        assertEquals(listOf("+79001234567", "1", "1131"), listOf(call.phone, call.type, call.typeData))
        CallsCacheDb(ctx).readableDatabase.rawQuery("SELECT phone, type_data FROM CallsCache", null).use {
            assertTrue(it.moveToFirst())
            assertEquals("+79001234567", it.getString(0))
            assertEquals("1131", it.getString(1))
        }

        // A second review while the first still waits for the network: both are kept.
        Robolectric.buildActivity(addReview_final::class.java, Intent(intent).putExtra("phone", "+79007654321"))
            .setup().get().b.sendButton.performClick()
        val pending = (ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        assertEquals(setOf("+79001234567", "+79007654321"), pending.map { it.extras.getString("phone") }.toSet())
    }

    @Test
    fun negativeQuickReportSchedulesCategory8() {
        val neg = Robolectric.buildActivity(addReview_negative::class.java,
            Intent(ctx, addReview_negative::class.java).putExtra("phone", "+78005553535")).setup().get()
        // The quick report needs no category pick: it schedules category 8 with who "3" and the
        // sCat_10 string as its text.
        neg.findViewById<View>(R.id.negQuickReport)!!.performClick()
        val extras = pendingJob().extras
        assertEquals(listOf("+78005553535", "1", "8", "3", ctx.getString(R.string.sCat_10)),
            listOf("phone", "type", "category", "who", "text").map { extras.getString(it) })
        assertEquals("1381", CallHistoryDb(ctx).listCalls().single().typeData)
        assertTrue(neg.isFinishing)
    }

    @Test
    fun questionAndCategoryButtonsLeadToFinalScreen() {
        val phone = Intent().putExtra("phone", "+7111")
        val question = Robolectric.buildActivity(addReview_question::class.java, Intent(phone).setClass(ctx, addReview_question::class.java)).setup().get()
        // Each branch: answer the question, pick a category, land on the final screen.
        val branches = listOf(
            Triple(R.id.reviewNegativeButton, addReview_negative::class.java as Class<out Activity>, R.id.negCat3 to listOf("+7111", "1", "3")),
            Triple(R.id.reviewPositiveButton, addReview_positive::class.java, R.id.posCat6 to listOf("+7111", "2", "6")))
        for ((button, screenClass, pick) in branches) {
            question.findViewById<View>(button)!!.performClick()
            // The question screen stays open, so both branches are started from the same instance.
            val toBranch = shadowOf(question).nextStartedActivity
            assertEquals(screenClass.name, toBranch.component!!.className)
            val screen = Robolectric.buildActivity(screenClass, toBranch).setup().get()
            screen.findViewById<View>(pick.first)!!.performClick()
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(addReview_final::class.java.name, next.component!!.className)
            assertEquals(pick.second, listOf("phone", "type", "category").map { next.getStringExtra(it) })
        }
    }

    @Test
    fun sendReviewWithoutBackendAsksForReschedule() {
        val service = Robolectric.buildService(SendReviewService::class.java).create().get()
        val extras = PersistableBundle().apply {
            putString("phone", "+7222"); putString("type", "1"); putString("category", "8")
            putString("who", "3"); putString("text", "x")
        }
        // Builds parameters by hand with the review job's id and the same extras keys that the
        // final screen schedules.
        val params = JobParameters(null, "", 1133, extras, null, null, 0, false, false, false, null, null, null)
        // Returning true means the work goes on in the background and jobFinished comes later.
        assertTrue(service.onStartJob(params))
        val until = System.currentTimeMillis() + 20000
        // Polls every 50 ms for up to 20 s for the background send to report back.
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(shadowOf(service).isJobFinished)
        // With no backend reachable, the job finishes and asks to be rescheduled rather than
        // dropping the review.
        assertTrue(shadowOf(service).isRescheduleNeeded)
    }
}
