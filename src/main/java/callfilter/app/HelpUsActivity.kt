/*
 * Sets up the help-us screen: six buttons each get a listener holding this activity, and a review
 * task is started whose outcome goes to ReviewRequestListener. statusText is kept so that the
 * purchase callbacks can report on screen.
 */
package callfilter.app

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActionClickListener
import app.listeners.ActivityClickListener
import app.listeners.MultiActionClickListener
import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener
import app.listeners.ReviewRequestListener
import app.listeners.ToolClickListener

import playtasks.CallbackExecutors
import playtasks.CompleteCallbackEntry

/** "Help us": subscribe, share, rate, and an in-app review request on opening. */
class HelpUsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so onPurchaseStarted and onPurchaseFailed throw if they are called
     * before that.
     */
    lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_us)
        statusText = findViewById<TextView>(R.id.helpUsStatusText)!!
        findViewById<Button>(R.id.helpUsSubscriptionButton)!!.setOnClickListener(ActionClickListener(3, this))
        findViewById<Button>(R.id.helpUsBuyButton)!!.setOnClickListener(ActivityClickListener(4, this))
        findViewById<Button>(R.id.helpUsShareButton)!!.setOnClickListener(MultiActionClickListener(5, this))
        findViewById<Button>(R.id.helpUsRateButton)!!.setOnClickListener(NavigationClickListener(4, this))
        findViewById<Button>(R.id.helpUsWebStoreButton)!!.setOnClickListener(ReviewActionClickListener(this, 4))
        findViewById<Button>(R.id.helpUsOtherAppsButton)!!.setOnClickListener(ToolClickListener(this, 4))

        // The same manager goes into ReviewRequestListener, so the listener can act on the task's
        // outcome with it.
        val manager = com.google.android.play.core.review.b_2(this)
        val task = manager.b()
        // The entry is added to the task's callbacks before flushCallbacks is called, with this
        // activity as the listener's context.
        task.callbacks.add(CompleteCallbackEntry(CallbackExecutors.DEFAULT, ReviewRequestListener(manager, this)))
        task.flushCallbacks()
    }

    fun onPurchaseStarted() {
        statusText.text = getString(R.string.help_us_purchase_started)
    }

    fun onPurchaseFailed() {
        statusText.text = getString(R.string.help_us_purchase_failed)
    }
}
