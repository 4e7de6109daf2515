/*
 * A foreground service that draws a banner across the top of the screen for each start command. It
 * posts its notification, stops at once when overlays are not allowed, and otherwise replaces any
 * earlier banner with one coloured by type. removeOverlay or onDestroy takes the banner off again.
 */
package callfilter.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.app.NotificationCompat

import app.listeners.ToolClickListener

import callfilter.app.R

/**
 * Shows the caller's category over the screen (passive and hybrid modes): extras text, type
 * (1 blocked, 5 allowed) and who, as sent by ScreeningService.startAlert.
 */
class AlertService : Service() {
    companion object {
        const val CHANNEL_ID = "callfilter_alert"
    }

    /**
     * The view currently added to the window manager, or null; kept so that a later start or a
     * removal path removes exactly that view.
     */
    var overlay: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val text = intent?.getStringExtra("text") ?: ""
        val who = intent?.getStringExtra("who") ?: ""
        // Missing extras become "", "" and 0, and type 0 takes the third colour below.
        val type = intent?.getIntExtra("type", 0) ?: 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.more_alert_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_information_outline)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .build()
        // Called before the overlay check, so every start calls startForeground, including one
        // that stops straight away.
        startForeground(1, notification)

        // Without the draw-over-apps permission the banner cannot be added, so the service ends
        // with nothing drawn.
        if (!Settings.canDrawOverlays(this)) {
            stopSelf()
            return START_NOT_STICKY
        }
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // A second start while a banner is shown removes the old banner first, so banners never
        // stack.
        overlay?.let { windowManager.removeView(it) }
        val view = LayoutInflater.from(this).inflate(R.layout.service_alert_overlay, null)
        view.setBackgroundColor(
            when (type) {
                1 -> Color.parseColor("#C62828")
                5 -> Color.parseColor("#2E7D32")
                else -> Color.parseColor("#424242")
            }
        )
        // With who "", only the text shows. With text "Spam" and who "Bank", the banner reads
        // "Spam", a line break, then "Bank".
        view.findViewById<TextView>(R.id.alertText)!!.text = if (who.isBlank()) text else "$text\n$who"
        view.findViewById<Button>(R.id.alertCloseButton)!!.setOnClickListener(ToolClickListener(this, 8))
        // The banner is full width and as tall as its content. FLAG_NOT_FOCUSABLE leaves key focus
        // and touches outside it with the windows underneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP
        windowManager.addView(view, params)
        overlay = view
        return START_NOT_STICKY
    }

    fun removeOverlay() {
        overlay?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
        overlay = null
        // overlay is cleared before stopSelf, so onDestroy finds null and does not remove the same
        // view twice.
        stopSelf()
    }

    override fun onDestroy() {
        overlay?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
        overlay = null
        super.onDestroy()
    }
}
