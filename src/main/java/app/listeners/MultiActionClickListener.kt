/*
 * Dispatches clicks from many screens through one listener, choosing the branch by action number
 * and casting target to the type that branch needs, so a wrong pairing throws ClassCastException.
 * Action 0 builds a backup: it writes four preference groups and two databases into a temporary
 * cache folder, zips them into one archive in the app's external files folder, removes the
 * temporary folder, reports the outcome through showStatus and offers the archive through a share
 * chooser. The other actions open links or store pages, move between two fragments, or pass the
 * click to a method of the target.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController

import app.pelsanor.BlacklistDb
import app.pelsanor.CallHistoryDb

import callfilter.app.BackupActivity
import callfilter.app.CoinActivity
import callfilter.app.DbUpdateSetActivity
import callfilter.app.First5Fragment
import callfilter.app.HelpPrivacy
import callfilter.app.HelpUsActivity
import callfilter.app.MainActivity
import callfilter.app.R
import callfilter.app.Second4Fragment
import callfilter.app.addReview_negative
import callfilter.app.addReview_positive
import callfilter.app.ui.status.StatusFragment

import com.google.android.material.search.SearchView

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class MultiActionClickListener (val action: Int, val target: Any): View.OnClickListener {
    override fun onClick(view: View) {
       when (action) {
           0 -> (target as BackupActivity).apply {
                //Инициализация для работы
                BlacklistDb(this).readableDatabase.close()
                CallHistoryDb(this).readableDatabase.close()
                val path = this.getExternalFilesDir(Environment.getDataDirectory().absolutePath)?.absolutePath
                var backup_tmp_path = "${this.cacheDir}/backup"
                backup_tmp_path.let {   if (!File(it).exists()) File(it).mkdir() }
                // An earlier archive is removed first, so checkBackup and the share step below
                // only find a file written by this run.
                BackupActivity.deleteRecursive(File("$path/CallFilter_backup.gzz"))
                val messageCantCreateBackup = this.getString(R.string.messageBackupFailed)
                //Сохраняем данные во временную папку
                this.showStatus(this.getString(R.string.messageSaveSettings))
                // Each SharedPreferences group goes to its own .zbf file, and these names must
                // stay in step with files_array below.
                File("${backup_tmp_path}/","Settings.zbf").apply { savePreferences(this, "Settings") }
                File("${backup_tmp_path}/","Aa.zbf").apply { savePreferences(this, "agreement") }
                File("${backup_tmp_path}/","Ma.zbf").apply { savePreferences(this, "Main") }
                File("${backup_tmp_path}/","Se.zbf").apply { savePreferences(this, "Security") }
                // Сохранение списков
                this.showStatus(this.getString(R.string.messageSavingDatabases))
                this.saveDatabase("bwDB", "${backup_tmp_path}/")
                this.saveDatabase("RecentCalls", "${backup_tmp_path}/")
                this.showStatus(this.getString(R.string.messagePackingFile))
                //Архивируем все сгенерированные файлы
                val fileCount = 6
                val files_array = arrayOf(
                    //Если меняется структура настроек, надо обязательно вносить изменения сюда
                    "$backup_tmp_path/Settings.zbf",
                    "$backup_tmp_path/Aa.zbf",
                    "$backup_tmp_path/Ma.zbf",
                    "$backup_tmp_path/Se.zbf")
                val filesListFinal = files_array.plus(arrayOf("$backup_tmp_path/bwDB",
                    "$backup_tmp_path/RecentCalls"))
                val file = "$path/CallFilter_backup.gzz"
                try {
                    var origin: BufferedInputStream
                    val stream: OutputStream = FileOutputStream(file)
                    val bufferedOut = BufferedOutputStream(stream)
                    val out = ZipOutputStream(bufferedOut)
                    val dataBuffer = ByteArray(2048)
                    // out.use closes the zip stream, and through it the buffered and file streams,
                    // even when an entry fails.
                    out.use { for (i in 0 until fileCount) {
                        Log.v("Compress", "Adding: " + filesListFinal[i])
                        val fileIn = FileInputStream(filesListFinal[i])
                        origin = BufferedInputStream(fileIn, 2048)
                        // Entries keep only the text after the last slash, so
                        // "<tmp>/backup/Settings.zbf" is stored as "Settings.zbf" and the archive
                        // is flat.
                        val entry = ZipEntry(filesListFinal[i].substring(filesListFinal[i].lastIndexOf("/") + 1))
                        origin.use {
                        out.putNextEntry(entry)
                        var count: Int
                        // Copies in blocks of up to 2048 bytes. read returns -1 at end of file,
                        // and only count bytes of the last block are written.
                        while (origin.read(dataBuffer, 0, 2048).also { count = it } != -1) {
                            out.write(dataBuffer, 0, count)
                        }
                        }
                    } }
                } catch (e: Exception) {
                    // Any failure while zipping is handed to this call and the method goes on, so
                    // the temporary folder is still removed and checkBackup decides which message
                    // is shown.
                    m5.f_2.a().c(e)
                }
                BackupActivity.deleteRecursive(File(backup_tmp_path))
                // The let yields the created message on success or the failure message otherwise.
                // apply then hands that string to showStatus, so it replaces the sharing status
                // set inside the success branch.
                this.checkBackup("$path/CallFilter_backup.gzz").let {
                    if (it) {
                        this.getString(R.string.messageBackupCreated).also { _ ->
                            Toast.makeText(this,
                                this.getString(R.string.messageBackupCreated),
                                Toast.LENGTH_SHORT).show()
                            this.showStatus(this.getString(R.string.messageOpenSharingDialog))
                        }
                    } else messageCantCreateBackup }.apply { showStatus(this) }

                //Поделиться
                val backupDir = {this.getExternalFilesDir(Environment.getDataDirectory().absolutePath)?.absolutePath?: "/"}
                val myFile = File(backupDir()+"/CallFilter_backup.gzz")
                if(myFile.exists()) {
                    // getUriForFile throws IllegalArgumentException unless a provider with this
                    // authority is declared and covers the file's folder.
                    val fileUri = FileProvider.getUriForFile(
                        this,
                        this.applicationContext.packageName + ".provider", myFile
                    )
                    Intent(Intent.ACTION_SEND).apply {
                        this.type = "application/zip"
                        this.putExtra(Intent.EXTRA_STREAM, fileUri)
                        // The read grant lets the app chosen in the chooser open the content URI.
                        this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        this.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.textBackupSharingSubject))
                        this.putExtra(Intent.EXTRA_TEXT, getString(R.string.textBackupSharingText))
                    }.let {
                        this.startActivity(Intent.createChooser(it,
                            this.getString(R.string.textBackupSharingTitle))) }
                }
            }
            1 -> (target as CoinActivity).apply {
                //Перенаправления на маркет
                try {
                    // The market scheme is tried first. When no installed app handles it,
                    // ActivityNotFoundException sends the same search to the web page instead.
                    this.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    this.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub:ExampleDev")
                        )
                    )
                }
            }
            2 -> (target as DbUpdateSetActivity).apply {
                //Открываем страницу магазина с app_id из настроек
                val pref: SharedPreferences? = getSharedPreferences("Security", Context.MODE_PRIVATE)
                // A missing key yields an empty app_id, so the link still opens, with an empty
                // parameter.
                val app_id = pref?.getString("key", "") ?: ""
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://appstore.example/store/ru?app_id=$app_id")
                )
                view.context.startActivity(intent)

            }
            3 -> (target as First5Fragment).apply {
                // Actions 3 and 6 move between the same two fragments, in opposite directions,
                // through the navigation graph.
                findNavController().navigate(R.id.action_First5Fragment_to_Second4Fragment)
            }
            4 -> (target as HelpPrivacy).apply {this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.sHelpPrivacyUrl))))}
            5 -> (target as HelpUsActivity).apply {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=callfilter.app")
                sendIntent.type = "text/plain"
                this.startActivity(sendIntent)
            }
            6 -> (target as Second4Fragment).apply {
                findNavController().navigate(R.id.action_Second4Fragment_to_First5Fragment)
            }
            // Actions 7 and 8 differ only in the category number passed to selectCategory.
            7 -> (target as addReview_negative).apply { this.selectCategory(1) }
            8 -> (target as addReview_positive).apply { this.selectCategory(7) }
            9 -> (target as StatusFragment).apply {
                (this.activity as MainActivity).onStatusButtonClick()
            }
            10 -> (target as SearchView).apply { this.x.setText(""); this.d() }
            else -> (target as com.google.android.material.textfield.m_2).apply{this.u()}
        }
    }
}
