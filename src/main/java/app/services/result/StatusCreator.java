/*
 * Rebuilds a Status from a SafeParcel-layout parcel by reading field headers up to the end
 * position given by validateObjectHeader, then checking with ensureAtEnd. Ids 1 and 1000 are ints,
 * 2 a string, 3 a PendingIntent and 4 a ConnectionResult; other ids are skipped, so extra fields
 * do not stop the read.
 */
package app.services.result;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator<Status> {
    @Override // android.os.Parcelable.Creator
    public final Status createFromParcel(Parcel parcel) {
        int q = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        PendingIntent pendingIntent = null;
        int i = 0;
        ConnectionResult connectionResult = null;
        int i2 = 0;
        while (parcel.dataPosition() < q) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header are the field id; a field that never appears keeps 0
            // or null, and a repeated id keeps the last value read.
            char c = (char) readInt;
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        if (c != 4) {
                            if (c != 1000) {
                                SafeParcelReader.skipUnknownField(parcel, readInt);
                            } else {
                                i = SafeParcelReader.readInt(parcel, readInt);
                            }
                        } else {
                            connectionResult = SafeParcelReader.createParcelable(parcel, readInt, ConnectionResult.CREATOR);
                        }
                    } else {
                        pendingIntent = SafeParcelReader.createParcelable(parcel, readInt, PendingIntent.CREATOR);
                    }
                } else {
                    str = SafeParcelReader.createString(parcel, readInt);
                }
            } else {
                i2 = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, q);
        // Field 1000 fills the first int argument and field 1 the second, so the argument order,
        // not the id order, decides where each int goes.
        return new Status(i, i2, str, pendingIntent, connectionResult);
    }

    @Override // android.os.Parcelable.Creator
    public final Status[] newArray(int i) {
        return new Status[i];
    }
}
