/*
 * Carries out the popup menu actions for one recent call. The black list and white list items add
 * the number through BlacklistDb, and then update the shown record and its row in place. The
 * review item opens addReview_question with the phone as an extra.
 */
package app.recent

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu

import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem
import app.pelsanor.PhoneRecord

import callfilter.app.R
import callfilter.app.addReview_question

/** Carries out the items of the recent_list_menu* popups for one call. */
class RecentMenuClickListener(val record: PhoneRecord, val view: View, val holder: RecentViewHolder, val context: Context?) :
    PopupMenu.OnMenuItemClickListener {

    /**
     * Returns false when there is no context or the item is not one of the three, leaving the
     * click unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val context = context ?: return false
        when (item.itemId) {
            R.id.recentAddBlackList -> addToList(context, 1)
            R.id.recentAddWhiteList -> addToList(context, 2)
            R.id.recentReview -> {
                val intent = Intent(context, addReview_question::class.java)
                intent.putExtra("phone", record.phone)
                context.startActivity(intent)
            }
            else -> return false
        }
        return true
    }

    /**
     * Type 1 adds to the black list, 2 to the white list. A company of "0" is stored as an empty
     * name, the same as no company. The row is changed only when addToBlacklist returns true; a
     * refusal shows its own toast there.
     */
    private fun addToList(context: Context, type: Int) {
        if (BlacklistDb(context).addToBlacklist(BwItem(record.phone, type, if (record.company == "0") "" else record.company, null), context)) {
            // addToBlacklist relabels the stored calls of this number; the row shows the same.
            record.type = if (type == 1) "1" else "5"
            record.typeData = if (type == 1) "1091" else "5091"
            // Redraws just this row. If the holder is no longer bound to an adapter, nothing is
            // redrawn.
            holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
            Toast.makeText(context, context.getString(R.string.sBwAddedToast), Toast.LENGTH_SHORT).show()
        }
    }
}
