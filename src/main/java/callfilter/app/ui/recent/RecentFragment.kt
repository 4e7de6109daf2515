/*
 * Shows the call history in a RecyclerView. onViewCreated sets the layout manager and calls
 * reload. reload reads all records from CallHistoryDb, sets a fresh RecentAdapter and shows the
 * empty label only when there are no records. onHiddenChanged runs reload again each time the
 * fragment becomes visible.
 */
package callfilter.app.ui.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.pelsanor.CallHistoryDb
import app.pelsanor.PhoneRecord
import app.recent.RecentViewHolder

import callfilter.app.R

/** The recent-calls screen: the call history, newest first. */
class RecentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_recent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recentList)!!.layoutManager = LinearLayoutManager(context)
        reload()
    }

    // MainActivity shows and hides its screens, so the list is read again whenever it is shown.
    override fun onHiddenChanged(hidden: Boolean) {
        // The view != null check skips a reload before the view exists, since reload calls
        // requireView.
        if (!hidden && view != null) reload()
    }

    fun reload() {
        // use closes the database right after the read. The adapter holds a fixed snapshot, so new
        // calls show up only on the next reload.
        val calls = CallHistoryDb(requireContext()).use { it.listCalls() }
        requireView().findViewById<RecyclerView>(R.id.recentList)!!.adapter = RecentAdapter(calls)
        requireView().findViewById<TextView>(R.id.recentEmpty)!!.visibility = if (calls.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Binds each row to one PhoneRecord through RecentViewHolder, with position indexing the
     * snapshot list directly.
     */
    class RecentAdapter(val calls: List<PhoneRecord>) : RecyclerView.Adapter<RecentViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RecentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_recent_row, parent, false))

        override fun onBindViewHolder(holder: RecentViewHolder, position: Int) = holder.bind(calls[position])

        override fun getItemCount() = calls.size
    }
}
