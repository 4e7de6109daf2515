// Stand-in for a Google Play services Task (merged into the app under a new name); Play services
// are not served by any registry here. Settles once, with a result or an exception.
package tasks;

public class Task implements TaskHandle {
    private final Object lock = new Object();
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setException(Exception e) {
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            exception = e;
            complete = true;
        }
    }

    void setResult(Object value) {
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            result = value;
            complete = true;
        }
    }
}
