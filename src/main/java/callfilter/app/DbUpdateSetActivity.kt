/*
 * Database settings screen. It shows the subscription state and the online-mode switch from the
 * "Settings" preferences, and wires the subscription, store, coin and help buttons. It creates the
 * shared BillingManager if there is none, and lets the billing flow report back through
 * onBillingFlowLaunched and onBillingFlowFailed.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.billing.BillingManager
import app.listeners.BillingClickListener
import app.listeners.MultiActionClickListener
import app.listeners.MultiTargetListener
import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener
import app.listeners.SwitchCheckedListener

import databinding.SettingsBinding

/** Database settings: online mode (subscribers only), subscription, store and coin links. */
class DbUpdateSetActivity : AppCompatActivity() {
    lateinit var bi: SettingsBinding

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bi = SettingsBinding.inflate(layoutInflater)
        setContentView(bi.root)
        // Runs before the switch listener is set, so setting isChecked here does not reach
        // SwitchCheckedListener.
        reload()
        bi.onlineModeSwitch.setOnCheckedChangeListener(SwitchCheckedListener(0, this))
        bi.refreshLayout.setOnRefreshListener(MultiTargetListener(this))
        // The BillingManager is created once and reused by later openings of this screen.
        if (BillingManager.instance == null) {
            BillingManager.instance = BillingManager(this)
        }
        bi.subscribeButton.setOnClickListener(BillingClickListener(BillingManager.instance!!, this))
        bi.storeButton.setOnClickListener(MultiActionClickListener(2, this))
        bi.coinButton.setOnClickListener(NavigationClickListener(1, this))
        bi.helpButton.setOnClickListener(ReviewActionClickListener(this, 1))
    }

    /**
     * Called on create and available to listeners to refresh the status text and the switch.
     */
    fun reload() {
        val settings = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val subscribed = settings.getBoolean("isSubscribed", false)
        bi.statusText.text = getString(if (subscribed) R.string.more_db_subscribed else R.string.more_db_not_subscribed)
        // The switch shows on only when onlineMode (default true) is on and the user is
        // subscribed. For example, onlineMode=true with no subscription shows the switch off.
        bi.onlineModeSwitch.isChecked = settings.getBoolean("onlineMode", true) && subscribed
    }

    fun onBillingFlowLaunched() {
        bi.statusText.text = getString(R.string.more_db_purchase_started)
    }

    fun onBillingFlowFailed() {
        bi.statusText.text = getString(R.string.more_db_purchase_failed)
    }
}
