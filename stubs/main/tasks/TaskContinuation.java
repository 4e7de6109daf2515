// Stand-in for a Google Play services task continuation (merged into the app under a new name);
// Play services are not served by any registry here. Its implementers override one form or the
// other, so both have defaults.
package tasks;

public interface TaskContinuation {
    default Object then(TaskHandle task) {
        return null;
    }

    default Object onTaskComplete(Task task) {
        return null;
    }
}
