// Stand-in for Play Core's queued completion listener (merged into the app under a new name); Play
// Core is not served by any registry here.
package playtasks;

import java.util.function.Consumer;

public class CompleteCallbackEntry implements Consumer<PlayTask> {
    private final CallbackExecutor executor;
    private final OnCompleteCallback callback;

    public CompleteCallbackEntry(CallbackExecutor executor, OnCompleteCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void accept(PlayTask task) {
        executor.execute(() -> callback.onComplete(task));
    }
}
