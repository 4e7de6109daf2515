/*
 * Pauses call filtering. Each of the five buttons passes a duration to disableFor through its
 * listener. disableFor saves "now plus the duration" as the "disable" time and closes the screen.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.ActivityClickListener
import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener

/** Pauses call filtering for a chosen time: "disable" holds the end time in epoch ms. */
class DisableSecurityActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disable_security)
        findViewById<Button>(R.id.disable1h)!!.setOnClickListener(ActivityClickListener(2, this))
        findViewById<Button>(R.id.disable3h)!!.setOnClickListener(ActionClickListener2(1, this))
        findViewById<Button>(R.id.disable8h)!!.setOnClickListener(ActionClickListener(1, this))
        findViewById<Button>(R.id.disable24h)!!.setOnClickListener(ReviewActionClickListener(this, 2))
        findViewById<Button>(R.id.disable48h)!!.setOnClickListener(NavigationClickListener(2, this))
    }

    /**
     * Example: 3,600,000 ms (one hour) stores current time + 3,600,000. A new choice replaces the
     * earlier end time instead of adding to it.
     */
    fun disableFor(ms: Long) {
        val editor = getSharedPreferences("Settings", Context.MODE_PRIVATE)?.edit()
        editor?.putLong("disable", System.currentTimeMillis() + ms)
        editor?.apply()
        finish()
    }
}
