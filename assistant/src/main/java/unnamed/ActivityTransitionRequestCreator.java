/*
 * Rebuilds an ActivityTransitionRequest from a Parcel in the SafeParcel field layout, and creates
 * typed arrays of it. createFromParcel reads field headers until the parcel position reaches the
 * bound taken at the start. It keeps the three known fields and builds the request from them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionRequest[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field missing from the parcel stays null and reaches the constructor as null.
        ArrayList list = null;
        int end = SafeParcelReader.G(parcel);
        String str = null;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 is the ActivityTransition list, 2 the string and 3 the ClientIdentity list;
            // any other id goes to F with its header.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.F(parcel, header);
                    } else {
                        list = SafeParcelReader.s(parcel, header, ClientIdentity.CREATOR);
                    }
                } else {
                    str = SafeParcelReader.o(parcel, header);
                }
            } else {
                arrayList = SafeParcelReader.s(parcel, header, ActivityTransition.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        return new ActivityTransitionRequest(arrayList, str, list);
    }
}
