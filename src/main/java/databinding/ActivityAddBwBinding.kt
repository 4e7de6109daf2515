/*
 * Finds the phone field, name field and save button of the add-entry layout once, when the binding
 * is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import callfilter.app.R

/** The view binding of addBWActivity (layout activity_add_bw). */
class ActivityAddBwBinding private constructor(val root: View) {
    /**
     * The !! makes inflate throw at once if the layout lacks one of these ids, rather than failing
     * later when the view is used.
     */
    val editTextPhone: EditText = root.findViewById<EditText>(R.id.editTextPhone)!!
    val nameInput: EditText = root.findViewById<EditText>(R.id.nameInput)!!
    val button: Button = root.findViewById<Button>(R.id.button)!!

    companion object {
        /**
         * Inflated without a parent, so the caller must pass root to setContentView.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityAddBwBinding(inflater.inflate(R.layout.activity_add_bw, null, false))
    }
}
