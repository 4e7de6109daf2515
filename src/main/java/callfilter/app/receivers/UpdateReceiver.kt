package callfilter.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.billing.DbUpdateHelper

/**
 * The hourly alarm set by DbUpdateHelper.scheduleUpdates: message check, topic subscription and
 * address refresh. The database download itself is the periodic job app.workers.UpdateJobService.
 */
class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Each alarm builds a fresh helper, so nothing carries over between firings.
        DbUpdateHelper.runUpdate(DbUpdateHelper(context))
    }
}
