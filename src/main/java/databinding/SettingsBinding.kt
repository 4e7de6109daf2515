/*
 * Binds the database-update settings layout: the pull-to-refresh container, the status text, the
 * online-mode switch and four buttons. All are found by id when inflate runs, and a missing id
 * throws there.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import callfilter.app.R

import com.google.android.material.switchmaterial.SwitchMaterial

/** The view binding of DbUpdateSetActivity (its `bi`). */
class SettingsBinding private constructor(val root: View) {
    /**
     * Most field names drop the db prefix of their layout ids, for example refreshLayout for
     * dbRefreshLayout. A renamed id must be changed in the matching lookup.
     */
    @JvmField val refreshLayout: SwipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.dbRefreshLayout)!!
    @JvmField val statusText: TextView = root.findViewById<TextView>(R.id.dbStatusText)!!
    @JvmField val onlineModeSwitch: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.onlineModeSwitch)!!
    @JvmField val subscribeButton: Button = root.findViewById<Button>(R.id.dbSubscribeButton)!!
    @JvmField val storeButton: Button = root.findViewById<Button>(R.id.dbStoreButton)!!
    @JvmField val coinButton: Button = root.findViewById<Button>(R.id.dbCoinButton)!!
    @JvmField val helpButton: Button = root.findViewById<Button>(R.id.dbHelpButton)!!

    companion object {
        /**
         * Inflates activity_db_update_set with no parent, so the caller attaches root.
         */
        fun inflate(inflater: LayoutInflater) =
            SettingsBinding(inflater.inflate(R.layout.activity_db_update_set, null, false))
    }
}
