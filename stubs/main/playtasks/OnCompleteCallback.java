// Stand-in for Play Core's OnCompleteListener (merged into the app under a new name); Play Core is
// not served by any registry here.
package playtasks;

public interface OnCompleteCallback {
    void onComplete(PlayTask task);
}
