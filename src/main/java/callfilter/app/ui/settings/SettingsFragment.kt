/*
 * Shows the settings screen and keeps its switches in step with the "Settings" shared preferences
 * file. onViewCreated copies stored booleans into the switches, then attaches click and
 * checked-change listeners, several listener classes being created twice with different number
 * arguments for two views. The public setters each write one key, and the two contact setters
 * first require READ_CONTACTS. A broadcast receiver unchecks both contact switches on
 * CONTACTS_NOT_GRANTED and lives only from onViewCreated to onDestroyView.
 */
package callfilter.app.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import callfilter.app.R

import app.listeners.ActivityClickListener
import app.listeners.CompactModeToggleListener
import app.listeners.ModeToggleListener
import app.listeners.NavigationClickListener
import app.listeners.SettingsFragmentToggleListener
import app.listeners.SwitchCheckedListener

import databinding.FragmentSettingsBinding

import settings.listeners.HelpAndBlackListClickListener
import settings.listeners.BlackListAndSupportClickListener
import settings.SettingsLongClickListener
import settings.listeners.DbUpdateAndSecurityClickListener
import settings.listeners.PassiveAndUnsafeClickListener
import settings.listeners.HelpAndCacheClearClickListener
import settings.SettingsViewModel

class SettingsFragment : Fragment() {
    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var b: FragmentSettingsBinding
    /**
     * Non-null only between onViewCreated and onDestroyView, so onDestroyView can tell whether a
     * receiver is registered.
     */
    private var noContacts: BroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ViewModelProvider(this).get(SettingsViewModel::class.java)
        b = FragmentSettingsBinding.inflate(layoutInflater)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sharedPreferences = activity?.applicationContext?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // Switches are only ever set to true here; a false or missing value leaves the layout's
        // default state. Defaults passed to getBoolean must match what the rest of the app assumes
        // for each key.
        if (sharedPreferences?.getBoolean("notifyIfBlocking", true) == true) {
            b.switchNotifyIfBlock.isChecked = true
        }
        if (sharedPreferences?.getBoolean("ignoreContacts", false) == true) {
            b.switchIgnoreContacts.isChecked = true
        }
        if (sharedPreferences?.getBoolean("showContacts", false) == true) {
            b.switchShowContacts.isChecked = true
        }
        // Unlike the checks above, a null preferences object also checks this switch, since null
        // != false is true; a missing key counts as true through the default.
        if (sharedPreferences?.getBoolean("blockHiddenSet", true) != false) {
            b.blockHidden.isChecked = true
        }
        // Listeners are attached only after the stored values are applied, so setting isChecked
        // above does not fire them and re-write preferences or request permissions.
        b.blackListButton.setOnClickListener(BlackListAndSupportClickListener(this, 0))
        b.whiteListButton.setOnClickListener(HelpAndBlackListClickListener(this, 1))
        // When a disable time is still in the future, button26 shows the turn-on label instead of
        // its layout text.
        if (isTemporarilyDisabled()) {
            b.button26.text = getString(R.string.sSettingsTurnOnSec)
        }
        b.textView14.text = "1.11.0"
        // buttonCache is nullable in the binding, so ?. skips the listener when that view is
        // absent.
        b.buttonCache?.setOnClickListener(HelpAndCacheClearClickListener(this, 1))
        b.textView14.setOnLongClickListener(SettingsLongClickListener(this))
        b.button26.setOnClickListener(DbUpdateAndSecurityClickListener(this, 1))
        b.button32.setOnClickListener(PassiveAndUnsafeClickListener(this, 1))
        b.switchNotifyIfBlock.setOnCheckedChangeListener(SettingsFragmentToggleListener(1, this))
        b.blockHidden.setOnCheckedChangeListener(SwitchCheckedListener(3, this))
        b.switchIgnoreContacts.setOnCheckedChangeListener(ModeToggleListener(1, this))
        b.switchShowContacts.setOnCheckedChangeListener(CompactModeToggleListener(1, this))
        b.button33.setOnClickListener(HelpAndBlackListClickListener(this, 0))
        b.button55.setOnClickListener(HelpAndCacheClearClickListener(this, 0))
        b.button38.setOnClickListener(NavigationClickListener(8, this))
        b.button39.setOnClickListener(DbUpdateAndSecurityClickListener(this, 0))
        b.button40.setOnClickListener(PassiveAndUnsafeClickListener(this, 0))
        b.buttonManageSubscription.setOnClickListener(ActivityClickListener(8, this))
        b.button34.setOnClickListener(BlackListAndSupportClickListener(this, 1))

