/*
 * Lets the user activate by a store order ID. The saved "coinOrder" fills the input on start. A
 * swipe calls reload, which sends the order to LicenceChecker in mode 1 on a worker thread and
 * then shows the "isSubscribed" value that is stored afterwards.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle
import android.text.Html

import androidx.appcompat.app.AppCompatActivity

import app.billing.LicenceChecker
import app.listeners.ActivityClickListener
import app.listeners.CrashReportCallbacks
import app.listeners.MultiActionClickListener
import app.listeners.ToolClickListener

import bindings.CoinActivityBinding

/** Activation by a store order ID ("coin"); a swipe checks the saved order with the licence server again. */
class CoinActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    lateinit var b: CoinActivityBinding
    /**
     * Read-only access to the same binding as b.
     */
    val binding get() = b

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = CoinActivityBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.orderInput.setText(getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("coinOrder", ""))
        b.activateButton.setOnClickListener(ActivityClickListener(1, this))
        b.storeButton.setOnClickListener(MultiActionClickListener(1, this))
        b.mailButton.setOnClickListener(ToolClickListener(this, 1))
        b.refreshLayout.setOnRefreshListener(CrashReportCallbacks(this))
    }

    /** Asks the licence server about the saved order off the main thread and shows its answer. */
    fun reload() {
        val order = getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("coinOrder", "") ?: ""
        if (order == "") return
        b.orderStatus.text = getString(R.string.help_coin_checking)
        Thread {
            val ok = LicenceChecker(applicationContext).sendLicenceRequest(1, "coin", order)
            // Read after the request returns, so it shows whatever the licence check has stored.
            val subscribed = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false)
            // View updates must run on the UI thread, not on the worker thread.
            runOnUiThread {
                b.orderStatus.text = if (!ok) getString(R.string.no_internet)
                else Html.fromHtml(getString(if (subscribed) R.string.premiumActive else R.string.noPremiumText), 0)
            }
        }.start()
    }
}
