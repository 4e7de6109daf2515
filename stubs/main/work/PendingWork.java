// Stand-in for a Firebase deferred-work type (merged into the app under a new name); Firebase is not
// served by any registry here.
package work;

public interface PendingWork {
    Object perform();
}
