package callfilter.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ReviewActionClickListener
import databinding.ActivityReviewFinalBinding

/** The last review step: who called and a comment; sending schedules SendReviewService. */
class addReview_final : AppCompatActivity() {
    lateinit var b: ActivityReviewFinalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityReviewFinalBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Only the send button acts; the phone, type and category extras come from the category
        // screens.
        b.sendButton.setOnClickListener(ReviewActionClickListener(this, 6))
    }
}
