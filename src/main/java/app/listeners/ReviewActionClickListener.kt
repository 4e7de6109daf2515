/*
 * Routes clicks from several screens through one listener chosen by action number, casting
 * activity to the type each branch needs. Most branches open a link or start another screen,
 * passing the phone extra along. Actions 6 and 7 send a review: each packs it into a
 * PersistableBundle and schedules a persisted JobScheduler job that runs SendReviewService once a
 * network is available. Each then writes the same number as a PhoneRecord to call history and the
 * calls cache before closing the screen.
 */
package app.listeners

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.PersistableBundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.pelsanor.CallHistoryDb
import app.pelsanor.CallsCacheDb
import app.pelsanor.PhoneRecord

import callfilter.app.AskActivity
import callfilter.app.DbUpdateSetActivity
import callfilter.app.DisableSecurityActivity
import callfilter.app.HelpDefaultApp79
import callfilter.app.HelpUsActivity
import callfilter.app.PassiveModeActivity
import callfilter.app.R
import callfilter.app.addReview_final
import callfilter.app.addReview_negative
import callfilter.app.addReview_positive
import callfilter.app.addReview_question
import callfilter.app.services.SendReviewService
import callfilter.app.ui.bwlist.addBWActivity

//Обработчик нажатий на кнопки разных экранов, действие выбирается по номеру action
class ReviewActionClickListener (val activity: AppCompatActivity, val action: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            //Добавление номера с экрана AskActivity в список (type = 1)
            0 -> {
                addBWActivity()
                (activity as AskActivity).apply {
                    // The phone extra is passed along as it is, null included, when AskActivity
                    // was started without it.
                    val phone = this.intent.getStringExtra("phone")
                    val intent = Intent(this, addBWActivity::class.java)
                    intent.putExtra("phone", phone)
                    intent.putExtra("type", 1)
                    this.startActivity(intent)
                }
            }
            1 -> (activity as DbUpdateSetActivity).apply {
                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.db_help_link))))
            }
            2 -> (activity as DisableSecurityActivity).apply {
                // 86400000 equals 24 × 60 × 60 × 1000, the number of milliseconds in one day.
                this.disableFor(86400000)
            }
            3 -> (activity as HelpDefaultApp79).apply {
                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.sHelpPrivacyUrl))))
            }
            4 -> (activity as HelpUsActivity).apply {
                val pref: SharedPreferences? = getSharedPreferences("Security", Context.MODE_PRIVATE)
                val app_id = pref?.getString("key", "") ?: ""
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://appstore.example/store/ru?app_id=$app_id")
                )
                // This is the same store link as action 2 of MultiActionClickListener: app_id
                // comes from the "key" entry of the Security preferences and is empty when absent.
                view.context.startActivity(intent)
            }
            5 -> (activity as PassiveModeActivity).apply {
                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.db_help_link))))
            }
            6 -> {
                (activity as addReview_final).apply {
                    //Данные отзыва передаются в задание SendReviewService через JobScheduler
                    val extras = PersistableBundle().apply {
                        // Missing extras fall back to phone "0", type "1" and category "1". who is
                        // "1" with the switch on and "2" with it off. These four strings later
                        // make up typeData.
                        val phone = intent.getStringExtra("phone") ?: "0"
                        val type = intent.getStringExtra("type") ?: "1"
                        val cat = intent.getStringExtra("category") ?: "1"
                        val who = b.let { if (it.whoSwitch.isChecked) "1" else "2" }
                        putString("phone", phone)
                        putString("category", cat)
                        putString("type", type)
                        putString("who", who)
                        // The free text comes straight from the text field and is empty if nothing
                        // was typed.
                        putString("text", b.textField.text.toString())
                    }
                    val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    // Both review branches take the first job id from 1133 on that no pending job
                    // holds, so a review waiting for the network is not replaced by the next one.
                    val jobInfo = JobInfo.Builder((1133..Int.MAX_VALUE).first { jobScheduler.getPendingJob(it) == null }, ComponentName(this.packageName, SendReviewService::class.java.name)).let {
                        // The job waits for any network and survives reboots through setPersisted.
                        // On failure it retries after an exponential backoff starting at 1800000
                        // ms, which is thirty minutes, so later retries come after 60, 120 and
                        // more minutes.
                        it.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setExtras(extras)
                            .setBackoffCriteria(1800000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .setPersisted(true)
                            .build()
                    }
                    // The toast is shown as soon as the job is queued; the upload itself happens
                    // later, in SendReviewService.
                    jobScheduler.schedule(jobInfo)
                    Toast.makeText(this, this.getString(R.string.sAddRewiewSuccessToast), Toast.LENGTH_SHORT).show()
                    val callHistoryDb = CallHistoryDb(this)
                    val callsCacheDb = CallsCacheDb(this)
                    // The record is written locally right after scheduling, so it exists whether
                    // or not the upload succeeds. Here type holds the type string and
                    // typeData joins type, who, category and a trailing "1", e.g. "1" + "1" +
                    // "3" + "1" gives "1131".
                    PhoneRecord(
                        phone = extras.getString("phone") ?: "0",
                        date = "",
                        company = "",
                        type = "${extras.getString("type")}",
                        typeData = "${extras.getString("type")}${extras.getString("who")}${extras.getString("category")}1"
                    ).apply {
                        callHistoryDb.addCall(this)
                        callsCacheDb.insertCall(this)
                    }
                    callsCacheDb.deleteOldCalls()
                    // finish closes the review screen once the job is queued and the record is
                    // saved.
                    finish()
                }
            }
            //Отрицательный отзыв отправляется с категорией 8 и текстом sCat_10
            7 -> (activity as addReview_negative).apply {
                // The negative review uses fixed values: category "8", type "1", who "3" and the
                // sCat_10 string as text. Only the phone comes from the intent, and it may be
                // null.
                val extras = PersistableBundle().apply {
                    val phone = intent.getStringExtra("phone")
                    val category = "8"
                    val type = "1"
                    val who = "3"
                    putString("phone", phone)
                    putString("category", category)
                    putString("type", type)
                    putString("who", who)
                    putString("text", getString(R.string.sCat_10))
                }
                val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Job ids follow the same first-free search from 1133 as action 6, with the same
                // network constraint and backoff.
                val jobInfo = JobInfo.Builder((1133..Int.MAX_VALUE).first { jobScheduler.getPendingJob(it) == null }, ComponentName(this.packageName, SendReviewService::class.java.name)).let {
                    it.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setExtras(extras)
                        .setBackoffCriteria(1800000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .setPersisted(true)
                        .build()
                }
                jobScheduler.schedule(jobInfo)
                Toast.makeText(this, this.getString(R.string.sAddRewiewSuccessToast), Toast.LENGTH_SHORT).show()
                val callHistoryDb = CallHistoryDb(this)
                val callsCacheDb = CallsCacheDb(this)
                val phone = extras.getString("phone")
                // Without a phone the job is still scheduled, but nothing is written to history or
                // cache.
                if (phone != null) {
                    val call = PhoneRecord(
                        phone = phone,
                        date = "",
                        company = "",
                        type = "1",
                        typeData = "1381"
                    )
                    callHistoryDb.addCall(call)
                    callsCacheDb.insertCall(call)
                }
                // The cache is pruned whether or not a record was written.
                callsCacheDb.deleteOldCalls()
                finish()
            }
            else -> (activity as addReview_question).apply {
                // Any action other than 0 to 7 lands here and forwards the phone to the positive
                // review screen.
                this.apply {
                    val phone = this.intent.getStringExtra("phone")
                    val intent = Intent(this, addReview_positive::class.java)
                    intent.putExtra("phone", phone)
                    this.startActivity(intent)
                }
            }
        }
    }
}
