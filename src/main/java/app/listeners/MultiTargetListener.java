/*
 * One class serves four unrelated callback interfaces, and each method casts the shared target
 * field to the type it needs. A swipe refresh reloads a DbUpdateSetActivity, the guarded critical
 * section reschedules stored transport contexts, a bundle save is forwarded to a BundleRelay's
 * delegate, and a task continuation copies a finished Task's outcome into a TaskCompletion. An
 * instance works only through the interface that matches its target; calling any other method
 * throws ClassCastException.
 */
package app.listeners;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bundles.BundleHandler;

import callfilter.app.DbUpdateSetActivity;

import concurrency.SharedExecutors;

import databinding.SettingsBinding;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

import locking.Guard;

import relay.BundleRelay;

import scheduling.StartupScheduler;

import tasks.Task;
import tasks.TaskCompletion;
import tasks.TaskContinuation;

import transportruntime.TransportContext;

public final class MultiTargetListener
  implements BundleHandler, Guard.CriticalSection, SwipeRefreshLayout.OnRefreshListener, TaskContinuation
{
  public final Object target;

  public MultiTargetListener(Object target)
  {
        this.target = target;
    }

  @Override
  public final void onRefresh()
  {
    DbUpdateSetActivity activity = (DbUpdateSetActivity)this.target;
    int i = DbUpdateSetActivity.DEFAULT_FLAGS;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.reload();
    SettingsBinding binding = activity.bi;
    // A null binding means the activity has not set bi yet; throwUninitializedPropertyAccessException
    // reports that before the spinner is touched.
    if (binding == null)
    {
      Intrinsics.throwUninitializedPropertyAccessException("bi");
      throw null;
    }
    // The refresh indicator is cleared only after reload returns, so the spinner stays up while
    // reload runs.
    binding.refreshLayout.setRefreshing(false);
  }

  @Override
  public final Object execute()
  {
    StartupScheduler localScheduler = (StartupScheduler)this.target;
    Iterator localIterator = localScheduler.eventStore.loadActiveContexts().iterator();
    while (localIterator.hasNext())
    {
      TransportContext localContext = (TransportContext)localIterator.next();
      // Every active context loaded from the event store is scheduled with the second argument 1.
      // The section returns null because it has no value to produce.
      localScheduler.scheduler.schedule(localContext, 1);
    }
    return null;
  }

  @Override
  public final void saveState(Bundle paramBundle)
  {
    ((BundleRelay)this.target).delegate.saveState(paramBundle);
    }

  @Override
  public final Object onTaskComplete(Task paramTask)
  {
    Exception localException;
    TaskCompletion localCompletion = (TaskCompletion)this.target;
    ExecutorService localExecutorService = SharedExecutors.DEFAULT;
    // A successful task passes its result through, and a failed task forwards its exception to the
    // completion's task. A task that neither succeeded nor holds an exception leaves the
    // completion untouched.
    if (paramTask.isSuccessful()) {
      localCompletion.setResult(paramTask.getResult());
    } else if (paramTask.getException() != null) {
      localException = paramTask.getException();
      localCompletion.task.setException(localException);
    }
    return null;
    }
}
