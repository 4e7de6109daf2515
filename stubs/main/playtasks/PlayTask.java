// Stand-in for Play Core's Task (merged into the app under a new name); Play Core is not served by
// any registry here. A task is built already settled, with a result or an exception.
package playtasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PlayTask {
    public final Object lock = new Object();
    /** Queued callbacks; flushCallbacks() runs each once the task is complete. */
    public final List<Consumer<PlayTask>> callbacks = new ArrayList<>();
    public Exception exception;
    private Object result;
    private boolean complete;

    /** A completed task: successful when exception is null. */
    public PlayTask(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new IllegalStateException("Task failed", exception);
            }
            return result;
        }
    }

    public void flushCallbacks() {
        List<Consumer<PlayTask>> ready;
        synchronized (lock) {
            if (!complete) {
                return;
            }
            ready = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Consumer<PlayTask> entry : ready) {
            entry.accept(this);
        }
    }
}
