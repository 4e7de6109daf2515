package app.recent

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.melsanix.ui.MultiActionClickListener
import app.pelsanor.PhoneRecord

import callfilter.app.R

/** One row of the recent-calls list: phone, date and what happened to the call. */
class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField var rootView: View? = itemView
    /**
     * Each id must exist in the row layout; a missing view throws when the holder is created.
     */
    val phone: TextView = itemView.findViewById<TextView>(R.id.recentPhone)!!
    val date: TextView = itemView.findViewById<TextView>(R.id.recentDate)!!
    val type: TextView = itemView.findViewById<TextView>(R.id.recentType)!!

    companion object {
        /**
         * Index 0 belongs to category '1', so the order must follow the digits 1 to 8.
         */
        private val categories = intArrayOf(R.string.sCat_1, R.string.sCat_2, R.string.sCat_3, R.string.sCat_4,
            R.string.sCat_5, R.string.sCat_6, R.string.sCat_7, R.string.sCat_8)
    }

    fun bind(record: PhoneRecord) {
        val context = itemView.context
        phone.text = record.phone
        date.text = record.date
        // Types "1" (database or black list) and "2" (not a contact) are rejected calls.
        var text = context.getString(if (record.type == "1" || record.type == "2") R.string.main_recent_blocked else R.string.main_recent_allowed)
        // The third character of typeData is the category; 1 to 8 name one.
        val category = record.typeData.getOrNull(2)
        // E.g. typeData "1031" has '3' at index 2 and shows sCat_3; "1091" has '9' and shows no
        // category.
        if (category != null && category in '1'..'8') text += " · " + context.getString(categories[category - '1'])
        // "0" also means no company, as in RecentMenuClickListener.
        if (record.company != "" && record.company != "0") text += " · " + record.company
        type.text = text
        itemView.setOnClickListener(MultiActionClickListener(this, record, 1))
    }
}
