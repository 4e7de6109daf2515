/*
 * Checks four data parts directly against Robolectric's application context. These are BlacklistDb
 * matching and duplicates, OfflineLookup on hand-built files, the ten-day age-out of CallsCacheDb,
 * and the expiry of DnsResolver's stored address. The file and le helpers build offline files byte
 * by byte, so each test fixes the header, the record count and the records exactly.
 */
package app.pelsanor

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.billing.DnsResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** The parts the call screening rests on: lists, offline files, calls cache, address cache. */
@RunWith(RobolectricTestRunner::class)
class DataPartsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    /**
     * The Settings prefs hold useMasks, nsDate and nsIp, which the code under test reads.
     */
    private fun settings() = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)

    @Test
    fun findEntryMatchesExactThenMasksOnlyWhenUseMasksIsOn() {
        val db = BlacklistDb(ctx)
        assertTrue(db.addToBlacklist(BwItem("+79161234567", 1, "Spam", null), ctx))
        assertTrue(db.addToBlacklist(BwItem("+7495*", 2, "Office", null), ctx))
        assertEquals(BwAnswer("Spam", 1), db.findEntry(ctx, "+79161234567", true))
        // Before useMasks is set, a number that matches only the mask gets the empty answer with
        // type 0.
        assertEquals(BwAnswer("", 0), db.findEntry(ctx, "+74951112233", true))
        settings().edit().putBoolean("useMasks", true).commit()
        // Once useMasks is committed, the same number matches the +7495* entry.
        assertEquals(BwAnswer("Office", 2), db.findEntry(ctx, "+74951112233", true))
        // With the last argument false, the mask is ignored even while useMasks is on.
        assertEquals(BwAnswer("", 0), db.findEntry(ctx, "+74951112233", false))
        // +749 is shorter than the mask prefix +7495, so it matches nothing.
        assertEquals(BwAnswer("", 0), db.findEntry(ctx, "+749", true))
    }

    @Test
    fun addToBlacklistRefusesADuplicateAndRelabelsTheCallHistory() {
        // The history row exists before the number is listed, so the relabelling can be checked.
        CallHistoryDb(ctx).addCall(PhoneRecord("+15550001111", "01.01.2026 9:00", "", "0", "0"))
        val db = BlacklistDb(ctx)
        assertTrue(db.addToBlacklist(BwItem("+15550001111", 1, "Robot", null), ctx))
        // A second add of the same number returns false and leaves the first entry's type, so
        // listByType(2) stays empty.
        assertFalse(db.addToBlacklist(BwItem("+15550001111", 2, "Friend", null), ctx))
        val call = CallHistoryDb(ctx).listCalls().single()
        // Adding the number rewrites the history row's company and type, and sets typeData to the
        // value asserted here.
        assertEquals(listOf("Robot", "1", "1091"), listOf(call.company, call.type, call.typeData))
        assertEquals(1, db.listByType(1).size)
        assertEquals(0, db.listByType(2).size)
    }

    /**
     * The header is the bytes ZI, then the count as four little-endian bytes, then one format
     * byte. count can differ from the records given, so a truncated file can be built.
     */
    private fun file(format: Int, vararg records: ByteArray, count: Int = records.size): BufferedInputStream {
        val out = ByteArrayOutputStream()
        out.write("ZI".toByteArray())
        out.write(le(count))
        out.write(format)
        records.forEach { out.write(it) }
        return BufferedInputStream(ByteArrayInputStream(out.toByteArray()))
    }

    /**
     * Lowest byte first: le(1) gives 1, 0, 0, 0.
     */
    private fun le(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

    @Test
    fun offlineLookupReadsBothRecordFormatsAndFailsSafe() {
        // Format 1: the number without its first three digits, then <type><category> as a byte.
        val f1 = file(1, le(11111111) + byteArrayOf(23), le(61234567) + byteArrayOf(14))
        assertEquals("14", OfflineLookup("79161234567", f1, "").lookup())
        // Other formats: first nine digits, the digits after them as a type byte, the answer byte.
        val f2 = file(2, le(612345678) + byteArrayOf(90, 37))
        assertEquals("23", OfflineLookup("79161234567890", f2, "").lookup())
        val f3 = file(2, le(12345) + byteArrayOf(0, 245.toByte()))
        assertEquals("14", OfflineLookup("12345", f3, "").lookup())
        // A number that is not in the file gives "0".
        assertEquals("0", OfflineLookup("79169999999", file(1, le(61234567) + byteArrayOf(14)), "").lookup())
        // A header that does not begin with ZI gives "0".
        val bad = BufferedInputStream(ByteArrayInputStream("XX\u0001\u0000\u0000\u0000\u0001".toByteArray()))
        assertEquals("0", OfflineLookup("79161234567", bad, "").lookup())
        // The header claims 3 records but only one follows, so reading past the end gives "0" and
        // does not throw.
        val short = file(1, le(11111111) + byteArrayOf(23), count = 3)
        assertEquals("0", OfflineLookup("79161234567", short, "").lookup())
    }

    @Test
    fun callsCacheAgesOutRowsOlderThanTenDays() {
        val cache = CallsCacheDb(ctx)
        cache.insertCall(PhoneRecord("+15550002222", "", "", "1", "1131"))
        cache.insertCall(PhoneRecord("+15550003333", "", "", "5", "5231"))
        val old = System.currentTimeMillis() / 1000 - 11 * 24 * 60 * 60
        // The timestamp column holds seconds, so eleven days back is 11 × 86400 = 950400 seconds
        // before now.
        cache.writableDatabase.execSQL("UPDATE CallsCache SET timestamp = ? WHERE phone = ?", arrayOf<Any>(old, "+15550002222"))
        // The row aged eleven days is removed and the row just inserted stays.
        cache.deleteOldCalls()
        val c = cache.readableDatabase.rawQuery("SELECT phone FROM CallsCache", null)
        val left = generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        c.close()
        assertEquals(listOf("+15550003333"), left)
    }

    @Test
    fun dnsResolverUsesTheStoredAddressOnlyWhileItsDateIsAhead() {
        val resolver = DnsResolver(ctx)
        settings().edit().putLong("nsDate", System.currentTimeMillis() + 60000).putString("nsIp", "127.0.0.2").commit()
        assertEquals("127.0.0.2", resolver.lookup("callfilter.example").single().hostAddress)
        // Once nsDate has passed, the resolver resolves the name again, returns and stores the new
        // address, and pushes nsDate more than six days ahead.
        settings().edit().putLong("nsDate", System.currentTimeMillis() - 1).commit()
        assertEquals("127.0.0.1", resolver.lookup("callfilter.example").single().hostAddress)
        assertEquals("127.0.0.1", settings().getString("nsIp", ""))
        assertTrue(settings().getLong("nsDate", 0) > System.currentTimeMillis() + 6L * 24 * 60 * 60 * 1000)
    }
}
