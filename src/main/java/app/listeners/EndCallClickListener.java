/*
 * Disconnects the call held in CallStateHolder.currentCall on tap, and throws if none is stored at
 * that moment.
 */
package app.listeners;

import android.telecom.Call;
import android.view.View;

import app.billing.CallStateHolder;

import kotlin.jvm.internal.Intrinsics;

public final class EndCallClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        Call call = CallStateHolder.currentCall;
        Intrinsics.checkNotNull(call);
        call.disconnect();
    }
}
