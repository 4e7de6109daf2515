// Stand-in for Google Play services' DataHolder; Play services are not served by any registry here.
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;

public final class DataHolder {
    private final int versionCode;
    /** Column names. */
    public final String[] p;
    /** Column name to index. */
    public Bundle q;
    /** Row windows. */
    public final CursorWindow[] r;
    private final int statusCode;
    private final Bundle metadata;
    /** First row of each window. */
    public int[] u;

    public DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode, Bundle metadata) {
        this.versionCode = versionCode;
        this.p = columns;
        this.r = windows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }
}
