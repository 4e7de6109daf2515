/*
 * Shares one nullable Call reference and a Call.Callback with an empty state-change handler.
 */
package app.billing

import android.telecom.Call

object CallStateHolder {
    @JvmField var currentCall: Call? = null

    val callStateCallback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
        }
    }
}
