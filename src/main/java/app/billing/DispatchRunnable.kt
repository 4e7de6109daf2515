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
 * Runs one of several deferred actions, chosen by [itemUnderTest], on [r] and [extra].
 */
class DispatchRunnable(val r: Any?, val itemUnderTest: Int, val extra: Any?) :
    Runnable {
    override fun run() {
        when(itemUnderTest) {
            0 -> {
                r as Ref.IntRef

                val mUpdater = extra as AutoUpdater

                if (r.element != 0) {
                    mUpdater.callback?.statusText
                        ?.setText(mUpdater.context.getString(R.string.sStatusUpdateCompleted))
                }
                mUpdater.callback?.updateButton?.isEnabled = true
                mUpdater.callback?.updateButton?.isClickable = true
            }
            1 -> {
                r as JobInfoSchedulerService
                extra as JobParameters
                val TAG = JobInfoSchedulerService.o
                r.jobFinished(extra, false)
            }
            2 -> {
                r as Runnable
                extra as i_2.b_2
                try {
                    r.run()
                } catch (e: Exception) {
                    extra as i_2.a
                    extra.a(e)
                    throw e
                }
            }
            3 -> {
                r as c_2
                extra as CountDownLatch

                try {
                    val transport: e_2<CrashlyticsReport> = r.h
                    val attempt = 1
                    val priority = Priority.HIGHEST
                    if (transport is u_2<*>) {
                        val event = transport.a.e(priority)
                        w_2.a().d.a(event, attempt)
                    } else {
                        val tag = a_2.c("ForcedSender")
                        if (Log.isLoggable(tag, 5)) {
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
                extra.countDown()
            }
            else -> {
                r as k
                extra as Intent

                k.a(extra)
            }
        }
    }
}
