// Stand-in for Play Core's OnFailureListener (merged into the app under a new name); Play Core is
// not served by any registry here.
package playtasks;

public interface OnFailureCallback {
    void onFailure(Exception exception);
}
