/*
 * Handles two buttons by action number. Action 0 opens the add-entry screen for the list type held
 * in a shared IntRef. Any other action empties the calls cache and puts a fresh phone list into a
 * shared string and a text field.
 */
package app.listeners

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.pelsanor.CallsCacheDb

import callfilter.app.BlackList
import callfilter.app.ui.CacheManagement
import callfilter.app.ui.bwlist.addBWActivity

import kotlin.jvm.internal.Ref

//Обработчик нажатия на кнопку добавления в черный список и кнопку очистки кэша вызовов
class BlackListClickListener(val activity: AppCompatActivity, val ref: java.io.Serializable?, val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity as BlackList
                ref as Ref.IntRef
                val intent = Intent(activity, addBWActivity::class.java)
                intent.putExtra("type", ref.element)
                // The result comes back to BlackList under request code 86, so its result handler
                // must check for that code.
                activity.startActivityForResult(intent, 86)
            }
            else -> (activity as CacheManagement).apply {
                ref as Ref.ObjectRef<String?>
                // A null where clause deletes every row of CallsCache, and the helper is closed
                // straight after.
                CallsCacheDb(this).writableDatabase.run { delete("CallsCache",null, null); close() }
                this.getPhoneList().also { ref.element = it }.apply {b.textField.setText(this)

                }
            }
        }

    }
}
