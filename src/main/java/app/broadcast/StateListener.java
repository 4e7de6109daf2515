/*
 * Callback that BroadcastObserver.notifyListeners invokes once per listener per notification.
 */
package app.broadcast;

public interface StateListener<StateT>
{
    void onChanged();
}
