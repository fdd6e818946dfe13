/*
 * Rebuilds LocationRequest objects from a parcel. A loop reads tagged fields up to an end
 * position. Each of the eight recognised field ids is stored into a local that starts at a
 * default. Any other id is handed to F. The request is then built from the locals, and newArray
 * supplies typed arrays for the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The value from G is the position the loop below stops at.
        int end = SafeParcelReader.G(parcel);
        // These defaults are kept for any field id missing from the parcel, so a parcel with no
        // fields gives a request built only from these values.
        int priority = 102;
        long interval = 3600000;
        long fastestInterval = 600000;
        boolean explicitFastestInterval = false;
        long expirationTime = Long.MAX_VALUE;
        int numUpdates = Integer.MAX_VALUE;
        float smallestDisplacement = 0.0f;
        long maxWaitTime = 0;
        // Each pass reads one header and picks a local by u(header). If a field id appears twice,
        // the later value wins.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    priority = SafeParcelReader.A(parcel, header);
                    break;
                case 2:
                    interval = SafeParcelReader.C(parcel, header);
                    break;
                case 3:
                    fastestInterval = SafeParcelReader.C(parcel, header);
                    break;
                case 4:
                    explicitFastestInterval = SafeParcelReader.v(parcel, header);
                    break;
                case 5:
                    expirationTime = SafeParcelReader.C(parcel, header);
                    break;
                case 6:
                    numUpdates = SafeParcelReader.A(parcel, header);
                    break;
                case 7:
                    smallestDisplacement = SafeParcelReader.x(parcel, header);
                    break;
                case 8:
                    maxWaitTime = SafeParcelReader.C(parcel, header);
                    break;
                default:
                    // Ids outside 1 to 8 go to F and are otherwise ignored.
                    SafeParcelReader.F(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        // The arguments must stay in the constructor's parameter order.
        return new LocationRequest(priority, interval, fastestInterval, explicitFastestInterval,
                expirationTime, numUpdates, smallestDisplacement, maxWaitTime);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Returns a LocationRequest array typed as Object[], with every element null.
        return new LocationRequest[size];
    }
}
