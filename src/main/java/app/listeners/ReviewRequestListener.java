/*
 * Continues an in-app review request. When the request task succeeds, its ReviewInfo and the
 * HelpUsActivity go to the manager's a method, and the returned flow task gets a ReviewCallbacks
 * failure handler and a ReviewCompleteListener completion handler on the default callback
 * executor. A failed request only logs its exception. The class also acts as a critical section
 * that records the second field's iterable into an EventUploader's event store, which is why both
 * fields are untyped and cast on each use.
 */
package app.listeners;

import android.util.Log;

import callfilter.app.HelpUsActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.b_2;

import kotlin.jvm.internal.Intrinsics;

import locking.Guard;

import playtasks.CallbackExecutor;
import playtasks.CallbackExecutors;
import playtasks.CompleteCallbackEntry;
import playtasks.FailureCallbackEntry;
import playtasks.OnCompleteCallback;
import playtasks.PlayTask;

import scheduling.EventUploader;

public final class ReviewRequestListener
  implements OnCompleteCallback, Guard.CriticalSection
{
  public ReviewRequestListener(Object manager, Object activity)
  {
      this.manager = manager;
      this.activity = activity;
  }

  @Override
  public final void onComplete(PlayTask request)
  {
    b_2 manager = (b_2)this.manager;
    HelpUsActivity activity = (HelpUsActivity)this.activity;
    Intrinsics.checkNotNullParameter(manager, "$manager");
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(request, "request");
    if (request.isSuccessful())
    {
      Object reviewInfo = request.getResult();
      // The review result must not be null; a null result throws before the review flow is
      // requested.
      Intrinsics.checkNotNullExpressionValue(reviewInfo, "request.result");
      PlayTask reviewFlowTask = manager.a(activity, (ReviewInfo)reviewInfo);
      CallbackExecutor localExecutor = CallbackExecutors.DEFAULT;
      FailureCallbackEntry localFailureEntry = new FailureCallbackEntry(localExecutor, new ReviewCallbacks());
      reviewFlowTask.callbacks.add(localFailureEntry);
      reviewFlowTask.flushCallbacks();
      // The completion handler is registered separately from the failure handler, and
      // flushCallbacks runs after each add.
      CompleteCallbackEntry localCompleteEntry = new CompleteCallbackEntry(localExecutor, new ReviewCompleteListener());
      reviewFlowTask.callbacks.add(localCompleteEntry);
      reviewFlowTask.flushCallbacks();
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder("In-app review request failed (2), reason=");
      Exception localException;
      synchronized (request.lock)
      {
        localException = request.exception;
      }
      Log.d("Callfilter", localStringBuilder.append(localException).toString());
    }
    }

  /**
   * This path needs manager to hold an EventUploader and activity to hold an Iterable. The review
   * pair of fields would fail the casts here.
   */
  @Override
  public final Object execute()
  {
    ((EventUploader)this.manager).eventStore.recordEvents((Iterable)this.activity);
    return null;
    }

  public final Object manager;
  public final Object activity;
  }
