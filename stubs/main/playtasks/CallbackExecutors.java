// Stand-in for Play Core's task executors (merged into the app under a new name); Play Core is not
// served by any registry here.
package playtasks;

public final class CallbackExecutors {
    /** Runs callbacks on the calling thread. */
    public static final CallbackExecutor DEFAULT = Runnable::run;
}
