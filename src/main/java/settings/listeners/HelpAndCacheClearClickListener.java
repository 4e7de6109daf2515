/*
 * Serves two settings buttons, chosen by action code. Action 0 opens HelpUsActivity. Any other
 * value disables the cache button, cancels the periodic update work and schedules it again with an
 * interval based on preferences, then shows a confirmation toast.
 */
package settings.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.workers.UpdateWorkScheduler;
import callfilter.app.HelpUsActivity;
import callfilter.app.R;
import callfilter.app.ui.settings.SettingsFragment;
import databinding.FragmentSettingsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class HelpAndCacheClearClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment settingsFragment;

    public HelpAndCacheClearClickListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.settingsFragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        SettingsFragment settingsFragment = this.settingsFragment;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                settingsFragment.startActivity(new Intent(settingsFragment.getContext(), HelpUsActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                FragmentSettingsBinding binding = settingsFragment.b;
                if (binding != null) {
                    // The button is disabled first, and nothing in this method enables it again.
                    binding.buttonCache.setEnabled(false);
                    Context context = settingsFragment.getContext();
                    // Both lookups open the same "Settings" preferences file; mode 0 is
                    // MODE_PRIVATE.
                    SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("Settings", 0) : null;
                    boolean subscribed = false;
                    if (context != null) {
                        SharedPreferences subscriptionPreferences = context.getSharedPreferences("Settings", 0);
                        if (subscriptionPreferences != null) {
                            subscribed = subscriptionPreferences.getBoolean("isSubscribed", false);
                        }
                    }
                    // Subscribers use their chosen update period in hours, others a fixed 6 hours.
                    int updateHours = subscribed ? sharedPreferences != null ? sharedPreferences.getInt("updateTime", 1) : 1 : 6;
                    // Worked example: a subscriber with updateTime 3 gets 3*60*60*1000 =
                    // 10,800,000 ms, and a missing key falls back to 1 hour. A non-subscriber's 6
                    // hours give 21,600,000 ms. The 1000L literal makes the final product a long.
                    long intervalMillis = updateHours * 60 * 60 * 1000L;
                    // cancel runs before schedule, so the new schedule with the current interval
                    // is created only after the old one is cancelled.
                    UpdateWorkScheduler.cancel(settingsFragment.requireContext());
                    UpdateWorkScheduler.schedule(settingsFragment.requireContext(), intervalMillis);
                    Toast.makeText(settingsFragment.requireContext(), settingsFragment.getString(R.string.sSettingsCacheCleared), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null binding raises Kotlin's uninitialized-property exception, so the throw
                // null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
        }
    }
}
