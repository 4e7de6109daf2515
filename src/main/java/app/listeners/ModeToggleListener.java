package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import callfilter.app.PassiveModeActivity;
import callfilter.app.ui.settings.SettingsFragment;


import kotlin.jvm.internal.Intrinsics;

/**
 * mode picks the behaviour: 0 writes hybridMode for a PassiveModeActivity, 1 sets ignore-contacts
 * on a SettingsFragment.
 */
public final class ModeToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public ModeToggleListener(int paramInt, Object paramObject)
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
    case 1:
      SettingsFragment localSettingsFragment = (SettingsFragment)context;
      int i = SettingsFragment.DEFAULT_FLAGS;
      Intrinsics.checkNotNullParameter(localSettingsFragment, "this$0");
      if (paramBoolean)
      {
        localSettingsFragment.setIgnoreContacts(true);
        return;
      }
      localSettingsFragment.setIgnoreContacts(false);
      return;
    case 0:
      PassiveModeActivity localPassiveModeActivity = (PassiveModeActivity)context;
      int j = PassiveModeActivity.DEFAULT_FLAGS;
      Intrinsics.checkNotNullParameter(localPassiveModeActivity, "this$0");
      if (paramBoolean)
      {
        // Each branch writes one key and commits it asynchronously with apply; a null prefs or
        // editor skips the write.
        SharedPreferences localSharedPreferences3 = localPassiveModeActivity.getSharedPreferences("Settings", 0);
        if (localSharedPreferences3 != null)
          localEditor1 = localSharedPreferences3.edit();
        if (localEditor1 != null)
          localEditor1.putBoolean("hybridMode", true);
        if (localEditor1 != null)
          localEditor1.apply();
        return;
      }
      SharedPreferences localSharedPreferences2 = localPassiveModeActivity.getSharedPreferences("Settings", 0);
      if (localSharedPreferences2 != null)
        localEditor1 = localSharedPreferences2.edit();
      if (localEditor1 != null)
        localEditor1.putBoolean("hybridMode", false);
      if (localEditor1 != null)
        localEditor1.apply();
    }
    }

  public final int mode;
  public final Object context;
}
