/*
 * A client binder proxy for the sign-in service descriptor. requestSignIn writes the request and
 * then the callback binder into a fresh data parcel, and sends them as transaction 12. The write
 * order must match what the remote side reads.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zah;

public final class SignInServiceProxy extends BaseBinderProxy implements SignInService {
    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    @Override
    public final void requestSignIn(zah request, SignInCallback callback) throws RemoteException {
        Parcel parcel = newDataParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeBinder(parcel, callback);
        transact(12, parcel);
    }
}
