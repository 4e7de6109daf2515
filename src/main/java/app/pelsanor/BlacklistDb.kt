/*
 * Stores the black and white list entries in the SQLite table bwDB (phone, type, name, comment)
 * and looks numbers up in it. A lookup first tries an exact match. If that fails, and masks are
 * enabled in settings, it tries prefix masks stored as phones ending in "*". Adding an entry
 * depends on the lookup: a number that is already listed is refused. A successful add also
 * relabels that number's rows in CallHistoryDb's RecentCalls table, so the recent-calls list
 * matches the lists.
 */
package app.pelsanor

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast
import callfilter.app.R
import logging.ErrorLogger

/**
 * Database file and table are both named "bwDB", at schema version 3.
 */
class BlacklistDb(context: Context) : SQLiteOpenHelper(context, "bwDB", null, 3) {

    /**
     * Returns true only when the number had no exact entry and the row was inserted. Otherwise it
     * shows the sErrorAddToList toast and returns false.
     */
    fun addToBlacklist(item: BwItem, context: Context): Boolean {
        val phone = item.phone
        // Masks are not checked here, so a number covered only by a mask can still get its own
        // exact entry.
        val findNumberInBlackList = findEntry(context, phone, false)
        return if (findNumberInBlackList.status == 0) {
            val db = this.writableDatabase
            val values = ContentValues()
            values.run {
                put("phone", phone)
                put("type", item.type)
                put("name", item.name)
                put("comment", item.comment)
            }
            db.insert("bwDB", null, values)
            db.close()

            val historyDb = CallHistoryDb(context)
            val tag = item.name
            // Type 1 (black list) marks history rows "1"/"1091"; any other type marks them
            // "5"/"5091". RecentMenuClickListener sets the same pair on the row it shows.
            val status = if (item.type == 1) "1" else "5"
            val typeData = if (item.type == 1) "1091" else "5091"
            val historyValues = ContentValues()
            // Only the company put depends on a non-empty name; type and type_data are written in
            // every case.
            if (tag != "")
                historyValues.put("company", tag)
                historyValues.put("type", status)
                historyValues.put("type_data", typeData)
            val historyDatabase = historyDb.writableDatabase
            // Updates every RecentCalls row with this exact phone, and none if the number never
            // called.
            historyDatabase.update("RecentCalls", historyValues, "phone=?", arrayOf(phone))
            true
        } else {
            val text = context.getString(R.string.sErrorAddToList)
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
            false
        }
    }

    /**
     * Returns the entry's name and type, or BwAnswer("", 0) when nothing matches; status 0 means
     * "not listed". A query error also yields the empty answer after being logged.
     */
    fun findEntry(context : Context, phone : String, checkMasks : Boolean): BwAnswer {
        val selectQuery = "SELECT * FROM bwDB WHERE phone = ? LIMIT 1"
        val db = this.readableDatabase

        val cursor: Cursor? = try {
            db.rawQuery(selectQuery, arrayOf(phone))
        } catch (ex: SQLiteException) {
            ErrorLogger.get().logException(ex)
            return BwAnswer("", 0)
        }

        var bwAnswer = if (cursor != null && cursor!!.moveToFirst()) {
            val type = cursor!!.getInt(cursor!!.getColumnIndex("type"))
            val name = cursor!!.getString(cursor!!.getColumnIndex("name"))
            BwAnswer(name, type)
        } else {
            BwAnswer("", 0)
        }

        // Masks are consulted only after an exact miss and only when the "useMasks" setting is
        // true (default false).
        if (checkMasks && bwAnswer.status == 0) {
            val settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            if (settings != null && settings.getBoolean("useMasks", false)) {
                val c = try {
                    // Reads up to 1000 entries whose phone ends in "*".
                    db.rawQuery("SELECT  * FROM bwDB WHERE phone LIKE '%" + "*" + "' LIMIT 1000", null)
                } catch (e: SQLiteException) {
                    db.execSQL("SELECT  * FROM bwDB WHERE phone LIKE '%" + "*" + "' LIMIT 1000")
                    return bwAnswer
                }
                if (c.moveToFirst()) {
                    do {
                        val phoneEntry = c!!.getString(c!!.getColumnIndex("phone"))
                        // Example: the entry "7495*" gives the mask "7495". The phone
                        // "74951234567" starts with "7495", so that entry's name and type are
                        // returned. A phone shorter than the mask, such as "749", is skipped.
                        val phoneMask = phoneEntry.substringBefore("*")
                        if (phone.length >= phoneMask.length) {
                            val phoneShort = phone.substring(0, phoneMask.length)
                            if (phoneMask == phoneShort) {
                                val type = c!!.getInt(c!!.getColumnIndex("type"))
                                val name = c!!.getString(c!!.getColumnIndex("name"))
                                c.close()
                                bwAnswer = BwAnswer(name, type)
                                return bwAnswer

                            }
                        }
                    } while (c.moveToNext())

                }
                c.close()
            }
        }

        cursor!!.close()
        db.close()
        return bwAnswer
    }

    /**
     * Returns up to 1000 entries of one type, newest insert first (highest id). Comment is always
     * null in the results.
     */
    fun listByType(type: Int): ArrayList<BwItem> {
        val res: ArrayList<BwItem> = ArrayList<BwItem>()
        val selectQuery = "SELECT  * FROM bwDB WHERE type = ${type} ORDER BY id DESC LIMIT 1000"
        val db = this.readableDatabase
        val c = try {
            db.rawQuery(selectQuery, null)
        } catch (e: SQLiteException) {
            db.execSQL(selectQuery)
            return ArrayList<BwItem>()
        }

        if (c.moveToFirst()) {
            do {
                val phoneEntry = c!!.getString(c!!.getColumnIndex("phone"))
                val bwType = c!!.getInt(c!!.getColumnIndex("type"))
                val name = c!!.getString(c!!.getColumnIndex("name"))
                res.add(BwItem(phoneEntry, bwType, name, null))
            } while (c.moveToNext())

        }
        c.close()
        return res
    }

    /**
     * The table has no unique constraint on phone; addToBlacklist's lookup is what prevents
     * duplicates.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE bwDB(id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT,type INTEGER,name TEXT,comment TEXT)")
    }

    /**
     * Upgrading only adds the phone index; existing rows are kept.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db!!.execSQL("CREATE INDEX IF NOT EXISTS phone_index ON bwDB(phone)")
    }
}
