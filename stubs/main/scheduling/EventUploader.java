// Stand-in for Firebase datatransport's uploader (merged into the app under a new name); Firebase
// is not served by any registry here. Nothing is ever uploaded.
package scheduling;

import eventstore.EventStore;

public class EventUploader {
    public EventStore eventStore;
}
