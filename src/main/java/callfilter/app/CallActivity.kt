/*
 * Shows the call held in CallStateHolder.currentCall, with buttons to answer or end it. A callback
 * registered on that call closes the screen when the call disconnects, and the callback is removed
 * again when the activity is destroyed.
 */
package callfilter.app

import android.os.Bundle
import android.telecom.Call
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.billing.CallStateHolder
import app.listeners.AnswerCallClickListener
import app.listeners.EndCallClickListener

/** The call screen of the default-dialer path: the current call's number, answer and end. */
class CallActivity : AppCompatActivity() {
    /**
     * Any other state change leaves the screen open.
     */
    val closeOnEnd = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            if (state == Call.STATE_DISCONNECTED) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        // With no current call, the hiddenNum text is shown and no callback is registered.
        val call = CallStateHolder.currentCall
        findViewById<TextView>(R.id.callNumber)!!.text =
            call?.details?.handle?.schemeSpecificPart ?: getString(R.string.hiddenNum)
        call?.registerCallback(closeOnEnd)
        findViewById<Button>(R.id.answerButton)!!.setOnClickListener(AnswerCallClickListener())
        findViewById<Button>(R.id.endCallButton)!!.setOnClickListener(EndCallClickListener())
    }

    override fun onDestroy() {
        // Without this, the call would keep a reference to this destroyed activity.
        CallStateHolder.currentCall?.unregisterCallback(closeOnEnd)
        super.onDestroy()
    }
}
