/*
 * Reacts to a switch flip in one of two ways chosen by mode. Mode 0 stores the checked state as
 * the compactMode boolean in the private Settings preferences of an UnsafeSettings activity. Any
 * other mode passes the state to setShowContacts on a SettingsFragment. The target is kept as
 * Object and cast on every call, so it has to match the mode given to the constructor.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CompactModeToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  /**
   * mode and target are fixed for the listener's life. A mismatched pair fails with
   * ClassCastException on the first toggle, not here.
   */
  public CompactModeToggleListener(int mode, Object target)
  {
    this.mode = mode;
    this.target = target;
    }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    SharedPreferences.Editor editor = null;
    switch (mode)
    {

    default:
      SettingsFragment fragment = (SettingsFragment)target;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (isChecked)
      {
        fragment.setShowContacts(true);
        return;
      }
      fragment.setShowContacts(false);
      return;
    case 0:
      UnsafeSettings activity = (UnsafeSettings)target;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      if (isChecked)
      {
        // Preferences file "Settings" in private mode; apply commits asynchronously and a null
        // editor skips the write.
        SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (prefs != null)
          editor = prefs.edit();
        if (editor != null)
          editor.putBoolean("compactMode", true);
        if (editor != null)
          editor.apply();
        return;
      }
      // The unchecked path repeats the same open, put and apply sequence with false, so the stored
      // value always follows the switch.
      SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
      if (prefs != null)
        editor = prefs.edit();
      if (editor != null)
        editor.putBoolean("compactMode", false);
      if (editor != null)
        editor.apply();
    }
    }

  public final int mode;
  public final Object target;
}
