// Stand-in for the executor type of Play Core's task callbacks (merged into the app under a new
// name); Play Core is not served by any registry here.
package playtasks;

import java.util.concurrent.Executor;

public interface CallbackExecutor extends Executor {
}
