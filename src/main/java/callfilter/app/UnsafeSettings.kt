/*
 * Shows six advanced switches restored from the Settings preferences and a cache button, each
 * wired to a listener that holds this activity. setMuteCalls and setExpectContacts write the
 * chosen values. Turning on contacts only first needs READ_CONTACTS, so it goes through a
 * permission request whose answer arrives in onRequestPermissionsResult.
 */
package callfilter.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.listeners.ActionClickListener
import app.listeners.CompactModeToggleListener
import app.listeners.HideContactsToggleListener
import app.listeners.NotAskToggleListener
import app.listeners.SettingsFragmentToggleListener
import app.listeners.SwitchCheckedListener
import app.listeners.UseMasksToggleListener

import com.google.android.material.switchmaterial.SwitchMaterial

/** Advanced settings: silence instead of reject, contacts only, and the smaller options. */
class UnsafeSettings : AppCompatActivity() {
    companion object {
        /**
         * The request code that marks the contacts permission result as this screen's own; it
         * differs from the 61 and 62 used in MainActivity.
         */
        const val CONTACTS_REQUEST = 63
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unsafe_settings)
        val settings = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // Sets a switch from its stored boolean (false when absent) and returns it. The listener
        // is then attached only after restoring, so the restore does not fire it.
        fun restore(id: Int, key: String) =
            findViewById<SwitchMaterial>(id)!!.apply { isChecked = settings.getBoolean(key, false) }
        restore(R.id.muteCallsSwitch, "muteCalls").setOnCheckedChangeListener(SettingsFragmentToggleListener(0, this))
        restore(R.id.expectContactsSwitch, "expectContacts").setOnCheckedChangeListener(SwitchCheckedListener(2, this))
        restore(R.id.compactModeSwitch, "compactMode").setOnCheckedChangeListener(CompactModeToggleListener(0, this))
        restore(R.id.hideContactsSwitch, "hideContacts").setOnCheckedChangeListener(HideContactsToggleListener(this))
        restore(R.id.notAskSwitch, "notAsk").setOnCheckedChangeListener(NotAskToggleListener(this))
        restore(R.id.useMasksSwitch, "useMasks").setOnCheckedChangeListener(UseMasksToggleListener(this))
        findViewById<Button>(R.id.cacheButton)!!.setOnClickListener(ActionClickListener(5, this))
    }

    /** Silence blocked calls instead of rejecting them (read by ScreeningService.rejectCall from Q on). */
    fun setMuteCalls(enabled: Boolean) {
        getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("muteCalls", enabled).apply()
    }

    /** The risky one: allow contacts only and reject every other number. */
    fun setExpectContacts(enabled: Boolean) {
        // As SettingsFragment.setIgnoreContacts: turning it on is stored only once READ_CONTACTS is granted.
        if (enabled && ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.READ_CONTACTS"), CONTACTS_REQUEST)
            return
        }
        getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("expectContacts", enabled).apply()
    }

    /** Granted, contacts only is stored; refused, its switch goes back off. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != CONTACTS_REQUEST) return
        // When granted, setExpectContacts runs again, now passes the permission check and stores
        // true. An empty result, as from a cancelled request, counts as refused.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) setExpectContacts(true)
        else findViewById<SwitchMaterial>(R.id.expectContactsSwitch)!!.isChecked = false
    }
}
