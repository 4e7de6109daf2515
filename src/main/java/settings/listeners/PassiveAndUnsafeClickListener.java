/*
 * Shared click listener for two settings buttons. Action code 0 opens PassiveModeActivity, and any
 * other value opens UnsafeSettings; both are started from the fragment.
 */
package settings.listeners;

import android.content.Intent;
import android.view.View;

import callfilter.app.PassiveModeActivity;
import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class PassiveAndUnsafeClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment settingsFragment;

    public PassiveAndUnsafeClickListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.settingsFragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        SettingsFragment settingsFragment = this.settingsFragment;
        // Any action other than 0 falls to default, so an unexpected code opens UnsafeSettings
        // rather than doing nothing.
        switch (action) {
            case 0:
                // Throws a NullPointerException when the captured fragment is null, before any
                // intent is built.
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                settingsFragment.startActivity(new Intent(settingsFragment.getContext(), PassiveModeActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                settingsFragment.startActivity(new Intent(settingsFragment.getContext(), UnsafeSettings.class));
                return;
        }
    }
}
