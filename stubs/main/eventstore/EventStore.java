// Stand-in for Firebase datatransport's event store (merged into the app under a new name);
// Firebase is not served by any registry here.
package eventstore;

import transport.EventEncoding;
import transportruntime.TransportContext;

public interface EventStore {
    EventEncoding ENCODING = new EventEncoding();

    Iterable<TransportContext> loadActiveContexts();

    void recordEvents(Iterable events);

    interface Function {
        Object apply(Object input);
    }
}
