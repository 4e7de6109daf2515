// Stand-in for Firebase datatransport's guarded-section helper (merged into the app under a new
// name); Firebase is not served by any registry here.
package locking;

public interface Guard {
    interface CriticalSection {
        Object execute();
    }
}
