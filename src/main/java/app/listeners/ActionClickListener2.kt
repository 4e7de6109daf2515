/*
 * Handles clicks for several screens through one View.OnClickListener. The integer code given at
 * construction picks a branch in onClick, and data is cast to the screen or widget that branch
 * works on. Branches read intent extras or shared preferences, write to the blacklist database,
 * the clipboard or the update schedule, then report back through a Toast, a status text or by
 * finishing the activity. The StatusFragment branch checks and sets the AppState.isUpdating flag,
 * so a click while it is true only shows a message.
 */
package app.listeners

import android.animation.AnimatorSet
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import app.pelsanor.BlacklistDb
import app.pelsanor.BwItem

import callfilter.app.AskActivity
import callfilter.app.DisableSecurityActivity
import callfilter.app.HelpDefaultApp10
import callfilter.app.R
import callfilter.app.SubscriptionManagerActivity
import callfilter.app.addReview_negative
import callfilter.app.addReview_positive
import callfilter.app.ui.status.StatusFragment

import com.google.android.material.search.SearchView
import com.google.android.material.search.k
import com.google.android.material.search.m_2

import kotlinx.coroutines.Dispatchers

import app.state.AppState
import app.workers.UpdateWorkScheduler
import refresh.RefreshJob

/**
 * code and data must match: each branch casts data with as, so pairing code 0 with anything but an
 * AskActivity throws ClassCastException at click time. Any code other than 0 to 6 falls to the
 * else branch and expects a SearchView.
 */
