// Stand-in for a Google Play services task-completion callback (merged into the app under a new
// name); Play services are not served by any registry here.
package tasks;

public interface TaskCompleteListener {
    void onComplete(TaskHandle task);
}
