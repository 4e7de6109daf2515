/*
 * Offers six category buttons and a quick report for a call judged unwanted, each wired to a
 * listener that receives this activity. selectCategory forwards the phone number, type and chosen
 * category to addReview_final.
 */
package callfilter.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.ActivityClickListener
import app.listeners.MultiActionClickListener
import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener
import app.listeners.ToolClickListener

/** The category of an unwanted call; the quick report sends it at once. */
class addReview_negative : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_negative)
        findViewById<Button>(R.id.negCat1)!!.setOnClickListener(MultiActionClickListener(7, this))
        findViewById<Button>(R.id.negCat2)!!.setOnClickListener(NavigationClickListener(6, this))
        findViewById<Button>(R.id.negCat3)!!.setOnClickListener(ActionClickListener2(4, this))
        findViewById<Button>(R.id.negCat4)!!.setOnClickListener(ActivityClickListener(6, this))
        findViewById<Button>(R.id.negCat5)!!.setOnClickListener(ToolClickListener(this, 6))
        findViewById<Button>(R.id.negCat8)!!.setOnClickListener(ActionClickListener(6, this))
        findViewById<Button>(R.id.negQuickReport)!!.setOnClickListener(ReviewActionClickListener(this, 7))
    }

    /** This category was chosen: go on to the final review screen (type "1", blocking). */
    fun selectCategory(category: Int) {
        val intent = Intent(this, addReview_final::class.java)
        // The number is passed on from the intent that opened this screen; if that intent had no
        // "phone" extra, null is put here.
        intent.putExtra("phone", this.intent.getStringExtra("phone"))
        intent.putExtra("type", "1")
        // Extras are strings: category 3 is sent as "3".
        intent.putExtra("category", category.toString())
        // This screen is not finished, so going back from the final step returns here.
        startActivity(intent)
    }
}
