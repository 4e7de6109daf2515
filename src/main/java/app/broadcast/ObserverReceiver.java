package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver a BroadcastObserver registers; every broadcast is handed to the observer.
 */
public final class ObserverReceiver extends BroadcastReceiver {
    public final BroadcastObserver observer;

    public ObserverReceiver(BroadcastObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is filtered here. Which broadcasts arrive depends only on the filter given when
        // the receiver was registered.
        observer.onReceive(context, intent);
    }
}
