/*
 * Shows the privacy screen's layout and wires its three buttons to listeners. Each listener
 * receives this activity and its own number, and decides what its button does.
 */
package callfilter.app

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActivityClickListener
import app.listeners.MultiActionClickListener
import app.listeners.ToolClickListener

/** First onboarding screen: the privacy summary (FirstFragment) and its links; continue opens the default-app help. */
class HelpPrivacy : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set first, since each findViewById below searches it and each
        // !! throws on a missing id.
        setContentView(R.layout.activity_help_privacy)
        findViewById<Button>(R.id.helpPrivacyAgreeButton)!!.setOnClickListener(ActivityClickListener(3, this))
        findViewById<Button>(R.id.helpPrivacyPolicyButton)!!.setOnClickListener(MultiActionClickListener(4, this))
        findViewById<Button>(R.id.helpPrivacyRulesButton)!!.setOnClickListener(ToolClickListener(this, 3))
    }
}
