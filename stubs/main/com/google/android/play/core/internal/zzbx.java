// Stand-in for a Play Core internal exception (minified); Play Core is not served by any registry
// here.
package com.google.android.play.core.internal;

public class zzbx extends RuntimeException {
    public zzbx(String message, Throwable cause) {
        super(message, cause);
    }
}
