/*
 * Keeps one broadcast receiver registered on the application context while the observer is active
 * or has listeners, and unregisters it once neither holds. Callers change active or listeners,
 * then call updateReceiver to apply the change. notifyListeners calls onChanged on each listener
 * in a copy of the set.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;

import core.Dispatcher;

public abstract class BroadcastObserver
{
    public final Dispatcher dispatcher;
    public final HashSet listeners;
    public final Context appContext;
    public final IntentFilter filter;
    public ObserverReceiver receiver;
    public volatile boolean active;

    public BroadcastObserver(Dispatcher dispatcher, IntentFilter filter, Context appContext)
    {
        this.listeners  = new HashSet<>();
        this.receiver   = null;
        this.active     = false;
        this.dispatcher = dispatcher;
        this.filter     = filter;

        // getApplicationContext can return null, so the given context is kept in that case.
        Context ctx = appContext.getApplicationContext();
        this.appContext = ctx != null ? ctx : appContext;
    }

    public final void updateReceiver()
    {
        if ((active || !listeners.isEmpty()) && receiver == null)
            appContext.registerReceiver(receiver = new ObserverReceiver(this), filter);
        // When the observer is inactive and has no listeners, unregister and clear receiver so a
        // later call can register a fresh one.
        if (!active && listeners.isEmpty() && receiver != null)
        {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public final synchronized void notifyListeners(final Object state)
    {
        // Iterate over a snapshot of the listeners.
        for (Object _listener : new HashSet<>(listeners))
        {
            StateListener<Object> listener = (StateListener<Object>) _listener;
            listener.onChanged();
        }
    }

    public abstract void onReceive(Context context, Intent intent);
}
