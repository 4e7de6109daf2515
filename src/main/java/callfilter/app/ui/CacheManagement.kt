/*
 * Shows the phone numbers from the calls cache as one block of text and passes the clear button to
 * BlackListClickListener in mode 1. The text lives in a shared Ref, so the listener holds the same
 * value the field was filled from.
 */
package callfilter.app.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.listeners.BlackListClickListener
import app.pelsanor.CallsCacheDb

import databinding.CacheManagementBinding

import kotlin.jvm.internal.Ref

/** Lists the numbers held in the calls cache and clears it. */
class CacheManagement : AppCompatActivity() {
    lateinit var b: CacheManagementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = CacheManagementBinding.inflate(layoutInflater)
        setContentView(b.root)
        // The Ref lets BlackListClickListener share the exact list value shown in textField.
        val list = Ref.ObjectRef<String?>()
        list.element = getPhoneList()
        b.textField.text = list.element
        b.clearButton.setOnClickListener(BlackListClickListener(this, list, 1))
    }

    /** The cached numbers, newest first, one per line. */
    fun getPhoneList(): String {
        val phones = ArrayList<String>()
        // use closes both the database and the cursor. An empty table yields an empty string.
        CallsCacheDb(this).readableDatabase.use { db ->
            db.rawQuery("SELECT phone FROM CallsCache ORDER BY timestamp DESC", null).use {
                while (it.moveToNext()) {
                    phones.add(it.getString(0))
                }
            }
        }
        return phones.joinToString("\n")
    }
}
