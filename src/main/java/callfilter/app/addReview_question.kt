/*
 * Shows the number from the "phone" extra and hands the unwanted and wanted buttons to listeners
 * that receive this activity.
 */
package callfilter.app

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ActionClickListener
import app.listeners.ReviewActionClickListener

/** Asks whether the call from the "phone" extra was unwanted or wanted. */
class addReview_question : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_question)
        // getStringExtra gives null when the extra is missing, and the view then shows no text.
        findViewById<TextView>(R.id.reviewQuestionPhone)!!.text = intent.getStringExtra("phone")
        findViewById<Button>(R.id.reviewNegativeButton)!!.setOnClickListener(ActionClickListener(7, this))
        findViewById<Button>(R.id.reviewPositiveButton)!!.setOnClickListener(ReviewActionClickListener(this, 8))
    }
}
