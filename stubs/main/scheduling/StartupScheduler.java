// Stand-in for Firebase datatransport's startup work initializer (merged into the app under a new
// name); Firebase is not served by any registry here.
package scheduling;

import eventstore.EventStore;
import transportruntime.TransportContext;

public class StartupScheduler {
    public EventStore eventStore;
    public WorkScheduler scheduler;

    /** Type of the scheduler field. */
    public interface WorkScheduler {
        void schedule(TransportContext context, int attempt);
    }
}
