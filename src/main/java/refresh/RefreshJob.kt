package refresh

import app.billing.AutoUpdater
import app.billing.DispatchRunnable
import callfilter.app.ui.status.StatusFragment
import kotlin.jvm.internal.Ref

/**
 * The status screen's "refresh now": runs the database update with the screen as its callback,
 * then re-enables the button on the UI thread, saying "completed" when new stats were saved.
 */
class RefreshJob(private val fragment: StatusFragment, private val next: Runnable?) : Runnable {
    /**
     * Blocks until checkAndUpdate returns; UI work is posted through runOnUiThread.
     */
    override fun run() {
        val context = fragment.requireContext().applicationContext
        val main = context.getSharedPreferences("Main", android.content.Context.MODE_PRIVATE)
        val before = main.getLong("dbUpdateTimestamp", 0)
        val updater = AutoUpdater(context, fragment.activity, fragment)
        updater.checkAndUpdate()
        val updated = Ref.IntRef()
        // Set to 1 only when dbUpdateTimestamp changed during the update, for example from 0 to a
        // saved time. An unchanged value gives 0.
        updated.element = if (main.getLong("dbUpdateTimestamp", 0) != before) 1 else 0
        // A detached fragment has no activity, so the UI step is skipped, but next still runs.
        fragment.activity?.runOnUiThread(DispatchRunnable(updated, 0, updater))
        next?.run()
    }
}
