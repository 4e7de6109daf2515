/*
 * Shows a notification whose title, text and button label all come from the supplied MessageInfo.
 * Its tap or button opens info.url in whatever app handles a VIEW intent for that address. It
 * posts on the shared "Errors" channel, which is created first on Android O and later, under ID
 * 48, so a new message replaces the previous one.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.pelsanor.MessageInfo
import callfilter.app.R

class LinkErrorNotifier(val context: Context, val info: MessageInfo) {
    fun showErrorLink() {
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

        // Uri.parse does not validate the address; it is only resolved to an app when the user
        // taps.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(info.url))

        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val title: String = info.title
        val text: String = info.text

        val buttonText: String = info.button

        val builder = NotificationCompat.Builder(
                context,
                notificationName
        )

        builder.setSmallIcon(R.drawable.ic_information_outline)
        builder.setColor(Color.RED)
        builder.setContentTitle(title)
        builder.setContentText(text)
        // The action button and the content tap share one pending intent, so both lead to the same
        // URL.
        builder.addAction(R.drawable.ic_help_circle, buttonText, pendingIntent)

        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)

        val notification = builder.build()

        notificationManager.notify(48, notification)
    }
}
