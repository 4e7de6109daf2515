/*
 * Serves two settings buttons, chosen by action code. Action 0 opens DbUpdateSetActivity. Any
 * other value either resets the "disable" preference and updates the button text when
 * isTemporarilyDisabled() is true, or otherwise opens DisableSecurityActivity.
 */
package settings.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import callfilter.app.DbUpdateSetActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.R;
import callfilter.app.ui.settings.SettingsFragment;
import databinding.FragmentSettingsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class DbUpdateAndSecurityClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment settingsFragment;

    public DbUpdateAndSecurityClickListener(SettingsFragment settingsFragment, int action) {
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
                settingsFragment.startActivity(new Intent(settingsFragment.getContext(), DbUpdateSetActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // When temporarily disabled, "disable" in the "Settings" preferences is reset to 0
                // and saved with apply, which writes asynchronously. With no context the
                // preference write is skipped, but the label and toast code below still runs.
                if (settingsFragment.isTemporarilyDisabled()) {
                    Context context = settingsFragment.getContext();
                    SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("Settings", Context.MODE_PRIVATE) : null;
                    SharedPreferences.Editor edit = sharedPreferences != null ? sharedPreferences.edit() : null;
                    if (edit != null) {
                        edit.putLong("disable", 0L);
                    }
                    if (edit != null) {
                        edit.apply();
                    }
                    // The binding field b must be set by the time the view exists. If it is null,
                    // Kotlin's uninitialized-property exception is thrown, so the throw null after
                    // it is never reached.
                    FragmentSettingsBinding binding = settingsFragment.b;
                    if (binding != null) {
                        String text = settingsFragment.getString(R.string.sSettingsDisableSec);
                        binding.button26.setText(text);
                        Toast.makeText(settingsFragment.getContext(), settingsFragment.getString(R.string.sSettingsSecEnabledToast), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // Otherwise DisableSecurityActivity is opened and no preference is changed here.
                settingsFragment.startActivity(new Intent(settingsFragment.getContext(), DisableSecurityActivity.class));
                return;
        }
    }
}
