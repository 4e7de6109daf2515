/*
 * Backs up and restores the app's settings and lists. A backup holds four SharedPreferences files,
 * each as a serialized map, plus the raw bwDB and RecentCalls database files. Restore reads the
 * whole picked zip into memory and checks that every expected entry exists before writing
 * anything. It then replaces each preferences file, except the licence keys, and overwrites the
 * two database files.
 */
package callfilter.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.listeners.MultiActionClickListener
import app.listeners.ToolClickListener

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

/** Makes a backup archive of the settings and lists, shares it, and restores a picked one. */
class BackupActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code of the restore file picker; onActivityResult ignores any other code.
         */
        const val REQUEST_RESTORE = 766

        // Archive entry -> SharedPreferences file, as MultiActionClickListener packs them.
        private val PREFERENCES = mapOf(
            "Settings.zbf" to "Settings",
            "Aa.zbf" to "agreement",
            "Ma.zbf" to "Main",
            "Se.zbf" to "Security"
        )
        /**
         * The names are both archive entries and database file names under getDatabasePath.
         */
        private val DATABASES = listOf("bwDB", "RecentCalls")
        // The licence state belongs to the licence check alone: restore leaves it as it is.
        private val LICENCE_KEYS = setOf("isSubscribed", "subDate")

        /**
         * Children are deleted first, because File.delete fails on a directory that still has
         * contents.
         */
        fun deleteRecursive(f: File) {
            if (f.isDirectory) f.listFiles()?.forEach { deleteRecursive(it) }
            f.delete()
        }
    }

    lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        statusText = findViewById<TextView>(R.id.backupStatusText)!!
        findViewById<Button>(R.id.backupCreateButton)!!.setOnClickListener(MultiActionClickListener(0, this))
        findViewById<Button>(R.id.backupRestoreButton)!!.setOnClickListener(ToolClickListener(this, 0))
    }

    fun showStatus(text: String) {
        statusText.text = text
    }

    /** Writes all entries of the named preferences file as one serialized map. */
    fun savePreferences(file: File, name: String) {
        // Copied into a HashMap, which is Serializable, so the map can be written with
        // ObjectOutputStream.
        val entries = HashMap(getSharedPreferences(name, Context.MODE_PRIVATE).all)
        ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(entries) }
    }

    fun saveDatabase(name: String, dir: String) {
        getDatabasePath(name).copyTo(File(dir, name), true)
    }

    /**
     * True only when the file exists, opens as a zip, and has all six expected entry names. A file
     * that is not a zip throws inside the try and gives false.
     */
    fun checkBackup(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) return false
        return try {
            ZipFile(file).use { zip -> (PREFERENCES.keys + DATABASES).all { zip.getEntry(it) != null } }
        } catch (e: Exception) {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, a missing URI or a different request code changes nothing and shows no
        // status.
        if (requestCode != REQUEST_RESTORE || resultCode != RESULT_OK || uri == null) return
        showStatus(getString(if (restoreBackup(uri)) R.string.help_backup_restored else R.string.help_backup_restore_failed))
    }

    /** Reads the whole archive first and puts anything back only when every expected entry is there. */
    fun restoreBackup(uri: Uri): Boolean {
        val entries = HashMap<String, ByteArray>()
        try {
            ZipInputStream(contentResolver.openInputStream(uri)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    // readBytes reads only up to the end of the current entry. When two entries
                    // share a name, the later one is kept.
                    entries[entry.name] = zip.readBytes()
                    entry = zip.nextEntry
                }
            }
        } catch (e: Exception) {
            m5.f_2.a().c(e)
            return false
        }
        // The check runs before any write, so an incomplete archive leaves the current settings
        // and databases as they are.
        if (!(PREFERENCES.keys + DATABASES).all { entries.containsKey(it) }) return false
        try {
            for ((entry, name) in PREFERENCES) {
                @Suppress("UNCHECKED_CAST")
                val values = ObjectInputStream(ByteArrayInputStream(entries[entry])).readObject() as Map<String, Any?>
                val prefs = getSharedPreferences(name, Context.MODE_PRIVATE)
                val editor = prefs.edit()
                // Existing keys are removed except isSubscribed and subDate. Backup values for
                // those two keys are also dropped, so a backup with isSubscribed=true does not
                // change the current value. Values of other types are skipped.
                for (key in prefs.all.keys - LICENCE_KEYS) editor.remove(key)
                for ((key, value) in values - LICENCE_KEYS) {
                    when (value) {
                        is Boolean -> editor.putBoolean(key, value)
                        is Int -> editor.putInt(key, value)
                        is Long -> editor.putLong(key, value)
                        is Float -> editor.putFloat(key, value)
                        is String -> editor.putString(key, value)
                        is Set<*> -> editor.putStringSet(key, value.map { it as String }.toSet())
                    }
                }
                // commit writes each preferences file synchronously before the databases are
                // replaced.
                editor.commit()
            }
            for (name in DATABASES) {
                // The database is deleted first, along with its journal files, so only the
                // restored bytes remain.
                deleteDatabase(name)
                val file = getDatabasePath(name)
                // The databases folder may not exist yet on a fresh install.
                file.parentFile?.mkdirs()
                file.writeBytes(entries[name]!!)
            }
        } catch (e: Exception) {
            m5.f_2.a().c(e)
            return false
        }
        return true
    }
}
