/*
 * Serves two settings buttons with one click listener and chooses the behaviour by the action code
 * fixed at construction.
 */
package settings.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import callfilter.app.BlackList;
import callfilter.app.ui.settings.SettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class BlackListAndSupportClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment settingsFragment;

    public BlackListAndSupportClickListener(SettingsFragment settingsFragment, int action) {
        this.action = action;
        this.settingsFragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        SettingsFragment settingsFragment = this.settingsFragment;
        // Action 0 opens the BlackList screen with the extra "type" set to 1. Every other value
        // builds an email-composing intent with a preset subject and empty body and shows it
        // through a chooser.
        switch (action) {
            case 0:
                // checkNotNullParameter throws a NullPointerException if the captured fragment is
                // null.
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intent intent = new Intent(settingsFragment.getContext(), BlackList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                settingsFragment.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intent supportIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@phoneshield.example"));
                supportIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android] Phoneshield.example support request");
                supportIntent.putExtra(Intent.EXTRA_TEXT, "");
                // Wrapping the intent in a chooser makes the user pick among the installed email
                // apps instead of launching a default one directly.
                settingsFragment.startActivity(Intent.createChooser(supportIntent, ""));
                return;
        }
    }
}
