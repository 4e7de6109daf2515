/*
 * Holds the views of one inflated bw_row layout for the list adapter and opens the per-row popup
 * menu. Any view lookup may yield null, so callers use safe calls on every field.
 */
package app.melsanix.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.pelsanor.BwItem
import callfilter.app.R

class BwViewHolder(inflater: LayoutInflater, parent: ViewGroup, val adapter: BwAdapter) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.bw_row, parent, false)) {

    // Define containing views to be populated.
    val phoneText: TextView? = itemView.findViewById(R.id.textView_phone)
    val nameText: TextView? = itemView.findViewById(R.id.textView_name)
    val statusIcon: ImageView? = itemView.findViewById(R.id.imageView_status)
    val menuButton: ImageButton? = itemView.findViewById(R.id.imageButton)
    val actionButton: Button? = itemView.findViewById(R.id.button)

    /**
     * The popup uses the menu button's context, so if that button is missing from the layout the
     * method returns without showing anything. Menu clicks go to BwMenuHandler with the anchor
     * view, this holder and the item.
     */
    fun showPopupMenu(view: View, listItem: BwItem) {
        //inflating menu from xml resource
        val popup = PopupMenu(menuButton?.context ?: return, view)
        popup.menuInflater.inflate(R.menu.bl_list_menu, popup.menu)
        //adding click listener
        popup.setOnMenuItemClickListener(BwMenuHandler(view, this, listItem))

        popup.show()
    }
}
