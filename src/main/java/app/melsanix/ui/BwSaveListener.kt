/*
 * Saves the number and name typed on the add screen into the list database, either rewriting an
 * existing entry or adding a new one, then closes the screen. The edit flag and the old number
 * come through Ref holders that are read at click time, so whatever the activity puts in them
 * after building the listener decides the branch.
 */
package app.melsanix.ui

import android.content.ContentValues
import android.view.View
import android.widget.Toast
import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem
import app.pelsanor.CallHistoryDb
import callfilter.app.R
import callfilter.app.ui.bwlist.addBWActivity
import kotlin.jvm.internal.Ref

// This listener is passed a copy of vars through the constructor
class BwSaveListener(private val activity: addBWActivity, private val type: Int,
                     private val editMode: Ref.BooleanRef,
                     private val oldPhone: Ref.ObjectRef<String>) : View.OnClickListener {

    override fun onClick(view: View) {
        val binding = activity.binding
        val newPhone = binding.editTextPhone.text.toString()
        val newName = binding.nameInput.text.toString()

        // The item takes the type given at construction, but in edit mode only its phone and name
        // are written back, so the stored type stays as it was.
        val bw = BwItem(newPhone, type, newName, null)
        val blacklistDb = BlacklistDb(activity.applicationContext)

        if (editMode.element) {

            val currentRecord: ContentValues = ContentValues().also {
                it.put("phone", bw.phone)
                it.put("name", bw.name)
            }

            // The row is matched by the number it had before editing, so changing the number in
            // the form still finds the old row.
            val whereArgs = arrayOf(oldPhone.element)

            // Copy the new name to the call history entries of the new number
            val historyDb = CallHistoryDb(activity.applicationContext)
            val historyValues = ContentValues().apply {
                put("company", bw.name)
            }

            val historyWhereArgs = arrayOf(bw.phone)
            // History rows are matched by the new number, not the old one.
            historyDb.writableDatabase.update("RecentCalls", historyValues, "phone=?", historyWhereArgs)
            historyDb.close()

            // commit update to db
            blacklistDb.writableDatabase.let {
                upd ->
                upd.update("bwDB", currentRecord, "phone=?", whereArgs)
            }
            blacklistDb.close()

            //Need a notification
            Toast.makeText(
                activity.applicationContext,
                activity.getString(R.string.sBwSavedToast),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            val added = blacklistDb.addToBlacklist(bw, activity.applicationContext)

            // Show a quick message to ensure that the user knows that the item was saved.
            if (added) {
                val context = activity.applicationContext
                Toast.makeText(
                    context,
                    activity.getString(R.string.sBwAddedToast),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Runs on both branches, even when adding returned false and no toast was shown.
        activity.finish()
    }
}
