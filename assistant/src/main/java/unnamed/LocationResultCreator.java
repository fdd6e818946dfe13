/*
 * Rebuilds a LocationResult from a parcel by walking its entries up to the end position from G.
 * The entry whose u value is 1 supplies the list of Location objects, read with Location.CREATOR,
 * and every other entry is passed to F; the end is then passed to t.
 */
package unnamed;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationResult;

import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.G(parcel);
        // This list is used when the parcel has no entry with u value 1.
        List list = LocationResult.i;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            if (SafeParcelReader.u(header) != 1) {
                SafeParcelReader.F(parcel, header);
            } else {
                list = SafeParcelReader.s(parcel, header, Location.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        return new LocationResult(list);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new LocationResult[i];
    }
}
