// Stand-in for a Firebase datatransport scheduling callback (merged into the app under a new name);
// Firebase is not served by any registry here.
package transport;

public interface ScheduleCallback {
    void onScheduled(Exception exception);
}
