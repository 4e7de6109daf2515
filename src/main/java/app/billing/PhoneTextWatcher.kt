/*
 * Enables the add button only while the phone field holds at least two characters that form a
 * valid number pattern, and flags invalid text with an error message.
 */
package app.billing

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import callfilter.app.R
import callfilter.app.ui.bwlist.addBWActivity

abstract class PhoneTextWatcher(val textView: TextView) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {
        // The only subclass is the number watcher of the add screen
        val activity = (this as addBWActivity.NumberTextWatcher).activity
        // Fewer than two characters only disables the button and sets no error.
        if (activity.binding.editTextPhone.length() < 2) {
            activity.binding.button.isEnabled = false
        } else {
            // The whole text must match: an optional plus, digits, then any asterisks. "+7912*"
            // passes, and "12a" fails.
            if (Regex("\\+?[0-9]+\\**").matches(activity.binding.editTextPhone.text)) {
                activity.binding.button.isEnabled = true
            } else {
                activity.binding.button.isEnabled = false
                activity.binding.editTextPhone.error = activity.getString(R.string.sBwNumberError)
            }
        }
    }
}
