/*
 * Shows whether call protection is active and fills the status screen from stored preferences. On
 * view creation it decides the protection state. Below Android Q it compares the default dialer
 * package with this app's package; from Q on it asks RoleChecker. It then sets the icons, buttons
 * and texts, shows a countdown from a stored disable deadline, and shows the block counter,
 * database size and last sync date. The public members below let another component refresh these
 * views later. They all go through binding, so they may only be called after onCreateView.
 */
package callfilter.app.ui.status

import android.app.role.RoleManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import callfilter.app.R
import databinding.StatusFragmentBinding
import app.listeners.ActionClickListener2
import app.listeners.ActivityClickListener
import app.listeners.MultiActionClickListener
import app.listeners.ToolClickListener
import util.RoleChecker
import viewmodel.StatusViewModel

class StatusFragment : Fragment() {

    /**
     * Assigned in onCreateView; every other member reads it, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: StatusFragmentBinding

    companion object {
        const val ZERO: Int = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        ViewModelProvider(this).get(StatusViewModel::class.java)

        binding = StatusFragmentBinding.inflate(layoutInflater)

        return binding.root

    }


    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {

        // whether this app is currently the default dialer / holds the call role
        val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            (activity?.applicationContext?.getSystemService(TelecomManager::class.java)?.defaultDialerPackage
                ?: false) == activity?.applicationContext?.packageName
        } else {
            // From Q on, the answer comes from RoleChecker.isRoleHeld on the system RoleManager
            // instead of the default dialer package.
            RoleChecker.isRoleHeld(activity?.applicationContext?.getSystemService(Context.ROLE_SERVICE) as RoleManager)
        }

        // When protected, both setup buttons are hidden with INVISIBLE, which keeps their layout
        // space, and the enabled icon is shown; otherwise the reverse, with red status text.
        if (result) {
            binding.button21.visibility = View.INVISIBLE
            binding.button22.visibility = View.INVISIBLE
            binding.textStatus.text = getString(R.string.sStatusSecOn)
            binding.imageStatus.visibility = View.VISIBLE
            binding.imageStatusDisable.visibility = View.INVISIBLE
        } else {
            binding.button21.visibility = View.VISIBLE
            binding.button22.visibility = View.VISIBLE
            binding.imageStatus.visibility = View.INVISIBLE
            binding.imageStatusDisable.visibility = View.VISIBLE
            binding.textStatus.text = getString(R.string.sStatusSecOff)
            binding.textStatus.setTextColor(Color.parseColor("#cf0000"))
        }

        //disable countdown
        val sharedPref: SharedPreferences? = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)

        // "disable" holds an epoch-millisecond deadline; the default 0 is always in the past, so
        // it leads to the GONE branch.
        val disable = sharedPref?.getLong("disable", ZERO.toLong())

        // Without a context there are no preferences, and the timer view is left as inflated.
        if (disable != null) {
            if (disable > System.currentTimeMillis()) {
                val diff = disable - System.currentTimeMillis()
                // Example: 5,400,000 ms left gives hours 1 and minutes 90 % 60 = 30; hours are not
                // wrapped, so 26 hours left shows 26.
                val diffMinutes = diff / (60 * 1000) % 60
                val diffHours = diff / (60 * 60 * 1000)
                binding.textView12.text =
                    getString(R.string.sStatusSecDisabledTimer) + " " + diffHours + " " + getString(R.string.sStatusHours) + " "+diffMinutes +" "+ getString(R.string.sStatusMins)
                binding.textView12.setTextColor(Color.RED)
            } else {
                binding.textView12.visibility = View.GONE
            }
        }

        val sharedPrefMain: SharedPreferences? = activity?.applicationContext?.getSharedPreferences("Main", Context.MODE_PRIVATE)
        // A missing preference file or key shows 0.
        binding.blockedNums.text = getString(R.string.callsBlocked)+" "+(sharedPrefMain?.getInt("blockCounter", ZERO) ?: 0)

        //db size
        val size = sharedPrefMain?.getInt("dbSize", ZERO) ?: 0

        binding.dbSize.text = getString(R.string.dbSize)+" "+ size

        // The warning in textView13 stays visible in red only when no size is stored or the stored
        // size is 0.
        if (size == ZERO) {
            binding.textView13.setTextColor(Color.RED)
        }else{
            binding.textView13.visibility = View.GONE
        }

        //update status

        binding.lastUpdate.text = getString(R.string.lastSync)+" "+(sharedPrefMain?.getString("dbUpdateDate", "0") ?: 0)


        // Each listener gets this fragment and a numeric code; what a code selects is decided
        // inside the listener class.
        binding.button21.setOnClickListener(MultiActionClickListener(9, this))

        binding.imageButton2.setOnClickListener(ToolClickListener(this, 9))

        binding.button22.setOnClickListener(ActivityClickListener(9, this))

        binding.buttonRefresh.setOnClickListener(ActionClickListener2(6, this))


    }

    // AutoUpdater reports to this screen through the members below.
    val statusText: TextView get() = binding.statusText
    /**
     * Both getters read binding on each access, so they work only after onCreateView.
     */
    val updateButton: Button get() = binding.updateButton

    fun setUpdateDate() {
        // Re-reads the stored date rather than taking a parameter, so the caller must write
        // "dbUpdateDate" to "Main" before calling.
        val date = requireContext().getSharedPreferences("Main", Context.MODE_PRIVATE).getString("dbUpdateDate", "0")
        binding.lastUpdate.text = getString(R.string.lastSync) + " " + date
    }

    /**
     * Callers pass fully formatted strings; unlike onViewCreated, no label prefix is added here.
     */
    fun setStatsUpdate(blocked: String, size: String) {
        binding.blockedNums.text = blocked
        binding.dbSize.text = size
        // As in onViewCreated: the empty-database warning goes once the stored size is above 0.
        if (requireContext().getSharedPreferences("Main", Context.MODE_PRIVATE).getInt("dbSize", ZERO) > ZERO) {
            binding.textView13.visibility = View.GONE
        }
    }

    /**
     * Reads "isSubscribed" from "Settings", false when absent; requireContext throws if the
     * fragment is not attached.
     */
    fun getSubscribed(): Boolean =
        requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false)

    /**
     * resId must be a format string taking size and then max as its two arguments.
     */
    fun setupFilling(resId: Int, fill: Int, max: String, size: String) {
        setFilling(getString(resId, size, max), fill)
    }

    /**
     * percent is set as the bar's progress as is, so it counts against the bar's configured
     * maximum; both views become visible on the first call and stay so.
     */
    fun setFilling(text: String, percent: Int) {
        binding.fillingText.text = text
        binding.fillingText.visibility = View.VISIBLE
        binding.fillingBar.progress = percent
        binding.fillingBar.visibility = View.VISIBLE
    }
}