        // Unchecks the contact switches when the contacts permission was not granted
        val noContacts = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                b.switchIgnoreContacts.isChecked = false
                b.switchShowContacts.isChecked = false
            }
        }

        // The broadcast comes from this app alone (MainActivity), so the receiver is not exported.
        // As ContextCompat.registerReceiver does in newer AndroidX: before Android 13 the flag is
        // not enforced, so a permission that only this app holds guards the receiver there.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) requireContext().registerReceiver(
            noContacts,
            IntentFilter("CONTACTS_NOT_GRANTED"),
            requireContext().packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",
            null
        )
        else requireContext().registerReceiver(
            noContacts,
            IntentFilter("CONTACTS_NOT_GRANTED"),
            Context.RECEIVER_NOT_EXPORTED
        )
        // Kept in the field so onDestroyView can unregister the same instance.
        this.noContacts = noContacts
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each view registers its own receiver, so it is unregistered with the view.
        noContacts?.let { requireContext().unregisterReceiver(it) }
        // Cleared so a later onDestroyView does not unregister it again, which would throw
        // IllegalArgumentException.
        noContacts = null
    }

    /**
     * "disable" holds an end time in epoch milliseconds; for example a stored 1_000_500 with the
     * clock at 1_000_000 returns true. A missing key reads 0 and a detached fragment gives null,
     * both returning false.
     */
    fun isTemporarilyDisabled(): Boolean {
        val sharedPreferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val longValue = sharedPreferences?.getLong("disable", 0)
        return longValue != null && longValue > System.currentTimeMillis()
    }

    /**
     * Writes the key read on view creation; apply() saves asynchronously, so a reader in the same
     * process sees the new value at once.
     */
    fun setBlockHidden(enabled: Boolean) {
        val sh = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val edit = sh?.edit()
        edit?.putBoolean("blockHiddenSet", enabled)
        edit?.apply()
    }

    /**
     * Turning the option off is always stored. Turning it on is stored only when the contacts
     * permission is granted.
     */
    fun setIgnoreContacts(enabled: Boolean) {
        // Starts null and is only assigned on the path that writes the preference.
        var edit: SharedPreferences.Editor? = null
        if (enabled) {
            // Without the permission, the request is made and the method returns without writing,
            // so the stored value stays as it was while the switch may already show checked.
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                    // Request code 61 is used here and 62 in setShowContacts.
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf("android.permission.READ_CONTACTS"), 61)
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf("android.permission.READ_CONTACTS"), 61)
                }
                return
            }
        }
        // Reached when turning the option off or when the permission is already granted.
        val sh = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        edit = sh?.edit()
        edit?.putBoolean("ignoreContacts", enabled)
        edit?.apply()
    }

    /**
     * Stored with no permission check; onViewCreated treats a missing key as true.
     */
    fun setNotifyIfBlocking(enabled: Boolean) {
        val sh = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val edit = sh?.edit()
        edit?.putBoolean("notifyIfBlocking", enabled)
        edit?.apply()
    }

    /**
     * Same flow as setIgnoreContacts with the "showContacts" key and request code 62: enabling
     * without READ_CONTACTS only requests it.
     */
    fun setShowContacts(enabled: Boolean) {
        var edit: SharedPreferences.Editor? = null
        if (enabled) {
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf("android.permission.READ_CONTACTS"), 62)
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf("android.permission.READ_CONTACTS"), 62)
                }
                return
            }
        }
        // Reached when disabling or when READ_CONTACTS is already granted; with no context
        // attached, nothing is written.
        val sh = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        edit = sh?.edit()
        edit?.putBoolean("showContacts", enabled)
        edit?.apply()
    }
}
