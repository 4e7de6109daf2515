/*
 * Shows whether a subscription is active and until when, read from the Settings preferences each
 * time the screen resumes or onPurchaseFinished is called. The three buttons pass this activity to
 * their listeners. stateText and dateText are found once in onCreate and rewritten by
 * refreshSubscriptionState.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.ActivityClickListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows the subscription state; refreshes the licence, copies the app ID, buys a subscription. */
class SubscriptionManagerActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Both views are assigned in onCreate, so refreshSubscriptionState throws if it runs earlier.
     */
    lateinit var stateText: TextView
    lateinit var dateText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_manager)
        stateText = findViewById<TextView>(R.id.subscriptionStateText)!!
        dateText = findViewById<TextView>(R.id.subscriptionDateText)!!
        findViewById<Button>(R.id.subscriptionRefreshButton)!!.setOnClickListener(ActionClickListener(4, this))
        findViewById<Button>(R.id.subscriptionCopyIdButton)!!.setOnClickListener(ActionClickListener2(3, this))
        findViewById<Button>(R.id.subscriptionBuyButton)!!.setOnClickListener(ActivityClickListener(5, this))
    }

    override fun onResume() {
        super.onResume()
        refreshSubscriptionState()
    }

    /** isSubscribed picks the message; subDate is the server's paid-until time in epoch seconds ("0" when none). */
    fun refreshSubscriptionState() {
        val prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val subscribed = prefs.getBoolean("isSubscribed", false)
        // Flag 0 is the legacy mode of fromHtml, so the chosen string is parsed as HTML.
        stateText.text = Html.fromHtml(getString(if (subscribed) R.string.premiumActive else R.string.noPremiumText), 0)
        // A missing, null or non-numeric value falls back to 0, which leaves the date line empty.
        val subDate = prefs.getString("subDate", "0")?.toLongOrNull() ?: 0L
        dateText.text = if (subscribed && subDate > 0) {
            getString(R.string.help_subscription_until,
                SimpleDateFormat(getString(R.string.dateTimeFormat), Locale.getDefault()).format(Date(subDate * 1000)))
        } else ""
    }

    fun onPurchaseFinished() {
        refreshSubscriptionState()
    }
}
