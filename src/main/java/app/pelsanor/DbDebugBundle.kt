/*
 * Holds the counters and file details that OfflineLookup.readInt logs when a read ends early.
 */
package app.pelsanor

data class DbDebugBundle (
        var allNumbers: Long = 0,
        var counter: Long = 0,
        var fileSize: Long = 0,
        var fileName: String = "",
        var lastRead: String = ""
)
