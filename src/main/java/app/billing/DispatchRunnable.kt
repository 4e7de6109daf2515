/*
 * Runs one deferred action picked by an integer code, casting target and extra to the types that
 * action needs, so a mismatched pair fails with ClassCastException before any work. Code 0 shows a
 * completion text and re-enables an update button. Code 1 ends a scheduled job. Code 2 runs a
 * wrapped Runnable and reports any exception to extra before rethrowing. Code 3 builds an event
 * from a transport with Priority.HIGHEST and then releases a latch. Every other code calls k.a
 * with an Intent.
 */
package app.billing

import android.app.job.JobParameters
import android.content.Intent
import android.database.SQLException
import android.util.Log
import callfilter.app.R
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import d2.u_2
import d2.w_2
import h2.a_2
import kotlin.jvm.internal.Ref
import l5.i_2
import n6.k
import w5.c_2
import a2.e_2
import java.util.concurrent.CountDownLatch

/**
 * Runs one of several deferred actions, chosen by [action], on [target] and [extra].
 */
class DispatchRunnable(val target: Any?, val action: Int, val extra: Any?) :
    Runnable {
    override fun run() {
        when(action) {
            0 -> {
                target as Ref.IntRef

                val updater = extra as AutoUpdater

                // A non-zero count means the update finished, so only then is the completion text
                // set; the button is re-enabled either way.
                if (target.element != 0) {
                    updater.callback?.statusText
                        ?.setText(updater.context.getString(R.string.sStatusUpdateCompleted))
                }
                updater.callback?.updateButton?.isEnabled = true
                updater.callback?.updateButton?.isClickable = true
            }
            1 -> {
                target as JobInfoSchedulerService
                extra as JobParameters
                // The false argument tells JobScheduler that this job does not need to be
                // rescheduled.
                target.jobFinished(extra, false)
            }
            2 -> {
                target as Runnable
                extra as i_2.b_2
                try {
                    target.run()
                } catch (e: Exception) {
                    extra.a(e)
                    // Rethrown after reporting, so the failure still reaches the thread running
                    // this Runnable.
                    throw e
                }
            }
            3 -> {
                target as c_2
                extra as CountDownLatch

                try {
                    val transport: e_2<CrashlyticsReport> = target.h
                    val attempt = 1
                    val priority = Priority.HIGHEST
                    // Only a u_2 transport is handled; any other transport just logs a warning,
                    // and only when WARN logging is enabled for the tag.
                    if (transport is u_2<*>) {
                        val event = transport.a.e(priority)
                        w_2.a().d.a(event, attempt)
                    } else {
                        val tag = a_2.c("ForcedSender")
                        if (Log.isLoggable(tag, Log.WARN)) {
                            Log.w(
                                tag,
                                String.format(
                                    "Expected instance of `TransportImpl`, got `%s`.",
                                    transport
                                )
                            )
                        }
                    }
                } catch (ignored: SQLException) {
                }
                // Reached after both branches and after a caught SQLException, so a thread waiting
                // on the latch is released unless some other exception escapes.
                extra.countDown()
            }
            else -> {
                target as k
                extra as Intent

                k.a(extra)
            }
        }
    }
}
