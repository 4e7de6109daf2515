package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;

import kotlin.jvm.internal.Intrinsics;

/**
 * Saves the switch state to the useMasks key in the "Settings" preferences.
 */
public final class UseMasksToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public UseMasksToggleListener(UnsafeSettings settings)
  {
        this.settings = settings;
    }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    int i = UnsafeSettings.DEFAULT_FLAGS;
    UnsafeSettings localUnsafeSettings = this.settings;
    Intrinsics.checkNotNullParameter(localUnsafeSettings, "this$0");
    SharedPreferences.Editor localEditor1 = null;
    if (paramBoolean)
    {
      // Both branches write the same key, differing only in the value; apply persists it
      // asynchronously and a null editor skips the write.
      SharedPreferences localSharedPreferences1 = localUnsafeSettings.getSharedPreferences("Settings", 0);
      if (localSharedPreferences1 != null)
        localEditor1 = localSharedPreferences1.edit();
      if (localEditor1 != null)
        localEditor1.putBoolean("useMasks", true);
      if (localEditor1 != null)
        localEditor1.apply();
      return;
    }
    SharedPreferences localSharedPreferences2 = localUnsafeSettings.getSharedPreferences("Settings", 0);
    if (localSharedPreferences2 != null)
      localEditor1 = localSharedPreferences2.edit();
    if (localEditor1 != null)
      localEditor1.putBoolean("useMasks", false);
    if (localEditor1 != null)
      localEditor1.apply();
    }

  public final UnsafeSettings settings;
}
