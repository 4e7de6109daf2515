/*
 * Reads the stored app ID and puts it on the clipboard as plain text labelled ID. It then shows a
 * short toast, and uses the fragment only to get the toast string.
 */
package settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import callfilter.app.R
import callfilter.app.ui.settings.SettingsFragment

/** Long press on the version text: copies the app ID (Security/key) to the clipboard. */
class SettingsLongClickListener(val fragment: SettingsFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val context = view.context
        // When the key is missing, an empty string is copied.
        val key = context.getSharedPreferences("Security", Context.MODE_PRIVATE).getString("key", "") ?: ""
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("ID", key))
        Toast.makeText(context, fragment.getString(R.string.settings_toast_app_id_copied), Toast.LENGTH_SHORT).show()
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
