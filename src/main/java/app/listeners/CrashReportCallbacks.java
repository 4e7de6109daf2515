/*
 * Wraps one untyped target and implements four callback interfaces. onRefresh casts target to
 * CoinActivity, onComplete to Intent and execute to PendingWork, while then ignores target and
 * works on the task it receives. Only the callback that matches how the instance was registered
 * can run without a ClassCastException.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bindings.CoinActivityBinding;

import callfilter.app.CoinActivity;

import crashreports.QueuedReport;

import intents.IntentCompletion;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import sync.SyncGuard;

import tasks.TaskCompleteListener;
import tasks.TaskContinuation;
import tasks.TaskHandle;

import work.PendingWork;

// Shared callback object; which interface is used depends on the type of target.
public final class CrashReportCallbacks implements SwipeRefreshLayout.OnRefreshListener, SyncGuard.Section, TaskCompleteListener, TaskContinuation {
    public final Object target;

    public CrashReportCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        final CoinActivity activity = (CoinActivity) this.target;
        final int flags = CoinActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // reload runs before the refresh spinner is stopped. A null binding b means the view was
        // never bound.
        activity.reload();
        final CoinActivityBinding binding = activity.b;
        if (binding != null) {
            binding.refreshLayout.setRefreshing(false);
        }
        else {
            // The helper always throws, so the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }

    @Override
    public final void onComplete(TaskHandle task) {
        IntentCompletion.complete((Intent) target);
    }

    @Override
    public final Object execute() {
        return ((PendingWork) target).perform();
    }

    @Override
    public final Object then(TaskHandle task) {
        boolean enqueued;
        // On success the queued report's file is deleted, and a failed delete is only logged as a
        // warning, so the result stays true. On failure the task's exception is logged and false
        // is returned, boxed as the Object result.
        if (task.isSuccessful()) {
            QueuedReport report = (QueuedReport) task.getResult();
            Logger logger = Logger.DEFAULT;
            logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
            File file = report.getReportFile();
            if (file.delete()) {
                logger.debug("Deleted report file: " + file.getPath());
            } else {
                logger.warn("Crashlytics could not delete report file: " + file.getPath(), null);
            }
            enqueued = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
            enqueued = false;
        }
        return enqueued;
    }
}
