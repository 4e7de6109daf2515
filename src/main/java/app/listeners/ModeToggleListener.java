/*
 * Turns a switch change into a setting update for the target type that mode selects. The
 * PassiveModeActivity branch writes hybridMode to the private Settings preferences, and the
 * SettingsFragment branch delegates to setIgnoreContacts without touching preferences. The target
 * is stored as Object and cast inside each branch.
 */
package app.listeners;

import android.content.Context;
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
  public ModeToggleListener(int mode, Object target)
  {
    this.mode = mode;
    this.target = target;
    }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    SharedPreferences.Editor editor = null;
    // A mode other than 0 or 1 matches no case, so such a listener ignores every change.
    switch (mode)
    {
    case 1:
      SettingsFragment fragment = (SettingsFragment)target;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (isChecked)
      {
        fragment.setIgnoreContacts(true);
        return;
      }
      fragment.setIgnoreContacts(false);
      return;
    case 0:
      PassiveModeActivity activity = (PassiveModeActivity)target;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      if (isChecked)
      {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after the toggle already sees the new value.
        SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (prefs != null)
          editor = prefs.edit();
        if (editor != null)
          editor.putBoolean("hybridMode", true);
        if (editor != null)
          editor.apply();
        return;
      }
      // The unchecked branch writes false the same way. Both branches end the method, so each
      // change causes exactly one write.
      SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
      if (prefs != null)
        editor = prefs.edit();
      if (editor != null)
        editor.putBoolean("hybridMode", false);
      if (editor != null)
        editor.apply();
    }
    }

  public final int mode;
  public final Object target;
}
