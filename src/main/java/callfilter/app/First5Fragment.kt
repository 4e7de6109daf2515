/*
 * The first help page in HelpDefaultApp79: it inflates its layout and gives its single button a
 * MultiActionClickListener with action 3.
 */
package callfilter.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import app.listeners.MultiActionClickListener

/** First help page in HelpDefaultApp79 (Android 7-9). */
class First5Fragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_help_first5, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.first5Button)!!.setOnClickListener(MultiActionClickListener(3, this))
    }
}
