/*
 * Abstract generic type bound to Result, nesting a one-method CompletionCallback interface.
 */
package app.services.result;

public abstract class PendingResult<R extends Result> {

    public interface CompletionCallback {
        void a();
    }
}
