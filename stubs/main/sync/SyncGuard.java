// Stand-in for a Firebase synchronized-section helper (merged into the app under a new name);
// Firebase is not served by any registry here.
package sync;

public interface SyncGuard {
    interface Section {
        Object execute();
    }
}
