/*
 * Looks up the list screen's add button, empty label, pull-to-refresh container and RecyclerView
 * by id when the binding is created.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callfilter.app.R

/** The view binding of BlackList (layout activity_black_list). */
class ActivityBlackListBinding private constructor(val root: View) {
    /**
     * Every lookup uses !!, so a missing id fails inside inflate and not at first use.
     */
    val addButton: Button = root.findViewById<Button>(R.id.addButton)!!
    val emptyLabel: TextView = root.findViewById<TextView>(R.id.emptyLabel)!!
    val swipeRefresh: SwipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!

    companion object {
        /**
         * With a null parent, the layout params of the root tag are not applied until the root is
         * attached by the caller.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityBlackListBinding(inflater.inflate(R.layout.activity_black_list, null, false))
    }
}
