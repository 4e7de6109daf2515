/*
 * Holds the views of the last review step, each found by id in the inflated layout: the who
 * switch, the text field and the send button.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import callfilter.app.R
import com.google.android.material.switchmaterial.SwitchMaterial

/** The view binding of addReview_final (layout activity_review_final). */
class ActivityReviewFinalBinding private constructor(val root: View) {
    /**
     * BackendJobsTest sets whoSwitch and textField directly and clicks sendButton, so these fields
     * are read from outside the activity.
     */
    val whoSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.whoSwitch)!!
    val textField: EditText = root.findViewById<EditText>(R.id.textField)!!
    val sendButton: Button = root.findViewById<Button>(R.id.sendButton)!!

    companion object {
        /**
         * Creates the root with no parent view.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityReviewFinalBinding(inflater.inflate(R.layout.activity_review_final, null, false))
    }
}
