/*
 * Runs one of ten tap actions, picked by caseIndex, on a target typed as ComponentCallbacks. Each
 * case casts the target to the activity, fragment or service it expects. The actions open a file
 * picker for a backup restore, a mail composer, a web or store page with a web fallback, or a
 * navigation step between two fragments. Others pass a review reason code, remove a service
 * overlay, or show an info dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import callfilter.app.BackupActivity;
import callfilter.app.CoinActivity;
import callfilter.app.First6Fragment;
import callfilter.app.HelpPrivacy;
import callfilter.app.HelpUsActivity;
import callfilter.app.R;
import callfilter.app.Second5Fragment;
import callfilter.app.addReview_negative;
import callfilter.app.addReview_positive;
import callfilter.app.services.AlertService;
import callfilter.app.ui.status.StatusFragment;

import kotlin.jvm.internal.Intrinsics;

// One listener class shared by several screens; caseIndex selects the action for the target.
public final class ToolClickListener implements View.OnClickListener {
    public final int caseIndex;
    /**
     * Typed as ComponentCallbacks, which activities, fragments and services all implement, so
     * every target used below fits this field.
     */
    public final ComponentCallbacks target;

    /**
     * Takes the target first and caseIndex second, the reverse of the other listeners'
     * constructors.
     */
    public ToolClickListener(ComponentCallbacks target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        final int caseIndex = this.caseIndex;
        final ComponentCallbacks target = this.target;
        switch (caseIndex) {
            case 0:
                {
                    final BackupActivity activity = (BackupActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Accepts files of any MIME type. The chosen file comes back to the activity
                    // with request code REQUEST_RESTORE.
                    final Intent intent = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
                    Intrinsics.checkNotNullExpressionValue(intent, "Intent()\n               \u2026ntent.ACTION_GET_CONTENT)");
                    activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.textOpenBackupFileTitle)), BackupActivity.REQUEST_RESTORE);
                    return;
                }
            case 1:
                {
                    final CoinActivity activity = (CoinActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Builds an email with a fixed subject and an empty body; the chooser lets the
                    // user pick which mail app to use.
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@developer.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "[Android] Coin activation issue");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    activity.startActivity(Intent.createChooser(intent, ""));
                    return;
                }
            case 2:
                {
                    final First6Fragment fragment = (First6Fragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // Cases 2 and 5 move back and forth between First6Fragment and Second5Fragment
                    // through navigation graph actions, with no arguments.
                    androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigate(R.id.action_First6Fragment_to_Second5Fragment, null);
                    return;
                }
            case 3:
                {
                    final HelpPrivacy activity = (HelpPrivacy) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // The page address comes from a string resource, so it can change without
                    // touching this code.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.sHelpRulesUrl))));
                    return;
                }
            case 4:
                {
                    final HelpUsActivity activity = (HelpUsActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Like NavigationClickListener case 4, this tries the store app first and
                    // opens the web version on ActivityNotFoundException.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
                    }
                    catch (ActivityNotFoundException e) {
                        // No store app installed: open the search in a browser instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:ExampleStudio")));
                    }
                    return;
                }
            case 5:
                {
                    final Second5Fragment fragment = (Second5Fragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigate(R.id.action_Second5Fragment_to_First6Fragment, null);
                    return;
                }
            case 6:
                {
                    final addReview_negative review = (addReview_negative) target;
                    Intrinsics.checkNotNullParameter(review, "this$0");
                    // Negative reviews pass reason code 5 here, and positive reviews pass 3 in
                    // case 7.
                    review.selectCategory(5);
                    return;
                }
            case 7:
                {
                    final addReview_positive review = (addReview_positive) target;
                    Intrinsics.checkNotNullParameter(review, "this$0");
                    review.selectCategory(3);
                    return;
                }
            case 8:
                {
                    final AlertService alertService = (AlertService) target;
                    Intrinsics.checkNotNullParameter(alertService, "this$0");
                    // Here the target is a service rather than a screen; the tap asks it to remove
                    // its overlay.
                    alertService.removeOverlay();
                    return;
                }
            default:
                {
                    final StatusFragment fragment = (StatusFragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // Reached by any caseIndex outside 0 to 8. requireContext throws if the
                    // fragment is detached. The OK button has no listener, so it only closes the
                    // dialog.
                    new AlertDialog.Builder(fragment.requireContext()).setTitle(fragment.getString(R.string.data_saver_header)).setMessage(fragment.getString(R.string.data_saver_helptext)).setNegativeButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_info).show();
                }
        }
    }
}
