package app.pelsanor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The call history shown on the recent-calls screen. The timestamp is in epoch seconds, as
 * ScreeningService.isRecentCall compares it; already is 1 for a repeat within the recent window.
 */
class CallHistoryDb(context: Context) : SQLiteOpenHelper(context, "RecentCalls", null, 1) {

    fun addCall(record: PhoneRecord, already: Int = 0) {
        val db = this.writableDatabase
        val v = ContentValues()
        v.run {
            put("phone", record.phone)
            put("timestamp", System.currentTimeMillis() / 1000)
            put("date", record.date)
            put("company", record.company)
            put("type", record.type)
            put("type_data", record.typeData)
            put("already", already)
        }
        db.insert("RecentCalls", null, v)
        db.close()
    }

    /** The newest calls first, at most 1000; repeats (already = 1) are stored for isRecentCall but not listed. */
    fun listCalls(): ArrayList<PhoneRecord> {
        val res = ArrayList<PhoneRecord>()
        val db = this.readableDatabase
        val c = db.rawQuery("SELECT * FROM RecentCalls WHERE already = ? ORDER BY id DESC LIMIT 1000", arrayOf("0"))
        while (c.moveToNext()) {
            res.add(PhoneRecord(c.getString(c.getColumnIndexOrThrow("phone")), c.getString(c.getColumnIndexOrThrow("date")),
                c.getString(c.getColumnIndexOrThrow("company")), c.getString(c.getColumnIndexOrThrow("type")),
                c.getString(c.getColumnIndexOrThrow("type_data")), timestamp = c.getString(c.getColumnIndexOrThrow("timestamp"))))
        }
        c.close()
        return res
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE RecentCalls(id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT,timestamp INTEGER,date TEXT,company TEXT,type TEXT,type_data TEXT,already INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
