/*
 * Answers the call stored in CallStateHolder.currentCall with audio only. checkNotNull throws if
 * no call is stored at the moment of the tap.
 */
package app.listeners;

import android.telecom.Call;
import android.telecom.VideoProfile;
import android.view.View;

import app.billing.CallStateHolder;

import kotlin.jvm.internal.Intrinsics;

public final class AnswerCallClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        Call call = CallStateHolder.currentCall;
        Intrinsics.checkNotNull(call);
        // The call is answered with the audio-only video state.
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }
}
