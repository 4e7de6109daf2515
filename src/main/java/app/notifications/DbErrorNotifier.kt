/*
 * Posts a fixed database-error notification on the "Errors" channel, registering that channel
 * first on Android O and later. Tapping it opens MainActivity and dismisses it. Title and text
 * come only from string resources, so nothing varies between calls, and ID 44 means repeated
 * errors replace one notice instead of piling up.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import callfilter.app.MainActivity
import callfilter.app.R

class DbErrorNotifier(val context: Context) {
    fun showDbError() {
        val notificationManager: NotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        val notificationName = "Errors"
        val notificationDescription = "App error messages"
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        // The "Errors" channel ID is also registered by the link and subscription notifiers, so
        // whichever runs first creates it and later calls keep that single channel.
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
        builder.setSmallIcon(R.drawable.ic_information_outline)
        builder.setColor(Color.RED)
        builder.setContentTitle(context.getString(R.string.sDbErrorTitle))
        builder.setContentText(context.getString(R.string.sDbErrorText))
        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)

        val notification = builder.build()
        notificationManager.notify(44, notification)
    }
}
