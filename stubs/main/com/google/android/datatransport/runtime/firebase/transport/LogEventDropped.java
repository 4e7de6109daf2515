// Stand-in for Firebase datatransport's LogEventDropped; Firebase is not served by any registry
// here.
package com.google.android.datatransport.runtime.firebase.transport;

/**
 * Unlike the library class, this stub has no getters for its fields.
 */
public final class LogEventDropped {
    private final long eventsDroppedCount;
    private final Reason reason;

    public LogEventDropped(long eventsDroppedCount, Reason reason) {
        this.eventsDroppedCount = eventsDroppedCount;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "LogEventDropped{count=" + eventsDroppedCount + ", reason=" + reason + "}";
    }

    public enum Reason {
        REASON_UNKNOWN,
        MESSAGE_TOO_OLD,
        CACHE_FULL,
        PAYLOAD_TOO_BIG,
        MAX_RETRIES_REACHED,
        INVALID_PAYLOD,
        SERVER_ERROR
    }
}
