/*
 * Lets the user switch passive and hybrid modes and shows whether the two permissions they rely on
 * are granted. onCreate restores both switches from the Settings preferences and hands changes to
 * listeners. refreshViews re-reads the overlay and phone-state permissions on every resume, so a
 * grant made in system settings shows on return.
 */
package callfilter.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.listeners.ModeToggleListener
import app.listeners.NavigationClickListener
import app.listeners.ReviewActionClickListener
import app.listeners.SwitchCheckedListener

import com.google.android.material.switchmaterial.SwitchMaterial

/** Passive mode (show the caller's category, never block) and hybrid mode, with their permissions. */
class PassiveModeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passive_mode)
        val settings = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val passiveSwitch = findViewById<SwitchMaterial>(R.id.passiveSwitch)!!
        val hybridSwitch = findViewById<SwitchMaterial>(R.id.hybridSwitch)!!
        // The stored values are set before the listeners are attached, so restoring them does not
        // fire a change.
        passiveSwitch.isChecked = settings.getBoolean("passiveMode", false)
        hybridSwitch.isChecked = settings.getBoolean("hybridMode", false)
        passiveSwitch.setOnCheckedChangeListener(SwitchCheckedListener(1, this))
        hybridSwitch.setOnCheckedChangeListener(ModeToggleListener(0, this))
        findViewById<Button>(R.id.passivePermissionsButton)!!.setOnClickListener(NavigationClickListener(5, this))
        findViewById<Button>(R.id.passiveHelpButton)!!.setOnClickListener(ReviewActionClickListener(this, 5))
    }

    override fun onResume() {
        super.onResume()
        refreshViews()
    }

    /**
     * Reads live permission state, not stored flags: each text shows the granted or missing string
     * for its permission.
     */
    fun refreshViews() {
        // canDrawOverlays reports the special draw-over-apps permission, which is granted in
        // system settings rather than by a runtime request.
        val overlay = Settings.canDrawOverlays(this)
        val phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED
        findViewById<TextView>(R.id.overlayPermissionText)!!.text =
            getString(if (overlay) R.string.more_passive_overlay_granted else R.string.more_passive_overlay_missing)
        findViewById<TextView>(R.id.phonePermissionText)!!.text =
            getString(if (phoneState) R.string.more_passive_phone_granted else R.string.more_passive_phone_missing)
    }
}
