/*
 * Persists a switch's checked state as the hideContacts boolean in the private Settings
 * preferences of an UnsafeSettings activity. Each toggle opens a fresh editor, writes true or
 * false and applies it, which saves in the background. A null preferences object or editor skips
 * the write.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;

import kotlin.jvm.internal.Intrinsics;

public final class HideContactsToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public HideContactsToggleListener(UnsafeSettings settings)
  {
        this.settings = settings;
    }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    UnsafeSettings activity = this.settings;
    // A null activity passed to the constructor fails here, before any preference access.
    Intrinsics.checkNotNullParameter(activity, "this$0");
    SharedPreferences.Editor editor = null;
    if (isChecked)
    {
      SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
      if (prefs != null)
        editor = prefs.edit();
      if (editor != null)
        editor.putBoolean("hideContacts", true);
      if (editor != null)
        editor.apply();
      return;
    }
    SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    if (prefs != null)
      editor = prefs.edit();
    if (editor != null)
      editor.putBoolean("hideContacts", false);
    if (editor != null)
      editor.apply();
    }

  public final UnsafeSettings settings;
}
