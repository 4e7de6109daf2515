/*
 * Caches call records in SQLite, stamped with insertion time in epoch seconds and pruned by age.
 * Version 4 upgrades discard every cached row.
 */
package app.pelsanor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class CallsCacheDb(context: Context) : SQLiteOpenHelper(context, "CallsCache", null, 4) {

    fun insertCall(record: PhoneRecord) {
        val db = this.writableDatabase
        val v = ContentValues()
        v.run {
            put("phone", record.phone)
            put("timestamp", System.currentTimeMillis() / 1000)
            put("date", record.date)
            put("company", record.company)
            put("type", record.type)
            put("type_data", record.typeData)
        }
        db.insert("CallsCache", null, v)
        v.clear()
        db.close()
    }

    fun deleteOldCalls() {
        // The cutoff is now minus 864000 seconds, and only rows strictly below it are deleted, so
        // a row stored exactly ten days ago is kept.
        val old = (System.currentTimeMillis() / 1000 - 10 * 24 * 60 * 60).toString() // 10 days
        val db = this.writableDatabase
        db.delete("CallsCache", "timestamp<?", arrayOf(old))
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE CallsCache(id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT,timestamp INTEGER,date TEXT,company TEXT,type TEXT,type_data TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table with its cached rows and recreates it empty.
        db!!.execSQL("DROP TABLE IF EXISTS CallsCache")
        onCreate(db)
    }

}
