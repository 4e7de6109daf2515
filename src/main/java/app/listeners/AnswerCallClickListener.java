package app.listeners;

import android.telecom.Call;
import android.view.View;

import app.billing.CallStateHolder;

import callfilter.app.CallActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Answers the call held in CallStateHolder; fails when no call is stored.
 */
public final class AnswerCallClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int flags = CallActivity.DEFAULT_FLAGS;
        Call call = CallStateHolder.currentCall;
        Intrinsics.checkNotNull(call);
        // 0 is the video state for an audio-only answer.
        call.answer(0);
    }
}
