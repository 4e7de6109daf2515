package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import callfilter.app.PassiveModeActivity;
import callfilter.app.ui.settings.SettingsFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.a_2;
import com.google.android.material.internal.b_2;
import com.google.android.material.internal.g_2;

import kotlinsupport.KotlinChecks;

/**
 * mode picks the behaviour: 0 writes hybridMode for a PassiveModeActivity, 1 sets ignore-contacts
 * on a SettingsFragment, and any other value treats context as a Chip.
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
    default:
      Chip localChip = (Chip)context;
      g_2.a_2<Chip> localListener = localChip.x;
      if (localListener != null)
      {
        b_2 localGroup = ((a_2)(Object)localListener).a;
        // The group is notified only when the check or uncheck really changes its state, then it
        // updates.
        if (paramBoolean ? localGroup.a(localChip) : localGroup.e(localChip, localGroup.e))
          localGroup.d();
      }
      // The user listener runs after the group update, so it sees the new group state.
      CompoundButton.OnCheckedChangeListener localOnCheckedChangeListener = localChip.w;
      if (localOnCheckedChangeListener == null)
        return;
      localOnCheckedChangeListener.onCheckedChanged(paramCompoundButton, paramBoolean);
      return;
    case 1:
      SettingsFragment localSettingsFragment = (SettingsFragment)context;
      int i = SettingsFragment.DEFAULT_FLAGS;
      KotlinChecks.checkParameterNotNull(localSettingsFragment, "this$0");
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
      KotlinChecks.checkParameterNotNull(localPassiveModeActivity, "this$0");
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
