/*
 * Rebuilds an AuthAccountRequest from a Parcel. It reads tagged entries until the data position
 * reaches the end value computed from the parcel, and stores each entry in one of six locals
 * chosen by its id. It then passes those locals to the constructor in id order. Entries that never
 * appear leave their local at 0 or null.
 */
package unnamed;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AuthAccountRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Every field read below advances the parcel's data position, so the loop ends once that
        // position reaches this bound.
        int end = SafeParcelReader.G(parcel);
        int version = 0;
        Integer firstInteger = null;
        Integer secondInteger = null;
        Account account = null;
        Scope[] scopeArray = null;
        IBinder iBinder = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            // Ids 1 to 6 map in order to version, binder, scope array, the first Integer, the
            // second Integer and the Account.
            switch (SafeParcelReader.u(header)) {
                case 1: {
                    version = SafeParcelReader.A(parcel, header);
                    continue;
                }
                case 2: {
                    iBinder = SafeParcelReader.z(parcel, header);
                    continue;
                }
                case 3: {
                    scopeArray = SafeParcelReader.r(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 4: {
                    firstInteger = SafeParcelReader.B(parcel, header);
                    continue;
                }
                case 5: {
                    secondInteger = SafeParcelReader.B(parcel, header);
                    continue;
                }
                case 6: {
                    account = SafeParcelReader.n(parcel, header, Account.CREATOR);
                    continue;
                }
            }
            // Only headers whose id matches no case reach this call, because every matched case
            // continues the loop.
            SafeParcelReader.F(parcel, header);
        }
        // Called once, after the loop, with the same end value that bounded it.
        SafeParcelReader.t(parcel, end);
        return new AuthAccountRequest(version, iBinder, scopeArray, firstInteger, secondInteger, account);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthAccountRequest[size];
    }
}
