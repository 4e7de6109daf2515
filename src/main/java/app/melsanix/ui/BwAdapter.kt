package app.melsanix.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pelsanor.BwItem
import callfilter.app.R

/**
 * RecyclerView only learns about a new items list through its notify calls, so assigning this
 * property alone does not refresh the rows.
 */
class BwAdapter(var items: List<BwItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        return BwViewHolder(
            LayoutInflater.from(parent.context), parent, this)
    }

    /**
     * Is used to change the content of the given viewholder to display the item at the given position.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BwViewHolder).run{
            val item = items[position]
            phoneText?.text = item.phone
            val context = phoneText?.context

            // The placeholder is written into the item itself, so it stays in the list after this
            // bind. It is skipped when phoneText is missing, because its context is then null.
            if (item.name == "" && context != null) {
                item.name = context.getString(R.string.sBwNameNotDef)
            }

            nameText?.text = item.name

            // Any other type leaves the icon untouched.
            when (item.type) {
                1 -> statusIcon?.setImageResource(R.drawable.ic_negative)
                2 -> statusIcon?.setImageResource(R.drawable.ic_positive)
            }

            // Listeners are set again on every bind because holders are recycled, and each must
            // capture the item now at this position.
            itemView.setOnClickListener(BwItemClickListener(holder, item))
            menuButton?.setOnClickListener(BwItemTapListener(holder, item))

            phoneText?.setOnClickListener(MultiActionClickListener(holder, item, 0))
            nameText?.setOnClickListener(BwItemPressListener(holder, item))
            actionButton?.setOnClickListener(BwItemSelectListener(holder, item))

            itemView.setOnLongClickListener(NumberCopyListener(holder, context))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
