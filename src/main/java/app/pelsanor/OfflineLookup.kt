/*
 * Looks up a phone number in a binary file read from a forward-only stream, and returns a short
 * code string, or "0" when nothing matches or a read fails. lookup normalizes the number, checks a
 * two-byte header, and reads a little-endian record count and a format byte. It then scans the
 * records in order through readInt, readByte and readByteChecked. All readers share one buffer and
 * throw when a read comes up short. The stream must start at the file's header, and lookup leaves
 * it past whatever it read.
 */
package app.pelsanor

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InvalidObjectException
import java.nio.charset.StandardCharsets
import logging.ErrorLogger

/**
 * phone is var because lookup truncates it; fileName is used only to measure the file for logs,
 * and an empty name skips that.
 */
class OfflineLookup(
    var phone: String,
    val stream: BufferedInputStream,
    val fileName: String
) {
    /**
     * Scratch space for every read; only its first one to four bytes are used, and each read
     * overwrites them.
     */
    val buffer = ByteArray(200)

    fun lookup() : String {
        val inputStream = stream

        // Keeps at most 14 characters, so the later substring(3) leaves at most 11 digits.
        if (phone.length > 14) {
            phone = phone.substring(0, 14)
        }

        val phoneNum: Long
        val number: String
        // Numbers shorter than 10 characters are used whole; longer ones lose their first three
        // characters, e.g. "123456789012" becomes 456789012.
        if (phone.length < 10) {
            phoneNum = phone.toLong()
            number = phone
        } else {
            phoneNum = phone.substring(3).toLong()
            number = phone.substring(3)
        }
        // Stays 0 when fileName is empty or unreadable; it only feeds DbDebugBundle for logging.
        var fileSize = 0L
        if (fileName != "") {
            try {
                fileSize = File(fileName).length()
            } catch (e: Exception) {
                // the size is only used for logging, so it stays 0
            }

        }
        val start = System.currentTimeMillis()
        try {
            ErrorLogger.get().log("Offline start: $start")
            // The two header bytes, decoded as UTF-8, must contain "ZI"; otherwise the else branch
            // throws and the catch returns "0".
            if (readHeader(inputStream).contains("ZI")) {
                var recordCount: Long = readInt(inputStream, DbDebugBundle()).toLong()
                // Format byte 1 means five-byte records holding a full number and a type; any
                // other value means six-byte records keyed by the first nine digits.
                if (readByte(inputStream).toInt() == 1) {  // records of a number and a type byte
                    for ( counter in recordCount downTo 1) {
                        val recordNum = readInt(inputStream, DbDebugBundle()).toLong()
                        val type = readByte(inputStream)
                        // The first exact match wins; the signed type byte is returned as text, so
                        // a stored 200 comes back as "-56".
                        if (recordNum == phoneNum) {
                            return type.toString()
                        }
                    }
                } else {
                    // A number of 9 or more characters is cut to its first nine digits, e.g.
                    // "45678901234" to 456789012; shorter numbers get type 0.
                    val shortPhone =
                        if (number.length > 8) number.substring(0, 9) else number
                    val shortNum =
                        shortPhone.toLong()
                    // digits after the ninth are matched against the record's type byte
                    var shortType =
                        if (number.length < 10) 0
                        else if (number.length < 11) {
                            // Ten digits: the last digit is the type, with 0 stored as 100, so
                            // "…3" gives 3 and "…0" gives 100.
                            val lastDigit = number.takeLast(1)
                            if (lastDigit == "0") 100
                            else lastDigit.toInt()
                        } else {
                            // Eleven digits, the most the truncation allows: the last two digits
                            // form the type.
                            val lastTwoDigits = number.takeLast(2)
                            val tensDigit = lastTwoDigits.substring(0, 1)
                            val onesDigit = lastTwoDigits.substring(1)
                            // "00" maps to 200, a leading zero maps to 100 plus the ones digit
                            // ("05" gives 105), and anything else keeps its plain value ("47"
                            // gives 47).
                            if (lastTwoDigits == "00") 200
                            else if (tensDigit == "0") "10$onesDigit".toInt()
                            else "0$lastTwoDigits".toInt()
                        }
                    // The previous record's text, kept only so a failed read can log what came
                    // just before it.
                    var lastChunk = ""
                    for (counter in recordCount downTo 1) {
                        val bundle = DbDebugBundle()
                        bundle.allNumbers = recordCount
                        bundle.counter = counter
                        bundle.fileName = fileName
                        bundle.fileSize = fileSize
                        bundle.lastRead = lastChunk
                        val chunkNum = readInt(inputStream, bundle).toLong()
                        // Both trailing bytes are read unsigned (0 to 255), so they can equal
                        // shortType values up to 200.
                        val chunkType = readByte(inputStream).toUByte().toInt()
                        val lastValue = readByteChecked(inputStream).toUByte().toInt()
                        val lastNums = lastValue.toString()
                        lastChunk = "$chunkNum$chunkType$lastValue"
                        // On a match the last byte gives the result: a three-digit value yields
                        // "1" plus its middle digit, and a shorter value yields "2" plus its first
                        // digit, e.g. 147 gives "14" and 35 gives "23".
                        if (chunkNum == shortNum && chunkType == shortType) {
                            var prefix = ""
                            var digit = ""
                            if (lastNums.length == 3) {
                                prefix = "1"
                                digit = lastNums.substring(1, 2)
                            } else {
                                prefix = "2"
                                digit = lastNums.substring(0, 1)
                            }
                            val stop = System.currentTimeMillis()
                            ErrorLogger.get().log("Offline finish: $stop, run: ${stop-start}")
                            return "$prefix$digit"
                        }
                    }
                }
            } else {
                // Thrown inside the try, so a bad header ends as "0", like any failed read.
                throw InvalidObjectException("Invalid header!")
            }
        } catch (e: Exception) {
            ErrorLogger.get().logException(e)
            return "0"
        }
        // Reached only after every record is scanned without a match.
        val end = System.currentTimeMillis()
        ErrorLogger.get().log("Offline end: $end, run: ${end-start}")
        return "0"
    }

    /**
     * Reads one byte; any result other than 1, including -1 at end of stream, throws IOException.
     */
    @Throws(IOException::class)
    fun readByte(inputStream : BufferedInputStream) : Byte {
        val arr = buffer
        val res = inputStream.read(arr, 0, 1)
        if (res != 1) {
            ErrorLogger.get().log("Size:: ${arr.size}")
            ErrorLogger.get().log("Read: $arr")
            ErrorLogger.get().log("Unexpected end of file, phone: $phone")

            throw IOException("Unexpected end of file")
        }
        return arr[0]
    }

    @Throws(IOException::class)
    fun readInt(inputStream : BufferedInputStream , bundle: DbDebugBundle) : Int {
        val arr = buffer
        val res = inputStream.read(arr, 0, 4)
        if (res != 4) {
            ErrorLogger.get().log("All:${bundle.allNumbers}")
            ErrorLogger.get().log("Current:${bundle.counter}")
            ErrorLogger.get().log("fileName:${bundle.fileName}")
            ErrorLogger.get().log("fileSize:${bundle.fileSize}")
            ErrorLogger.get().log("lastRead:${bundle.lastRead}")
            ErrorLogger.get().log("Unexpected end of file, phone: $phone")
            throw IOException("Unexpected end of file")
        }
        // Byte 0 is lowest and byte 3 highest, each taken unsigned; e.g. bytes 01 02 00 00 give
        // 513, and a top byte of 0x80 or more makes the result negative.
        return arr[3].toUByte().toInt().shl(24) or arr[0].toUByte().toInt() or arr[1].toUByte()
            .toInt().shl(8) or arr[2].toUByte().toInt().shl(16)
    }

    /**
     * Rejects a null stream, then returns the next two bytes decoded as UTF-8.
     */
    @Throws(IOException::class)
    fun readHeader(inputStream : BufferedInputStream?) : String {
        if (inputStream == null) {
            throw IOException("BufferedInputStream is null")
        }
        val arr = buffer
        val res = inputStream.read(arr, 0, 2)
        if (res != 2) {
            ErrorLogger.get().log("Size:: ${arr.size}")
            ErrorLogger.get().log("Read: $arr")
            ErrorLogger.get().log("Unexpected end of file, phone: $phone")
            throw IOException("Unexpected end of file")
        }
        return String(arr, 0, 2, StandardCharsets.UTF_8)
    }

    /**
     * Works like readByte; lookup uses it for the last byte of each six-byte record.
     */
    @Throws(IOException::class)
    fun readByteChecked(inputStream : BufferedInputStream) : Byte {
        val arr = buffer
        val res = inputStream.read(arr, 0, 1)
        if (res != 1) {
            ErrorLogger.get().log("Size:: ${arr.size}")
            ErrorLogger.get().log("Read: $arr")
            ErrorLogger.get().log("Unexpected end of file, phone: $phone")
            throw IOException("Unexpected end of file")
        }
        return arr[0]
    }

}
