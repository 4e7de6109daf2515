/*
 * Offers five category buttons for a call judged wanted, each wired to a listener that holds this
 * activity. selectCategory opens addReview_final with the caller's number and the chosen category.
 */
package callfilter.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ActionClickListener2
import app.listeners.ActivityClickListener
import app.listeners.MultiActionClickListener
import app.listeners.NavigationClickListener
import app.listeners.ToolClickListener

/** The category of a wanted call. */
class addReview_positive : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_positive)
        findViewById<Button>(R.id.posCat3)!!.setOnClickListener(ToolClickListener(this, 7))
        findViewById<Button>(R.id.posCat4)!!.setOnClickListener(ActivityClickListener(7, this))
        findViewById<Button>(R.id.posCat6)!!.setOnClickListener(NavigationClickListener(7, this))
        findViewById<Button>(R.id.posCat7)!!.setOnClickListener(MultiActionClickListener(8, this))
        findViewById<Button>(R.id.posCat8)!!.setOnClickListener(ActionClickListener2(5, this))
    }

    /** This category was chosen: go on to the final review screen (type "2"). */
    fun selectCategory(category: Int) {
        val intent = Intent(this, addReview_final::class.java)
        // Copied from the intent that opened this screen; null goes on when that intent had no
        // "phone" extra.
        intent.putExtra("phone", this.intent.getStringExtra("phone"))
        intent.putExtra("type", "2")
        // Sent as a string, so category 6 becomes "6".
        intent.putExtra("category", category.toString())
        // Started on top without finishing this screen, so going back returns to the category
        // list.
        startActivity(intent)
    }
}
