/*
 * Reads six boolean fields from a safe-parcel Parcel, matched by field id, and builds a
 * LocationSettingsStates from them in id order. newArray supplies typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {
    public LocationSettingsStatesCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Each flag defaults to false, so an id missing from the parcel yields false in the
        // result.
        boolean out = false;
        int end = SafeParcelReader.G(parcel);
        boolean field1 = false;
        boolean field2 = false;
        boolean field3 = false;
        boolean field4 = false;
        boolean field5 = false;
        // Ids 1 through 6 fill the constructor arguments in order, with id 6 stored in out as the
        // last one. Any other id goes to F along with its header, and the loop stops once
        // dataPosition reaches end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    field1 = SafeParcelReader.v(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.v(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.v(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.v(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.v(parcel, header);
                    break;
                case 6:
                    out = SafeParcelReader.v(parcel, header);
                    break;
                default:
                    SafeParcelReader.F(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        return new LocationSettingsStates(field1, field2, field3, field4, field5, out);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationSettingsStates[i];
    }
}
