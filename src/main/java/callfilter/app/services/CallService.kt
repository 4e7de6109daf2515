package callfilter.app.services

import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService

import app.billing.CallStateHolder

import callfilter.app.CallActivity

/** The in-call UI service of the default dialer (below Android Q): hands each call to CallActivity. */
class CallService : InCallService() {
    override fun onCallAdded(call: Call) {
        // Set before CallActivity starts so it can find the call. The callback stays registered
        // until the call is removed.
        CallStateHolder.currentCall = call
        call.registerCallback(CallStateHolder.callStateCallback)
        // NEW_TASK is required to start an activity from a service.
        startActivity(Intent(this, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onCallRemoved(call: Call) {
        call.unregisterCallback(CallStateHolder.callStateCallback)
        CallStateHolder.currentCall = null
    }
}
