// Stand-in for Google Play services' BitmapTeleporter; Play services are not served by any registry
// here.
package com.google.android.gms.common.data;

import android.os.ParcelFileDescriptor;

public final class BitmapTeleporter {
    private final int versionCode;
    private final ParcelFileDescriptor descriptor;
    private final int type;

    public BitmapTeleporter(int versionCode, ParcelFileDescriptor descriptor, int type) {
        this.versionCode = versionCode;
        this.descriptor = descriptor;
        this.type = type;
    }
}
