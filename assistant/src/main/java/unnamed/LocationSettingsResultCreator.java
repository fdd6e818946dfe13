/*
 * Parcelable creator that rebuilds a LocationSettingsResult from a SafeParcel-encoded parcel,
 * reading fields until the data position reaches the bound returned by G.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int totalSize = SafeParcelReader.G(parcel);
        Status status = null;
        LocationSettingsStates states = null;

        while (parcel.dataPosition() < totalSize) {
            int header = SafeParcelReader.y(parcel);
            int type = SafeParcelReader.u(header);
            // Field 1 is read with Status.CREATOR and field 2 with LocationSettingsStates.CREATOR,
            // while any other field is handed to F with its header. A field that never appears
            // leaves its value null in the result.
            if (type != 1) {
                if (type != 2) {
                    SafeParcelReader.F(parcel, header);
                } else {
                    states = SafeParcelReader.n(parcel, header, LocationSettingsStates.CREATOR);
                }
            } else {
                status = SafeParcelReader.n(parcel, header, Status.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, totalSize);
        return new LocationSettingsResult(status, states);
    }

    @Override
    public final Object[] newArray(int length) {
        // Returns a typed array as the Parcelable.Creator contract requires; its elements start as
        // null.
        return new LocationSettingsResult[length];
    }
}
