/*
 * Rebuilds a DataHolder from a safe-parcel Parcel. It collects a String array, CursorWindows, two
 * ints and a Bundle by field id, then constructs the holder, calls B0 on it and returns it.
 */
package unnamed;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    public DataHolderCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int out = 0;
        int i = 0;
        int end = SafeParcelReader.G(parcel);
        String[] strArr = null;
        CursorWindow[] cursorWindowArr = null;
        Bundle bundle = null;
        // Ids map as follows: 1 to the String array, 2 to the CursorWindow array, 3 to the fourth
        // constructor argument, 4 to the Bundle and 1000 to the first constructor argument. Other
        // ids go to F with their header, and a missing id leaves 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                strArr = SafeParcelReader.p(parcel, header);
            } else if (fieldId == 2) {
                cursorWindowArr = SafeParcelReader.r(parcel, header, CursorWindow.CREATOR);
            } else if (fieldId == 3) {
                out = SafeParcelReader.A(parcel, header);
            } else if (fieldId != 4) {
                if (fieldId != 1000) {
                    SafeParcelReader.F(parcel, header);
                } else {
                    i = SafeParcelReader.A(parcel, header);
                }
            } else {
                bundle = SafeParcelReader.f(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        DataHolder dataHolder = new DataHolder(i, strArr, cursorWindowArr, out, bundle);
        // B0 runs on every holder built here before the caller receives it.
        dataHolder.B0();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataHolder[i];
    }
}
