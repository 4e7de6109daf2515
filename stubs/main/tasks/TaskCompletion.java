// Stand-in for a Google Play services TaskCompletionSource (merged into the app under a new name);
// Play services are not served by any registry here.
package tasks;

public class TaskCompletion {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.setResult(result);
    }
}
