// Stand-in for Firebase's shared executors (merged into the app under a new name); Firebase is not
// served by any registry here. Hands on to java.util.concurrent.
package concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedExecutors {
    public static final ExecutorService DEFAULT = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "shared-executor");
        thread.setDaemon(true);
        return thread;
    });
}
