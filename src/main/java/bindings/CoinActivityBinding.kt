/*
 * A hand-written binding of activity_coin.xml. Its inflate method inflates the layout and finds
 * each view once, so activities read fields instead of calling findViewById.
 */
package bindings

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import callfilter.app.R

/** Hand-written view binding of activity_coin.xml (fields are read from Java too). */
class CoinActivityBinding(
    @JvmField val root: SwipeRefreshLayout,
    @JvmField val refreshLayout: SwipeRefreshLayout,
    @JvmField val orderInput: EditText,
    @JvmField val orderStatus: TextView,
    @JvmField val activateButton: Button,
    @JvmField val storeButton: Button,
    @JvmField val mailButton: Button
) {
    /**
     * Throws if any of the five ids is missing from the layout, because of the !! on each lookup.
     */
    companion object {
        fun inflate(inflater: LayoutInflater): CoinActivityBinding {
            // No parent is passed, so the caller must attach root itself, for example with
            // setContentView. The layout's root view must be a SwipeRefreshLayout, or the cast
            // fails.
            val root = inflater.inflate(R.layout.activity_coin, null, false) as SwipeRefreshLayout
            // The same root view is passed as both root and refreshLayout.
            return CoinActivityBinding(root, root, root.findViewById<EditText>(R.id.orderInput)!!, root.findViewById<TextView>(R.id.orderStatus)!!,
                root.findViewById<Button>(R.id.coinActivateButton)!!, root.findViewById<Button>(R.id.coinStoreButton)!!, root.findViewById<Button>(R.id.coinMailButton)!!)
        }
    }
}
