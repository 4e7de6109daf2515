/*
 * Runs one of ten tap actions, picked by caseIndex and applied to an untyped target whose type
 * each case casts to. Cases 0 to 8 open screens, pass a duration or reason code, save the
 * agreement flag, open the store with a web fallback, or ask for overlay and phone-state
 * permissions. Every other index opens a SearchView. The SearchView path reads the SearchView's
 * transition state, copies the menu and text from an attached SearchBar into the toolbar and edit
 * field, and hides the content until a posted runnable runs.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.v0_2;

import callfilter.app.AskActivity;
import callfilter.app.BackupActivity;
import callfilter.app.CoinActivity;
import callfilter.app.DbUpdateSetActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.HelpDefaultApp79;
import callfilter.app.HelpUsActivity;
import callfilter.app.MainActivity;
import callfilter.app.PassiveModeActivity;
import callfilter.app.addReview_negative;
import callfilter.app.addReview_positive;
import callfilter.app.ui.settings.SettingsFragment;

import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.ActivityCompat;

// One listener class shared by several screens; caseIndex selects the action for the target.
public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Values 0 to 8 select a case, and any other value reaches the SearchView branch.
     */
    public final int caseIndex;
    /**
     * Must have the runtime type the selected case casts to.
     */
    public final Object target;

    public NavigationClickListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        final int caseIndex = this.caseIndex;
        final Object target = this.target;
        switch (caseIndex) {
            case 0:
                {
                    final AskActivity activity = (AskActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Passes a new MainActivity instance to the same launch hook that
                    // ActionClickListener case 0 uses with a review screen.
                    activity.launch(new MainActivity());
                    return;
                }
            case 1:
                {
                    final DbUpdateSetActivity activity = (DbUpdateSetActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.startActivity(new Intent(activity.getApplicationContext(), CoinActivity.class));
                    return;
                }
            case 2:
                {
                    final DisableSecurityActivity activity = (DisableSecurityActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // 48 hours in milliseconds
                    activity.disableFor(172800000L);
                    return;
                }
            case 3:
                {
                    final HelpDefaultApp79 activity = (HelpDefaultApp79) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Same agreement write and RESULT_OK finish as ActionClickListener case 2,
                    // applied here to HelpDefaultApp79.
                    SharedPreferences prefs = activity.getSharedPreferences("agreement", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor edit;
                    if (prefs != null) {
                        edit = prefs.edit();
                    }
                    else {
                        edit = null;
                    }
                    if (edit != null) {
                        edit.putBoolean("isAgreed", true);
                    }
                    if (edit != null) {
                        edit.apply();
                    }
                    final Intent data = new Intent();
                    data.putExtra("result", "ok");
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                    return;
                }
            case 4:
                {
                    final HelpUsActivity activity = (HelpUsActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // checkNotNullExpressionValue throws at once if Uri.parse returned null,
                    // before the intent is built.
                    final Uri uri = Uri.parse("market://details?id=callfilter.app");
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(\"market://details?id=callfilter.app\")");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY drops the store screen from the back stack once the user leaves
                    // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it in a task of its own,
                    // separate from this app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        // No store app installed: open the store page in a browser instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=callfilter.app")));
                    }
                    return;
                }
            case 5:
                {
                    final PassiveModeActivity activity = (PassiveModeActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Without overlay permission, the system overlay settings for this package are
                    // opened with request code 68. The code below does not wait for that result
                    // and goes straight on to the phone-state check.
                    if (!Settings.canDrawOverlays(activity)) {
                        activity.setIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
                        activity.startActivityForResult(activity.getIntent(), 68);
                    }
                    final int permissionState = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                    // Any value other than PERMISSION_GRANTED means READ_PHONE_STATE is not
                    // held; both rationale branches issue the same request with code 67.
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_PHONE_STATE }, 67);
                        }
                        else {
                            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_PHONE_STATE }, 67);
                        }
                    }
                    if (Settings.canDrawOverlays(activity)) {
                        androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                    }
                    // refreshViews runs right after the requests are issued, before either result
                    // arrives, so it shows the permission state as it was at the tap.
                    activity.refreshViews();
                    return;
                }
            case 6:
                {
                    final addReview_negative review = (addReview_negative) target;
                    Intrinsics.checkNotNullParameter(review, "this$0");
                    // Each review button passes its own reason code to selectCategory.
                    review.selectCategory(2);
                    return;
                }
            case 7:
                {
                    final addReview_positive review = (addReview_positive) target;
                    Intrinsics.checkNotNullParameter(review, "this$0");
                    // Positive reviews use their own codes; this button passes 6.
                    review.selectCategory(6);
                    return;
                }
            case 8:
                {
                    final SettingsFragment fragment = (SettingsFragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.startActivity(new Intent(fragment.getContext(), BackupActivity.class));
                    return;
                }
            default:
                {
                    // Reached by any caseIndex outside 0 to 8. Nothing happens when the transition
                    // state M is already SHOWN or SHOWING, so repeated taps do not start opening a
                    // second time.
                    final SearchView searchView = (SearchView) target;
                    if (!searchView.M.equals(SearchView.TransitionState.SHOWN)) {
                        if (!searchView.M.equals(SearchView.TransitionState.SHOWING)) {
                            // The SearchBar is read from m, the content view from c, the
                            // SearchView from a, the Toolbar from g and the EditText from i of the
                            // object held in C.
                            final com.google.android.material.search.n_2 controller = searchView.C;
                            final SearchBar searchBar = controller.m;
                            final View contentView = controller.c;
                            final SearchView controlledView = controller.a;
                            if (searchBar != null) {
                                if (controlledView.c()) {
                                    controlledView.d();
                                }
                                controlledView.setTransitionState(SearchView.TransitionState.SHOWING);
                                final Toolbar toolbar = controller.g;
                                final Menu menu = toolbar.getMenu();
                                if (menu != null) {
                                    menu.clear();
                                }
                                if (controller.m.getMenuResId() != -1 && controlledView.I) {
                                    toolbar.inflateMenu(controller.m.getMenuResId());
                                    final ViewGroup menuGroup = com.google.android.material.internal.t_2.a(toolbar);
                                    if (menuGroup != null) {
                                        // Menu items are shown only; they must not react to input.
                                        for (int i = 0; i < menuGroup.getChildCount(); ++i) {
                                            final View child = menuGroup.getChildAt(i);
                                            child.setClickable(false);
                                            child.setFocusable(false);
                                            child.setFocusableInTouchMode(false);
                                        }
                                    }
                                    toolbar.setVisibility(View.VISIBLE);
                                }
                                else {
                                    toolbar.setVisibility(View.GONE);
                                }
                                final CharSequence text = controller.m.getText();
                                final EditText editText = controller.i;
                                // Copies the bar's text and puts the cursor at its end; for
                                // example, the text "abc" gives selection index 3.
                                editText.setText(text);
                                editText.setSelection(editText.getText().length());
                                // The content keeps its layout space but stays invisible until the
                                // posted runnable runs on a later pass of the main thread.
                                contentView.setVisibility(View.INVISIBLE);
                                contentView.post(new androidx.activity.k(4, controller));
                            }
                            else {
                                if (controlledView.c()) {
                                    // Without a SearchBar, and only when c() is true, a runnable
                                    // holding the SearchView is posted with a 150 ms delay before
                                    // the content is hidden.
                                    controlledView.postDelayed(new androidx.activity.b_2(3, controlledView), 150L);
                                }
                                contentView.setVisibility(View.INVISIBLE);
                                contentView.post(new v0_2(3, controller));
                            }
                            // Runs on both paths once opening has begun, making the SearchView
                            // modal for accessibility.
                            searchView.setModalForAccessibility(true);
                        }
                    }
                }
        }
    }
}
