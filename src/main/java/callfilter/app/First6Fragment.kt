/*
 * Inflates the first Android 10 help page and, once its view exists, gives its only button a
 * ToolClickListener that holds this fragment.
 */
package callfilter.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import app.listeners.ToolClickListener

/** First help page in HelpDefaultApp10 (Android 10 and later). */
class First6Fragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_help_first6, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.first6Button)!!.setOnClickListener(ToolClickListener(this, 2))
    }
}
