/*
 * Reads a parcel written in the SafeParcel layout into a zaj object. The header check gives the
 * position where the object ends, and tagged fields are read up to that point: field 1 is the int
 * version code, field 2 a ConnectionResult and field 3 a ResolveAccountResponse. Unknown field ids
 * are skipped, a field that never appears keeps its default of 0 or null, and ensureAtEnd checks
 * that reading stopped exactly at the end position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.zaj;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionResult connectionResult = null;
        int versionCode = 0;
        ResolveAccountResponse resolveAccountResponse = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                versionCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                resolveAccountResponse = SafeParcelReader.createParcelable(parcel, header, ResolveAccountResponse.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zaj(versionCode, connectionResult, resolveAccountResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        // Supplies a typed array so arrays of this parcelable can be unparceled.
        return new zaj[size];
    }
}
