// Stand-in for Firebase datatransport's SynchronizationException; Firebase is not served by any
// registry here.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException extends RuntimeException {
    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
