/*
 * Posts a notification for a blocked call. On Android O and later it first registers the
 * "Notifications" channel, then builds a red notice whose body combines the reason and the number,
 * and which opens MainActivity when tapped. Each call reuses notification ID 1, so a new block
 * replaces the previous notice rather than stacking.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.app.NotificationCompat
import callfilter.app.MainActivity
import callfilter.app.R

class BlockNotifier(val context: Context) {
    fun showBlocked(number: String, why: String) {
        val notificationManager: NotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        val notificationName = "Notifications"
        val notificationDescription = "Notifications"
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        // NotificationChannel exists only from API 26; registering the same ID again on later
        // calls still leaves a single channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(notificationName, notificationName, importance)
            notificationChannel.description = notificationDescription
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val intent = Intent(context, MainActivity::class.java)

        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, notificationName)
        builder.setSmallIcon(R.drawable.ic_phone_cancel)
        builder.setColor(Color.RED)

        builder.setContentTitle(context.getString(R.string.sIfBlockTitle))
        // For why "spam" and number "+100", the text is the sIfBlockLast string followed by " spam
        // (+100)".
        builder.setContentText(context.getString(R.string.sIfBlockLast) + " " + why + " (" + number + ")")

        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_negative))

        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)
        // The action button reuses the content intent, so it and a plain tap both open
        // MainActivity, and auto-cancel then dismisses the notice.
        builder.addAction(R.drawable.ic_negative, context.getString(R.string.sIfBlockShowAll), pendingIntent)

        val notification = builder.build()
        notificationManager.notify(1, notification)
    }

}
