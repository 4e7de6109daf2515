package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * mode 0 toggles the option on UnsafeSettings; any other value toggles notify-if-blocking on a
 * SettingsFragment.
 */
public final class SettingsFragmentToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public SettingsFragmentToggleListener(int paramInt, Object paramObject)
  {
    this.mode = paramInt;
    this.context = paramObject;
    }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    switch (mode)
    {

    default:
      // context must match the type this mode expects, or the cast fails.
      SettingsFragment localSettingsFragment = (SettingsFragment)context;
      int j = SettingsFragment.DEFAULT_FLAGS;
      Intrinsics.checkNotNullParameter(localSettingsFragment, "this$0");
      if (paramBoolean)
      {
        localSettingsFragment.setNotifyIfBlocking(true);
        return;
      }
      localSettingsFragment.setNotifyIfBlocking(false);
      return;
    case 0:
      UnsafeSettings localUnsafeSettings = (UnsafeSettings)context;
      int k = UnsafeSettings.DEFAULT_FLAGS;
      Intrinsics.checkNotNullParameter(localUnsafeSettings, "this$0");
      if (paramBoolean)
      {
        localUnsafeSettings.setMuteCalls(true);
        return;
      }
      localUnsafeSettings.setMuteCalls(false);
    }
    }

  public final int mode;
  public final Object context;
}
