/*
 * Exposes the status screen's views, found by id when the layout is inflated, and adds
 * updateButton as a second name for the refresh button. BackendJobsTest drives the screen through
 * these fields. It clicks buttonRefresh, waits on updateButton.isEnabled, then reads statusText,
 * dbSize, lastUpdate and textView13.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import callfilter.app.R

/** The view binding of StatusFragment. */
class StatusFragmentBinding private constructor(val root: View) {
    /**
     * Each lookup uses !!, so inflate throws if fragment_status lacks any of these ids.
     */
    @JvmField val imageStatus: ImageView = root.findViewById<ImageView>(R.id.imageStatus)!!
    @JvmField val imageStatusDisable: ImageView = root.findViewById<ImageView>(R.id.imageStatusDisable)!!
    @JvmField val textStatus: TextView = root.findViewById<TextView>(R.id.textStatus)!!
    @JvmField val textView12: TextView = root.findViewById<TextView>(R.id.textView12)!!
    @JvmField val button21: Button = root.findViewById<Button>(R.id.button21)!!
    @JvmField val button22: Button = root.findViewById<Button>(R.id.button22)!!
    @JvmField val blockedNums: TextView = root.findViewById<TextView>(R.id.blockedNums)!!
    @JvmField val dbSize: TextView = root.findViewById<TextView>(R.id.dbSize)!!
    @JvmField val textView13: TextView = root.findViewById<TextView>(R.id.textView13)!!
    @JvmField val lastUpdate: TextView = root.findViewById<TextView>(R.id.lastUpdate)!!
    @JvmField val fillingText: TextView = root.findViewById<TextView>(R.id.fillingText)!!
    @JvmField val fillingBar: ProgressBar = root.findViewById<ProgressBar>(R.id.fillingBar)!!
    @JvmField val statusText: TextView = root.findViewById<TextView>(R.id.statusText)!!
    /**
     * updateButton returns this same view, so disabling or enabling either name changes both.
     */
    @JvmField val buttonRefresh: Button = root.findViewById<Button>(R.id.buttonRefresh)!!
    @JvmField val imageButton2: ImageButton = root.findViewById<ImageButton>(R.id.imageButton2)!!

    /** The refresh button, which an update disables and DispatchRunnable enables again. */
    val updateButton: Button get() = buttonRefresh

    companion object {
        /**
         * Inflates fragment_status with no parent, so the caller attaches root.
         */
        fun inflate(inflater: LayoutInflater) =
            StatusFragmentBinding(inflater.inflate(R.layout.fragment_status, null, false))
    }
}
