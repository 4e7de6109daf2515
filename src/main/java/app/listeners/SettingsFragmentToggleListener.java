/*
 * Routes a switch change by mode. Mode 0 calls setMuteCalls on an UnsafeSettings activity, and any
 * other mode calls setNotifyIfBlocking on a SettingsFragment. The checked state is passed on
 * unchanged, and no preferences are touched here.
 */
package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragmentToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  /**
   * Any mode other than 0 needs a SettingsFragment target.
   */
  public SettingsFragmentToggleListener(int mode, Object target)
  {
    this.mode = mode;
    this.target = target;
    }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    switch (mode)
    {

    default:
      // target must match the type this mode expects, or the cast fails.
      SettingsFragment fragment = (SettingsFragment)target;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (isChecked)
      {
        fragment.setNotifyIfBlocking(true);
        return;
      }
      fragment.setNotifyIfBlocking(false);
      return;
    case 0:
      UnsafeSettings activity = (UnsafeSettings)target;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      if (isChecked)
      {
        activity.setMuteCalls(true);
        return;
      }
      activity.setMuteCalls(false);
    }
    }

  public final int mode;
  public final Object target;
}