class ActionClickListener2(val code: Int, val data: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (code) {
            //-------------------AskActivity-------------------//
            0 -> {
                val obj = data as AskActivity
                val db = BlacklistDb(obj.applicationContext)
                // A missing intent or a missing phone extra yields an empty string, so an entry
                // with an empty number is still added to the blacklist.
                val phone = obj.intent?.getStringExtra("phone") ?: ""
                val item = BwItem(phone, 2, "", null)
                db.addToBlacklist(item, obj.applicationContext)
                Toast.makeText(obj.applicationContext, obj.getString(R.string.sAskAddedBwToast), Toast.LENGTH_SHORT).show()
                // The toast is built with the application context, so it still shows after finish
                // closes the activity.
                obj.finish()
            }
            //-------------------DisableSecurityActivity-------------------//
            1 -> {
                val obj = data as DisableSecurityActivity
                // 180 * 60 * 1000L gives 10,800,000, which is 180 minutes counted in milliseconds;
                // the L suffix makes the product a Long.
                obj.disableFor(180 * 60 * 1000L)
            }
            //-------------------HelpDefaultApp10-------------------//
            2 -> {
                val obj = data as HelpDefaultApp10
                // The address comes from a string resource, so it can differ per locale.
                val address = Uri.parse(obj.getString(R.string.sHelpPrivacyUrl))
                val openlink = Intent(Intent.ACTION_VIEW, address)
                obj.startActivity(openlink)
            }
            //-------------------SubscriptionManagerActivity-------------------//
            3 -> {
                val obj = data as SubscriptionManagerActivity
                val clipboard = obj.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The value under "key" in the "Security" file is read with "" as the default, and
                // a null result is turned into "" below, so the clip is never built from null.
                var order = obj.getSharedPreferences("Security", Context.MODE_PRIVATE)?.getString("key", "")
                if (order == null) {
                    order = ""
                }
                val clip = ClipData.newPlainText("ID", order)
                clipboard.setPrimaryClip(clip)
                // view!! relies on the framework passing the clicked view; this runs after the
                // clip has already been set.
                Toast.makeText(view!!.context, obj.getString(R.string.settings_toast_app_id_copied), Toast.LENGTH_SHORT).show()
            }
            //-------------------addReview_negative-------------------//
            4 -> {
                val obj = data as addReview_negative
                // Negative reviews in this listener pick category 3 and positive ones category 8,
                // while ActivityClickListener passes 4 for both.
                obj.selectCategory(3)
            }
            //-------------------addReview_positive-------------------//
            5 -> {
                val obj = data as addReview_positive
                obj.selectCategory(8)
            }
            //-------------------StatusFragment-------------------//
            6 -> {
                val obj = data as StatusFragment
                // The button is disabled before anything else so a second tap cannot reach this
                // branch while the check and scheduling run; the two paths that stop early turn it
                // back on.
                obj.binding.updateButton.isEnabled = false
                obj.binding.updateButton.isClickable = false
                // When isUpdating is already true, no work is scheduled and only the message is
                // shown.
                if (AppState.isUpdating) {
                    obj.binding.statusText.text = obj.getString(R.string.sStatusAlreadyUpdating)
                    obj.binding.updateButton.isEnabled = true
                    obj.binding.updateButton.isClickable = true
                } else {
                    AppState.isUpdating = true
                    val updateSettings = obj.requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    val isSubscribedSettings = obj.requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    var timeNeeded = 1
                    // Subscribers use their stored "updateTime" in hours, defaulting to 1, and
                    // everyone else gets a fixed 6; both reads use the same "Settings" file.
                    if (isSubscribedSettings?.getBoolean("isSubscribed", false) == true) {
                        timeNeeded = updateSettings?.getInt("updateTime", 1) ?: 1
                    } else {
                        timeNeeded = 6
                    }
                    // Example: updateTime 3 gives 3 * 60 * 60 = 10,800 as Int, then * 1000L gives
                    // 10,800,000 as Long; a non-subscriber gets 21,600,000.
                    var interval_time = (timeNeeded * 60 * 60 * 1000L)
                    // Cancel runs before schedule, and both get the same context, so every press
                    // passes the interval just computed.
                    UpdateWorkScheduler.cancel(obj.requireContext())
                    UpdateWorkScheduler.schedule(obj.requireContext(), interval_time)
                    val conectingText = obj.getString(R.string.sStatusConecting)
                    obj.binding.statusText.text = conectingText
                    if (obj.context == null) {
                        obj.binding.statusText.text = obj.getString(R.string.sStatusAlreadyUpdating)
                        obj.binding.updateButton.isEnabled = true
                        obj.binding.updateButton.isClickable = true
                    } else {
                        // On this path isUpdating stays true and the button stays disabled when
                        // onClick returns; the refresh job gets the fragment and runs on a scope
                        // AppState creates for Dispatchers.IO.
                        val scope = AppState.createScope(Dispatchers.IO)
                        AppState.launch(scope, RefreshJob(obj, null))
                    }
                }
            }
            //-------------------SearchView-------------------//
            else -> {
                val obj = data as SearchView
                val currentTransitionState = obj.M

                // Clicks while the transition state is HIDDEN or HIDING return at once, so no
                // second animator set is built or started.
                if (currentTransitionState == SearchView.TransitionState.HIDDEN ||
                    currentTransitionState == SearchView.TransitionState.HIDING
                ) {
                    return
                }

                val backButton = obj.C
                val searchBar = backButton.m
                val viewAnchoredTo = backButton.a

                // Both branches run the same steps in the same order: call b() when c() returns
                // true, build an AnimatorSet with false, attach a listener wrapping backButton,
                // and start it. Whether searchBar is null picks the builder and the listener
                // class.
                if (searchBar != null) {
                    if (viewAnchoredTo.c()) {
                        viewAnchoredTo.b()
                    }

                    val hideAnimatorSet: AnimatorSet = backButton.c(false)
                    hideAnimatorSet.addListener(
                            k(
                                backButton
                            )
                        )
                    hideAnimatorSet.start()
                } else {
                    if (viewAnchoredTo.c()) {
                        viewAnchoredTo.b()
                    }

                    val hideAnimatorSet: AnimatorSet = backButton.g(false)
                    hideAnimatorSet.addListener(
                            m_2(backButton)
                        )
                    hideAnimatorSet.start()
                }

                // This runs right after start() returns, on both branches, without waiting for the
                // animation to end.
                obj.setModalForAccessibility(false)
            }
        }
    }
}
