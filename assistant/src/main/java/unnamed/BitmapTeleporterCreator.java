/*
 * Builds a BitmapTeleporter from a safe-parcel Parcel by reading fields until the end position and
 * passing the collected values to its constructor. newArray supplies typed arrays for the
 * Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    public BitmapTeleporterCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int out = 0;
        int end = SafeParcelReader.G(parcel);
        ParcelFileDescriptor parcelFileDescriptor = null;
        int i = 0;
        // Fields may come in any order. Id 1 becomes the first constructor argument, id 2 the file
        // descriptor and id 3 the last argument, and any other id goes to F with its header. An id
        // that is absent leaves 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                i = SafeParcelReader.A(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.F(parcel, header);
                } else {
                    out = SafeParcelReader.A(parcel, header);
                }
            } else {
                parcelFileDescriptor = SafeParcelReader.n(parcel, header, ParcelFileDescriptor.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        return new BitmapTeleporter(i, parcelFileDescriptor, out);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BitmapTeleporter[i];
    }
}
