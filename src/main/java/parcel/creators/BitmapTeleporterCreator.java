/*
 * Rebuilds a BitmapTeleporter from a SafeParcel-encoded Parcel. It reads tagged fields until the
 * object's recorded end position, then passes the collected values to the constructor.
 */
package parcel.creators;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int leadingInt = 0;
        int trailingInt = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        // Fields may arrive in any order. Fields 1 and 3 are ints, field 2 is a
        // ParcelFileDescriptor, and any other id is skipped, so absent fields keep their defaults
        // of 0 or null.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the header.
            char fieldId = (char) readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        trailingInt = SafeParcelReader.readInt(parcel, readInt);
                    }
                } else {
                    parcelFileDescriptor = (ParcelFileDescriptor) SafeParcelReader.createParcelable(parcel, readInt, ParcelFileDescriptor.CREATOR);
                }
            } else {
                leadingInt = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        // Throws if parsing did not stop exactly at the recorded end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BitmapTeleporter(leadingInt, parcelFileDescriptor, trailingInt);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new BitmapTeleporter[size];
    }
}
