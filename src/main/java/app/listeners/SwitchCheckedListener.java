/*
 * Applies a switch toggle to one of four settings, picked by caseIndex and applied to an untyped
 * target that each case casts to its own screen type. Online and passive mode are stored as
 * booleans in the Settings preferences. Turning online mode on requires isSubscribed to be true;
 * otherwise the switch is turned back off. The remaining two cases pass isChecked straight to a
 * setter on the target.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

import databinding.SettingsBinding;

import callfilter.app.DbUpdateSetActivity;
import callfilter.app.PassiveModeActivity;
import callfilter.app.R;
import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.jvm.internal.Intrinsics;

// One listener class shared by several screens; caseIndex selects the setting that is toggled.
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Values 0 to 2 select a case, and every other value reaches the SettingsFragment branch.
     */
    public final int caseIndex;
    /**
     * Must match the type that the chosen case casts it to.
     */
    public final Object target;

    public SwitchCheckedListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        final int caseIndex = this.caseIndex;
        final Object target = this.target;
        switch (caseIndex) {
            case 0:
                {
                    final DbUpdateSetActivity activity = (DbUpdateSetActivity) target;
                    final int flags = DbUpdateSetActivity.DEFAULT_FLAGS;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    final SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("Settings", 0);
                    // Read through the application context, but under the same Settings name, so
                    // it is the same preferences file that the activity-level writes below change.
                    boolean subscribed = false;
                    if (settings != null) {
                        subscribed = settings.getBoolean("isSubscribed", false);
                    }
                    SharedPreferences.Editor edit;
                    if (isChecked) {
                        // Online mode is available to subscribers only.
                        if (subscribed) {
                            final SharedPreferences currentSettings = activity.getSharedPreferences("Settings", 0);
                            if (currentSettings != null) {
                                edit = currentSettings.edit();
                            }
                            else {
                                edit = null;
                            }
                            if (edit != null) {
                                edit.putBoolean("onlineMode", true);
                            }
                            if (edit != null) {
                                edit.apply();
                            }
                        }
                        else {
                            // A non-subscriber who turns the switch on gets a toast, and the
                            // switch is set back to off. If this listener is attached to that
                            // switch, the reset calls it again with isChecked false, and
                            // onlineMode is stored as false.
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.db_toast_only_sponsors_error), 0).show();
                            final SettingsBinding binding = activity.bi;
                            if (binding != null) {
                                ((SwitchMaterial) binding.onlineModeSwitch).setChecked(false);
                            }
                            else {
                                // A null bi means the binding was never set; the helper always
                                // throws, so the throw null is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("bi");
                                throw null;
                            }
                        }
                    }
                    else {
                        // Turning the switch off needs no subscription check.
                        final SharedPreferences currentSettings = activity.getSharedPreferences("Settings", 0);
                        if (currentSettings != null) {
                            edit = currentSettings.edit();
                        }
                        else {
                            edit = null;
                        }
                        if (edit != null) {
                            edit.putBoolean("onlineMode", false);
                        }
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                    return;
                }
            case 1:
                {
                    final PassiveModeActivity activity = (PassiveModeActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    SharedPreferences.Editor edit;
                    if (isChecked) {
                        // passiveMode always mirrors the switch; the two branches differ only in
                        // the stored value.
                        final SharedPreferences settings = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        if (settings != null) {
                            edit = settings.edit();
                        }
                        else {
                            edit = null;
                        }
                        if (edit != null) {
                            edit.putBoolean("passiveMode", true);
                        }
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                    else {
                        final SharedPreferences settings = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        if (settings != null) {
                            edit = settings.edit();
                        }
                        else {
                            edit = null;
                        }
                        if (edit != null) {
                            edit.putBoolean("passiveMode", false);
                        }
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                    return;
                }
            case 2:
                {
                    final UnsafeSettings unsafeSettings = (UnsafeSettings) target;
                    Intrinsics.checkNotNullParameter(unsafeSettings, "this$0");
                    if (isChecked) {
                        // Passes the switch state on, so setExpectContacts always receives the
                        // same value as isChecked.
                        unsafeSettings.setExpectContacts(true);
                    }
                    else {
                        unsafeSettings.setExpectContacts(false);
                    }
                    return;
                }
            default:
                {
                    // Reached by any caseIndex outside 0 to 2, where target must be a
                    // SettingsFragment; setBlockHidden receives isChecked.
                    final SettingsFragment fragment = (SettingsFragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    if (isChecked) {
                        fragment.setBlockHidden(true);
                    }
                    else {
                        fragment.setBlockHidden(false);
                    }
                }
        }
    }
}
