/*
 * Rebuilds a DataHolder from a SafeParcel-encoded Parcel, then fills in two lookup structures: a
 * Bundle mapping each column name to its index, and an array of starting row offsets for each
 * CursorWindow. Fields 1 to 4 carry the names, the windows, an int and a Bundle. Field 1000
 * carries another int, and unknown ids are skipped.
 */
package parcel.creators;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        CursorWindow[] windows = null;
        Bundle bundle = null;
        String[] names = null;
        int middleInt = 0;
        int leadingInt = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    // Field 1 is read by hand. An empty field gives null names; otherwise the
                    // string array is read and the position moves to just past the field's
                    // declared size, so any trailing bytes inside the field are skipped.
                    int size = SafeParcelReader.readSize(parcel, readInt);
                    int dataPosition = parcel.dataPosition();
                    if (size == 0) {
                        names = null;
                        break;
                    } else {
                        names = parcel.createStringArray();
                        parcel.setDataPosition(dataPosition + size);
                        break;
                    }
                case 2:
                    windows = (CursorWindow[]) SafeParcelReader.createTypedArray(parcel, readInt, CursorWindow.CREATOR);
                    break;
                case 3:
                    middleInt = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    bundle = SafeParcelReader.createBundle(parcel, readInt);
                    break;
                default:
                    if ((char) readInt == 1000) {
                        leadingInt = SafeParcelReader.readInt(parcel, readInt);
                        break;
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                        break;
                    }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        DataHolder dataHolder = new DataHolder(leadingInt, names, windows, middleInt, bundle);
        // Map each name to its index.
        dataHolder.q = new Bundle();
        int index = 0;
        while (true) {
            String[] keys = dataHolder.p;
            if (index < keys.length) {
                // A repeated name keeps the index of its last occurrence, because putInt
                // overwrites the earlier entry.
                dataHolder.q.putInt(keys[index], index);
                index++;
            } else {
                // Record the running row offset at which each window starts.
                dataHolder.u = new int[dataHolder.r.length];
                int rowOffset = 0;
                for (int windowIndex = 0; windowIndex < dataHolder.r.length; windowIndex++) {
                    dataHolder.u[windowIndex] = rowOffset;
                    // Worked example: a first window starting at 0 with 10 rows records 0 and
                    // advances to 10. A second window starting at 10 with 5 rows records 10 and
                    // advances to 15.
                    rowOffset += dataHolder.r[windowIndex].getNumRows() - (rowOffset - dataHolder.r[windowIndex].getStartPosition());
                }
                return dataHolder;
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new DataHolder[size];
    }
}
