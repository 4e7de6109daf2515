package callfilter.app

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener

/** How to set the app up on Android 7 to 9: two help pages (First5Fragment, Second4Fragment) and the agree button. */
class HelpDefaultApp79 : AppCompatActivity() {
    /**
     * Until agreement/isAgreed is true, MainActivity opens HelpPrivacy again on each fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_default79)
        findViewById<Button>(R.id.helpDefault79AgreeButton)!!.setOnClickListener(NavigationClickListener(3, this))
        findViewById<Button>(R.id.helpDefault79PrivacyButton)!!.setOnClickListener(ReviewActionClickListener(this, 3))
    }
}
