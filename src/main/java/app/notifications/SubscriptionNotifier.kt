/*
 * Warns that a subscription has expired or is about to expire; the tap and the button both open
 * SubscriptionManagerActivity. Before posting, it throws and immediately catches an IOException,
 * so Crashlytics receives a recorded non-fatal event. That event comes with log lines holding the
 * stored app ID and, when set, the subscribed flag. The notice shares the "Errors" channel and
 * uses ID 71.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import androidx.core.app.NotificationCompat
import callfilter.app.R
import callfilter.app.SubscriptionManagerActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException

class SubscriptionNotifier (val context: Context){
    fun showSubscriptionNotice(mode: Int) {
        val notificationManager: NotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        val notificationName = "Errors"
        val notificationDescription = "App error messages"
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(notificationName, notificationName, importance)
            notificationChannel.description = notificationDescription
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val intent = Intent(context, SubscriptionManagerActivity::class.java)

        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val title: String
        // Only mode 0 means expired; any other value, such as 1 or -1, picks the expires-soon
        // title.
        if (mode == 0) {
            title = context.getString(R.string.subsExpired)
        } else {
            title = context.getString(R.string.subsExxpiresSoon)
        }
        val actionreq: String = context.getString(R.string.actionReq)
        val text: String = context.getString(R.string.pleaseRenewSubs)

        val buttonText: String = context.getString(R.string.buttonRenewSubs)

        val builder = NotificationCompat.Builder(
            context,
            notificationName
        )

        builder.setSmallIcon(R.drawable.ic_information_outline)
        builder.setColor(Color.RED)
        builder.setContentTitle(title)
        // The body joins the two resource strings with a single space between them.
        builder.setContentText("$actionreq $text")
        builder.addAction(R.drawable.ic_information_outline, buttonText, pendingIntent)

        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)

        val notification = builder.build()
        // Records a crash report with the licence state before showing the notice
        try {
            // The throw always lands in the catch below, so the logging and the posting of the
            // notification all run inside the catch block. An exception raised there would keep
            // the notice from showing.
            throw IOException()
        } catch (e:IOException){
            val sp: SharedPreferences? = context.getSharedPreferences("Security", Context.MODE_PRIVATE)
            // Both lookups fall back to empty and false when the preference file or key is
            // missing, so the log still records a value.
            var id:String = ""
            if (sp != null) {
                id = sp.getString("key", "") ?: ""
            }
            val spSettings: SharedPreferences? = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            var isSubscribed = false
            if (spSettings != null) {
                isSubscribed = spSettings.getBoolean("isSubscribed", false)
            }
            FirebaseCrashlytics.getInstance().log("Licence expiration")
            FirebaseCrashlytics.getInstance().log("App ID is $id")
            // The subscribed flag is logged only when true, so its absence in the log means false
            // or unset.
            if (isSubscribed){
                FirebaseCrashlytics.getInstance().log("isSubscribed = true")
            }
            FirebaseCrashlytics.getInstance().recordException(e)
            notificationManager.notify(71, notification)
        }
    }
}
