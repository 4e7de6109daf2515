// Stand-in for Play Billing's BillingClientImpl (minified); Play Billing is not served by any
// registry here and there is no Play Store. The client is never ready (A() is false), so every
// request ends in a failure result; nothing is ever bought.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.u_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b_2 {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing-client");
        thread.setDaemon(true);
        return thread;
    });

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int o;
    /** Library version sent to the service. */
    public final String p = "5.0.0";
    public final Handler q = new Handler(Looper.getMainLooper());
    public final s_2 r;
    public final Context s;
    public o_2 u;
    /** Feature flags; all false as no service ever reports a feature. */
    public boolean v, x, y, A, B, C, D, E, F, G, H;

    public b_2(Context context, PurchasesUpdatedListener listener, boolean enablePendingPurchases) {
        Context appContext = context.getApplicationContext();
        s = appContext != null ? appContext : context;
        r = new s_2(s, listener);
        F = enablePendingPurchases;
    }

    /** Whether the client is connected to a billing service. */
    public boolean A() {
        return o == 2 && u != null;
    }

    /** Handler of the calling thread, or the main one. */
    public Handler B() {
        Looper looper = Looper.myLooper();
        return looper == null ? q : new Handler(looper);
    }

    /** Reports a failed purchase flow to the purchases listener, with no purchases. */
    public void C(e_2 result) {
        if (Thread.interrupted()) {
            return;
        }
        r.p.listener.onPurchasesUpdated(result, null);
    }

    /**
     * Runs task in the background; if it is still running after timeoutMs the future is cancelled
     * and onTimeout (if any) is posted to handler. Returns null if the task could not be scheduled.
     */
    public Future<?> E(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler) {
        final Future<?> future;
        try {
            future = EXECUTOR.submit(task);
        } catch (RuntimeException e) {
            u_2.f("BillingClient", "Async task throws exception!", e);
            return null;
        }
        if (handler != null) {
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    u_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMs * 0.95));
        }
        return future;
    }
}
