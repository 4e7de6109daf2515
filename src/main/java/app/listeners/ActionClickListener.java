/*
 * Runs one of nine screen actions when a view is tapped: cases 0 to 7, plus a default branch for
 * any other caseIndex. The fixed caseIndex picks the action, and the stored target is the object
 * it acts on. Each case casts target to the type that case expects, so whoever builds the listener
 * must pair the index with the matching target type, or the tap throws ClassCastException. The
 * actions open screens, save an agreement flag and return a result, run a licence check that ends
 * in a toast, pass a review reason code, or clear a text field.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.billing.LicenceChecker;

import callfilter.app.AskActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.HelpDefaultApp10;
import callfilter.app.HelpUsActivity;
import callfilter.app.R;
import callfilter.app.SubscriptionManagerActivity;
import callfilter.app.UnsafeSettings;
import callfilter.app.addReview_negative;
import callfilter.app.addReview_positive;
import callfilter.app.addReview_question;
import callfilter.app.ui.CacheManagement;

import kotlin.jvm.internal.Intrinsics;

// One listener class shared by several screens; caseIndex selects the action for the target.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Values 0 to 7 pick a case, and every other value, negative ones
     * included, falls through to the default branch.
     */
    public final int caseIndex;
    /**
     * Kept untyped so one class can serve many screens; its runtime type must match what the
     * chosen case casts it to.
     */
    public final Object target;

    public ActionClickListener(int caseIndex, Object target) {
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
                    // Throws a NullPointerException if the target is null, so a listener built
                    // with a null target fails at the first tap rather than deeper inside the
                    // action.
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.launch(new addReview_positive());
                    return;
                }
            case 1:
                {
                    final DisableSecurityActivity activity = (DisableSecurityActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // 8 hours in milliseconds
                    activity.disableFor(28800000L);
                    return;
                }
            case 2:
                {
                    final HelpDefaultApp10 activity = (HelpDefaultApp10) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Writes isAgreed=true to the private agreement preferences. Each null check
                    // skips that step instead of throwing when no preferences or editor come back.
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
                        // apply writes to disk asynchronously, but reads of these preferences made
                        // from now on in this process already see the new flag.
                        edit.apply();
                    }
                    final Intent data = new Intent();
                    data.putExtra("result", "ok");
                    // RESULT_OK lets the caller see success together with the "ok" extra.
                    activity.setResult(Activity.RESULT_OK, data);
                    // Finishing right after setResult returns to the screen that started this one,
                    // with RESULT_OK and the result extra attached.
                    activity.finish();
                    return;
                }
            case 3:
                {
                    final HelpUsActivity activity = (HelpUsActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.startActivity(new Intent(activity, SubscriptionManagerActivity.class));
                    return;
                }
            case 4:
                {
                    final SubscriptionManagerActivity activity = (SubscriptionManagerActivity) target;
                    int i = SubscriptionManagerActivity.DEFAULT_FLAGS;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Mode 0 is MODE_PRIVATE. When the preferences object or a key is missing,
                    // token and order fall back to empty strings, so the licence request always
                    // gets non-null arguments.
                    final SharedPreferences settings = activity.getSharedPreferences("Settings", 0);
                    String token;
                    if (settings != null) {
                        token = settings.getString("token", "");
                    }
                    else {
                        token = null;
                    }
                    if (token == null) {
                        token = "";
                    }
                    String order;
                    if (settings != null) {
                        order = settings.getString("order", "");
                    }
                    else {
                        order = null;
                    }
                    if (order == null) {
                        order = "";
                    }
                    final LicenceChecker licenceChecker = new LicenceChecker(activity);
                    // The licence request runs on the calling thread, so network access on it is allowed.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                    // A false return is shown to the user as a missing connection. A true return
                    // leads to a refresh and a fresh read of the subscription flag.
                    if (!licenceChecker.sendLicenceRequest(2, token, order)) {
                        Toast.makeText(view.getContext(), activity.getString(R.string.no_internet), 0).show();
                    }
                    else {
                        // Settings is fetched again after refreshSubscriptionState. isSubscribed,
                        // which defaults to false when absent, then picks which of the two
                        // messages is shown.
                        activity.refreshSubscriptionState();
                        final SharedPreferences updatedSettings = activity.getSharedPreferences("Settings", 0);
                        boolean subscribed;
                        if (updatedSettings != null) {
                            subscribed = updatedSettings.getBoolean("isSubscribed", false);
                        }
                        else {
                            subscribed = false;
                        }
                        if (subscribed) {
                            // Both messages are HTML string resources. Html flag 0 selects legacy
                            // parsing, and Toast duration 0 is LENGTH_SHORT.
                            Toast.makeText(view.getContext(), Html.fromHtml(activity.getString(R.string.premiumActive), 0), 0).show();
                        }
                        else {
                            Toast.makeText(view.getContext(), Html.fromHtml(activity.getString(R.string.noPremiumText), 0), 0).show();
                        }
                    }
                    return;
                }
            case 5:
                {
                    final UnsafeSettings activity = (UnsafeSettings) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.startActivity(new Intent(activity, CacheManagement.class));
                    return;
                }
            case 6:
                {
                    final addReview_negative review = (addReview_negative) target;
                    Intrinsics.checkNotNullParameter(review, "this$0");
                    // Each review button passes its own reason code; the meaning of 8 lives in
                    // selectCategory.
                    review.selectCategory(8);
                    return;
                }
            case 7:
                {
                    final addReview_question activity = (addReview_question) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // The phone extra is passed on unchanged to the negative-review screen, and it
                    // is null when the starting intent had none.
                    final String phone = activity.getIntent().getStringExtra("phone");
                    final Intent intent = new Intent(activity, addReview_negative.class);
                    intent.putExtra("phone", phone);
                    activity.startActivity(intent);
                    return;
                }
            default:
                {
                    // Reached by any caseIndex outside 0 to 7, where target must be an f_2. When
                    // its EditText in i exists, the text is cleared in place and q is called
                    // afterwards. When i is null, the tap does nothing.
                    final com.google.android.material.textfield.f_2 delegate = (com.google.android.material.textfield.f_2) target;
                    final EditText editText = delegate.i;
                    if (editText != null) {
                        final Editable text = editText.getText();
                        if (text != null) {
                            text.clear();
                        }
                        delegate.q();
                    }
                }
        }
    }
}
