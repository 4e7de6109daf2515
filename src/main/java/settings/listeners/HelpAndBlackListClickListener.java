/*
 * One click listener serving two settings buttons by action code. Action 0 opens HelpUsActivity,
 * and any other value opens the BlackList screen with the extra "type" set to 2.
 */
package settings.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callfilter.app.BlackList;
import callfilter.app.HelpUsActivity;
import callfilter.app.ui.settings.SettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class HelpAndBlackListClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment settingsFragment;

    public HelpAndBlackListClickListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.settingsFragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        SettingsFragment settingsFragment = this.settingsFragment;
        switch (action) {
            case 0:
                // checkNotNullParameter throws a NullPointerException if the captured fragment
                // reference is null.
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                settingsFragment.startActivity(new Intent(settingsFragment.getContext(), HelpUsActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intent intent = new Intent(settingsFragment.getContext(), BlackList.class);
                Bundle bundle = new Bundle();
                // Value 2 here and 1 in BlackListAndSupportClickListener open the same BlackList
                // activity with different "type" extras.
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                settingsFragment.startActivity(intent);
                return;
        }
    }
}
