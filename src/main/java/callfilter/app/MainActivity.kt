package callfilter.app

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager

import androidx.appcompat.app.AppCompatActivity

import callfilter.app.ui.recent.RecentFragment
import callfilter.app.ui.settings.SettingsFragment
import callfilter.app.ui.status.StatusFragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.UUID

/**
 * The launcher: hosts the status, recent-calls and settings screens, switched by the bottom bar.
 * The screens are shown and hidden rather than replaced, so a running update keeps reporting to
 * an attached status screen.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code for the role or default-dialer request; onActivityResult matches on it.
         */
        const val ROLE_REQUEST = 71
        /**
         * Bottom-bar item ids to fragment tags. The tags must match the ones used when the
         * fragments are added, or show and remake skip that screen.
         */
        private val TAGS = mapOf(R.id.navStatus to "status", R.id.navRecent to "recent", R.id.navSettings to "settings")
    }

    /**
     * Set in onRestart so onStart remakes the screens only when coming back, not on a first start.
     */
    private var restarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The install id, sent with requests and copied by "copy ID", is made once.
        val security = getSharedPreferences("Security", Context.MODE_PRIVATE)
        // Made only when missing, so the id stays the same while these preferences are kept.
        if (security.getString("key", "").isNullOrEmpty()) {
            security.edit().putString("key", UUID.randomUUID().toString()).apply()
        }

        // On recreation the fragment manager restores the three fragments with their tags, so they
        // are added only on a first start; adding again would stack duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.mainContainer, StatusFragment(), "status")
                .add(R.id.mainContainer, RecentFragment(), "recent")
                .add(R.id.mainContainer, SettingsFragment(), "settings")
                .commitNow()
            // show() finds the fragments by tag, which works because commitNow ran the adds at
            // once.
            show(R.id.navStatus)
            // Until the user has agreed (the help screens' agree button stores agreement/isAgreed),
            // the app opens with the privacy screen.
            if (!getSharedPreferences("agreement", Context.MODE_PRIVATE).getBoolean("isAgreed", false)) {
                startActivity(Intent(this, HelpPrivacy::class.java))
            }
        }
        // A picked screen is remade, so that it shows what is stored now.
        findViewById<BottomNavigationView>(R.id.mainBottomNav)!!.setOnNavigationItemSelectedListener {
            TAGS[it.itemId]?.let { tag -> remake(tag) }
            show(it.itemId)
            // Returning true marks the item as selected.
            true
        }
    }

    private fun show(itemId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for ((id, tag) in TAGS) {
            // A tag with no fragment is skipped.
            val fragment = supportFragmentManager.findFragmentByTag(tag) ?: continue
            if (id == itemId) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
    }

    /** Asks to become the call-screening app (Q and later) or the default dialer (below Q). */
    fun onStatusButtonClick() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RoleManager exists from Q on, which this branch requires.
            getSystemService(RoleManager::class.java)!!.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
        } else {
            Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
        }
        startActivityForResult(intent, ROLE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The status screen reads the role state when its view is made.
        if (requestCode == ROLE_REQUEST) remake("status")
    }

    override fun onRestart() {
        super.onRestart()
        restarted = true
    }

    /** Back at the front, the screens are remade so that they show what is stored now. */
    override fun onStart() {
        super.onStart()
        // Cleared right after, so only the start that follows a restart remakes the screens.
        if (restarted) TAGS.values.forEach { remake(it) }
        restarted = false
    }

    /** Remakes the screen's view; the fragment stays, so a running update still reports to it. */
    private fun remake(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return
        // Two separate commitNow calls: detach drops the view and attach makes it again through
        // onCreateView, while the fragment object and its state are kept.
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment).commitNow()
    }

    /** The contacts permission asked for by the settings switches (61 ignore, 62 show contacts). */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the settings switches' codes are handled here; UnsafeSettings handles its own
        // request code.
        if (requestCode != 61 && requestCode != 62) return
        // An empty result array, as when the request is cancelled, counts as refused.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Without the settings fragment nothing is stored.
            val settings = supportFragmentManager.findFragmentByTag("settings") as? SettingsFragment ?: return
            if (requestCode == 61) settings.setIgnoreContacts(true) else settings.setShowContacts(true)
        } else {
            // setPackage keeps the refusal broadcast inside this app.
            sendBroadcast(Intent("CONTACTS_NOT_GRANTED").setPackage(packageName))
        }
    }
}
