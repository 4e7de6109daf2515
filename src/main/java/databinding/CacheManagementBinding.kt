/*
 * Wraps the cache screen's layout and exposes its text field and its clear button.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import callfilter.app.R

/** The view binding of ui.CacheManagement (its `b`). */
class CacheManagementBinding private constructor(val root: View) {
    /**
     * The field names differ from the layout ids cacheTextField and cacheClearButton, so a renamed
     * id must be changed here.
     */
    val textField: TextView = root.findViewById<TextView>(R.id.cacheTextField)!!
    val clearButton: Button = root.findViewById<Button>(R.id.cacheClearButton)!!

    companion object {
        /**
         * Inflates activity_cache_management with no parent.
         */
        fun inflate(inflater: LayoutInflater) =
            CacheManagementBinding(inflater.inflate(R.layout.activity_cache_management, null, false))
    }
}
