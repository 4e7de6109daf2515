package callfilter.app

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2

/** How to set the app up on Android 10 and later: two help pages (First6Fragment, Second5Fragment) and the agree button. */
class HelpDefaultApp10 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_default10)
        // Until agreement/isAgreed is true, MainActivity opens HelpPrivacy again on each fresh
        // start.
        findViewById<Button>(R.id.helpDefault10AgreeButton)!!.setOnClickListener(ActionClickListener(2, this))
        findViewById<Button>(R.id.helpDefault10PrivacyButton)!!.setOnClickListener(ActionClickListener2(2, this))
    }
}
