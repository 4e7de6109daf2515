/*
 * Inflates the second help page for Android 10 and later and, once its view exists, gives its only
 * button a ToolClickListener that holds this fragment.
 */
package callfilter.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import app.listeners.ToolClickListener

/** Second help page in HelpDefaultApp10 (Android 10 and later). */
class Second5Fragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_help_second5, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.second5Button)!!.setOnClickListener(ToolClickListener(this, 5))
    }
}
