package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * mode 0 writes compactMode for UnsafeSettings; any other value toggles show-contacts on a
 * SettingsFragment.
 */
public final class CompactModeToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public CompactModeToggleListener(int paramInt, Object paramObject)
  {
    this.mode = paramInt;
    this.context = paramObject;
    }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor1 = null;
    switch (mode)
    {

    default:
      SettingsFragment localSettingsFragment = (SettingsFragment)context;
      int j = SettingsFragment.DEFAULT_FLAGS;
      Intrinsics.checkNotNullParameter(localSettingsFragment, "this$0");
      if (paramBoolean)
      {
        localSettingsFragment.setShowContacts(true);
        return;
      }
      localSettingsFragment.setShowContacts(false);
      return;
    case 0:
      UnsafeSettings localUnsafeSettings = (UnsafeSettings)context;
      int k = UnsafeSettings.DEFAULT_FLAGS;
      Intrinsics.checkNotNullParameter(localUnsafeSettings, "this$0");
      if (paramBoolean)
      {
        // Preferences file "Settings" in private mode 0; apply commits asynchronously and a null
        // editor skips the write.
        SharedPreferences localSharedPreferences1 = localUnsafeSettings.getSharedPreferences("Settings", 0);
        if (localSharedPreferences1 != null)
          localEditor1 = localSharedPreferences1.edit();
        if (localEditor1 != null)
          localEditor1.putBoolean("compactMode", true);
        if (localEditor1 != null)
          localEditor1.apply();
        return;
      }
      SharedPreferences localSharedPreferences2 = localUnsafeSettings.getSharedPreferences("Settings", 0);
      if (localSharedPreferences2 != null)
        localEditor1 = localSharedPreferences2.edit();
      if (localEditor1 != null)
        localEditor1.putBoolean("compactMode", false);
      if (localEditor1 != null)
        localEditor1.apply();
    }
    }

  public final int mode;
  public final Object context;
}
