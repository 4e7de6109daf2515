package app.melsanix.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import callfilter.app.R

// Define a class that implements OnLongClickListener
class NumberCopyListener(
    private val holder: BwViewHolder,
    private val context: Context?
) : View.OnLongClickListener {
    /**
     * Copies the phone text currently shown in the holder. Returning true consumes the long press,
     * so the row's click listener does not also fire.
     */
    override fun onLongClick(view: View): Boolean {
        val clipboard = holder.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(context?.getString(R.string.sBwPhone), holder.phoneText?.text)
        clipboard.setPrimaryClip(clip)
        // Give feedback to the user let them know the number is copied.
        Toast.makeText(view.context, context?.getString(R.string.sBwNumCopied), Toast.LENGTH_SHORT).show()
        return true
    }
}
