/*
 * Schedules and cancels the periodic database update through JobScheduler. Both operations use the
 * fixed job ID, so scheduling again replaces the earlier job and cancelling stops it.
 */
package app.workers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

/**
 * The periodic database update: job 89, run by UpdateJobService. Intervals are in milliseconds.
 */
object UpdateWorkScheduler {
    /**
     * One ID for both schedule and cancel; another job using 89 in this app would be replaced.
     */
    const val JOB_ID = 89

    @JvmStatic
    fun schedule(context: Context, intervalMs: Long) {
        // The job needs some network connection. JobScheduler raises periods below its own minimum
        // to that minimum.
        val job = JobInfo.Builder(JOB_ID, ComponentName(context, UpdateJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(intervalMs)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
    }

    @JvmStatic
    fun cancel(context: Context) {
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(JOB_ID)
    }
}
