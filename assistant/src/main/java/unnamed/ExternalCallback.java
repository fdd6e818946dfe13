/*
 * Defines a Binder callback with two notifications, playback start and playback end with a status
 * code, plus a stub that turns incoming transactions into those calls. The stub registers itself
 * under the interface descriptor and answers INTERFACE_TRANSACTION with it. For codes 1 and 2 it
 * checks the caller's interface token, calls the method with any arguments read from the parcel,
 * and writes a no-exception reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExternalCallback
extends IInterface {
    public void playEnd(int status) throws RemoteException;

    public void playStart() throws RemoteException;

    abstract class ExternalCallbackStub
            extends Binder
            implements ExternalCallback {
        public ExternalCallbackStub() {
            this.attachInterface(this, "com.transsion.external.IExternalCallback");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.transsion.external.IExternalCallback");
                    return true;
                }
                case 2: {
                    // Rejects a data whose interface token is not this descriptor.
                    data.enforceInterface("com.transsion.external.IExternalCallback");
                    this.playEnd(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                // Code 1 has no body, so it leaves the switch and runs the playStart handling
                // below; any other unlisted code goes to the Binder base class through default.
                case 1: 
            }
            data.enforceInterface("com.transsion.external.IExternalCallback");
            this.playStart();
            reply.writeNoException();
            return true;
        }
    }

}
