package callfilter.app.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem

import callfilter.app.R

/** The question notification's "don't block" action: puts the number on the white list. */
class AddBWfromNotification : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions, and a missing phone below, return before the notification is cancelled.
        if (intent.getStringExtra("action") != "addWhiteList") return
        val phone = intent.getStringExtra("phone") ?: return
        // Type 2 is the white list. A duplicate returns false, so no toast appears, yet the
        // question is still cancelled.
        if (BlacklistDb(context).addToBlacklist(BwItem(phone, 2, "", null), context)) {
            Toast.makeText(context, context.getString(R.string.sAskAddedBwToast), Toast.LENGTH_SHORT).show()
        }
        // The question (notification 33) is answered.
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(33)
    }
}
