package callfilter.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.ActivityClickListener
import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener

/** The question about an unknown caller (extra "phone"), opened from QuestionNotifier's notification. */
class AskActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask)
        // Without the "phone" extra the title shows an empty number.
        findViewById<TextView>(R.id.askTitle)!!.text = String.format(getString(R.string.sAskActionTitle), intent.getStringExtra("phone") ?: "")
        findViewById<Button>(R.id.askPositive)!!.setOnClickListener(ActionClickListener(0, this))
        findViewById<Button>(R.id.askNegative)!!.setOnClickListener(ActivityClickListener(0, this))
        findViewById<Button>(R.id.askWhiteList)!!.setOnClickListener(ActionClickListener2(0, this))
        findViewById<Button>(R.id.askBlackList)!!.setOnClickListener(ReviewActionClickListener(this, 0))
        findViewById<Button>(R.id.askOpenApp)!!.setOnClickListener(NavigationClickListener(0, this))
    }

    /** Opens the screen of the class of [screen] with this call's phone, and closes the question. */
    fun launch(screen: Activity) {
        // Only the class of screen is used; the instance passed in is never shown.
        val intent = Intent(this, screen.javaClass)
        intent.putExtra("phone", this.intent.getStringExtra("phone"))
        startActivity(intent)
        // finish comes after startActivity, so back from the opened screen does not return to the
        // question.
        finish()
    }

    /** Opens the review screen of the class of [screen] for this call. */
    fun showReview(screen: Activity) {
        // The same steps as launch, so the question closes here too.
        launch(screen)
    }
}
