/*
 * Rebuilds a Scope from a parcel in the SafeParcel layout: field 1 is read as an int, field 2 as a
 * string, and others are skipped. validateObjectHeader gives the end position, and ensureAtEnd
 * checks the loop stopped there.
 */
package app.services.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator<Scope> {
    @Override // android.os.Parcelable.Creator
    public final Scope createFromParcel(Parcel parcel) {
        int q = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        int i = 0;
        while (parcel.dataPosition() < q) {
            int readInt = parcel.readInt();
            // The char cast keeps the header's low 16 bits as the field id; absent fields stay
            // null and 0, and a repeated field keeps its last value.
            char c = (char) readInt;
            if (c != 1) {
                if (c != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    str = SafeParcelReader.createString(parcel, readInt);
                }
            } else {
                i = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, q);
        return new Scope(str, i);
    }

    @Override // android.os.Parcelable.Creator
    public final Scope[] newArray(int i) {
        return new Scope[i];
    }
}
