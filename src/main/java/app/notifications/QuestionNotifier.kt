/*
 * Asks the user what to do about a call from a given number, with a notification offering three
 * choices. The user can block the number through addReview_negative, whitelist it by broadcasting
 * to AddBWfromNotification, or open AskActivity for more. Every intent carries the number under
 * the "phone" extra, and the whitelist one also carries action "addWhiteList". The "Questions"
 * channel is registered first on Android O and later, and ID 33 means a new question replaces any
 * earlier one.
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
import callfilter.app.AskActivity
import callfilter.app.R
import callfilter.app.addReview_negative
import callfilter.app.receivers.AddBWfromNotification

class QuestionNotifier (val context: Context){
    fun showQuestion(number: String) {
        val notificationManager: NotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        val notificationName = "Questions"
        val notificationDescription = "Questions"
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(notificationName, notificationName, importance)
            notificationChannel.description = notificationDescription
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val intent = Intent(context, AskActivity::class.java).apply {
            putExtra("phone", number)
        }

        val blockIntent = Intent(context, addReview_negative::class.java).apply {
            putExtra("phone", number)

        }

        val whiteListIntent = Intent(context, AddBWfromNotification::class.java).apply {
            putExtra("action", "addWhiteList")
            putExtra("phone", number)
        }

        // Both activity pending intents use request code 0 but target different components, so
        // they stay distinct. FLAG_CANCEL_CURRENT makes each carry the new number instead of an
        // earlier one's extras.
        val blockPendingIntent = PendingIntent.getActivity(
                context,
                0,
                blockIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Extras are not part of pending-intent matching, so with request code 1,
        // FLAG_UPDATE_CURRENT rewrites the existing broadcast's extras to the current number.
        val whiteListPendingIntent = PendingIntent.getBroadcast(context, 1, whiteListIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(context, notificationName)

        builder.setSmallIcon(R.drawable.ic_help_circle)
        builder.setColor(Color.RED)

        // The number is substituted into the sAskActionTitle resource as a format argument.
        val text = String.format(context.getString(R.string.sAskActionTitle), number)

        builder.setContentTitle(text)
        builder.setContentText(context.getString(R.string.sAskActionText))
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_question))

        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)
        builder.addAction(R.drawable.ic_negative, context.getString(R.string.sAskActionBlockButton), blockPendingIntent)
        builder.addAction(R.drawable.ic_positive, context.getString(R.string.sAskActionNotBlockButton), whiteListPendingIntent)
        // The "more" action reuses the content intent, so it and a plain tap both open
        // AskActivity.
        builder.addAction(R.drawable.ic_question, context.getString(R.string.sAskActionMoreButton), pendingIntent)

        val notification = builder.build()
        notificationManager.notify(33, notification)
    }
}
