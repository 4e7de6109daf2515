// Stand-in for the read side of a Google Play services Task (merged into the app under a new
// name); Play services are not served by any registry here.
package tasks;

public interface TaskHandle {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
