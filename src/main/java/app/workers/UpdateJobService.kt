package app.workers

import android.app.job.JobParameters
import android.app.job.JobService
import app.billing.AutoUpdater
import callfilter.app.ui.status.StatusFragment

/**
 * Runs the scheduled database update. No screen is shown, so the updater gets no activity and
 * leaves its status callback untouched.
 */
class UpdateJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val updater = AutoUpdater(applicationContext, null, StatusFragment())
        // The update blocks, so it runs on its own thread; returning true keeps the job alive
        // until jobFinished.
        Thread {
            updater.checkAndUpdate()
            jobFinished(params, false)
        }.start()
        return true
    }

    /**
     * Returning true asks the scheduler to run a stopped job again.
     */
    override fun onStopJob(params: JobParameters) = true
}
