/*
 * Inflates the privacy summary page and makes its text view clickable through a
 * FirstFragmentClickListener, which gets no reference to the fragment or its view.
 */
package callfilter.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.listeners.FirstFragmentClickListener

/** The privacy summary shown inside HelpPrivacy. */
class FirstFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_help_first, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the inflated layout has no helpPrivacyText, so this id and the layout
        // must match.
        view.findViewById<TextView>(R.id.helpPrivacyText)!!.setOnClickListener(FirstFragmentClickListener())
    }
}
