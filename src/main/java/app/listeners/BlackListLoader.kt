/*
 * One class serves two roles, chosen by which call arrives: onRefresh reloads the blacklist screen
 * for the current list type, and apply runs a raw query against a given database. The four
 * constructor values are read as different types in each role, so an instance built for one role
 * throws ClassCastException if it is used in the other.
 */
package app.listeners

import android.database.sqlite.SQLiteDatabase
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.melsanix.ui.BwAdapter
import app.pelsanor.BlacklistDb

import callfilter.app.BlackList

import kotlin.jvm.internal.Ref

/**
 * Общий обработчик для двух случаев: обновление списка BlackList по свайпу
 * и чтение записи из базы через k2.s_2.
 */
class BlackListLoader(val source: Any, val sql: Any, val map: Any?, val reference: Any?): SwipeRefreshLayout.OnRefreshListener, k2.s_2.a_2<Any?, Any?> {
    override fun apply(p0: Any?): Any? {
        val store = source as k2.s_2
        val query = sql as String
        val metrics = map as Map<*, *>
        val builder = reference as g2.a_2.a_3
        val database = p0 as SQLiteDatabase
        // The query runs with an empty argument array, so it must carry no placeholders.
        return k2.s_2.r(database.rawQuery(query, arrayOf()), u1.h_2(store, metrics, builder)) as g2.a_2
    }

    override fun onRefresh() {
        //Перезагружаем список выбранного типа
        val listData = source as Ref.ObjectRef<Any?>
        val db = sql as BlacklistDb
        val type = map as Ref.IntRef
        (this.reference as BlackList).apply {
            val list = db.listByType(type.element)
            // Writing the shared ObjectRef lets the activity see the same list that is now on
            // screen.
            listData.element = list
            //отрисовываем список
            bind.recyclerView.adapter = BwAdapter(list)
            bind.recyclerView.adapter?.notifyDataSetChanged()
            //определяем лэйбл пустого списка - В списке пусто
            if (bind.recyclerView.adapter?.itemCount == 0){
                bind.recyclerView.visibility = View.GONE
                bind.emptyLabel.visibility = View.VISIBLE
            } else {
                bind.recyclerView.visibility = View.VISIBLE
                bind.emptyLabel.visibility = View.GONE
            }
            // Ends the swipe spinner on both paths; without this line it keeps spinning after the
            // reload.
            bind.swipeRefresh.isRefreshing = false
        }

    }

}
