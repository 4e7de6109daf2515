// Stand-in for Play Core's queued failure listener (merged into the app under a new name); Play Core
// is not served by any registry here. Only a failed task calls it.
package playtasks;

import java.util.function.Consumer;

public class FailureCallbackEntry implements Consumer<PlayTask> {
    private final CallbackExecutor executor;
    private final OnFailureCallback callback;

    public FailureCallbackEntry(CallbackExecutor executor, OnFailureCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void accept(PlayTask task) {
        if (task.isSuccessful()) {
            return;
        }
        Exception exception;
        synchronized (task.lock) {
            exception = task.exception;
        }
        executor.execute(() -> callback.onFailure(exception));
    }
}
