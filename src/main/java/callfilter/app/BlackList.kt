/*
 * Shows the black list or the white list, chosen by the "type" extra, which defaults to 1. The
 * list holder and type are Ref objects shared with BlackListLoader and the add button's listener,
 * so they all see the same current values. Loading goes through the loader, both on swipe and on
 * every resume.
 */
package callfilter.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.listeners.BlackListClickListener
import app.listeners.BlackListLoader
import app.pelsanor.BlacklistDb
import databinding.ActivityBlackListBinding
import kotlin.jvm.internal.Ref

/** The black (type 1) or white (type 2) list, as the intent's "type" extra says. */
class BlackList : AppCompatActivity() {
    lateinit var bind: ActivityBlackListBinding
    /**
     * Filled and read through its element by the loader, not by this activity.
     */
    private val list = Ref.ObjectRef<Any?>()
    /**
     * Set before the loader and listener are made, so both read the chosen type.
     */
    private val type = Ref.IntRef()
    private lateinit var loader: BlackListLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = ActivityBlackListBinding.inflate(layoutInflater)
        setContentView(bind.root)
        type.element = intent.getIntExtra("type", 1)
        title = getString(if (type.element == 1) R.string.sRecentBlackList else R.string.sRecentWhiteList)

        bind.recyclerView.layoutManager = LinearLayoutManager(this)
        loader = BlackListLoader(list, BlacklistDb(this), type, this)
        bind.swipeRefresh.setOnRefreshListener(loader)
        bind.addButton.setOnClickListener(BlackListClickListener(this, type, 0))
    }

    // Also reloads after the edit screen, which is started without a result.
    override fun onResume() {
        super.onResume()
        // Also serves as the first load, since onCreate does not load anything itself.
        loader.onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 86 also triggers a reload; any other result is ignored.
        if (requestCode == 86) loader.onRefresh()
    }
}
