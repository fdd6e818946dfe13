/*
 * Marshals a single permission query between a client and the service behind a binder. The Proxy
 * writes the token, the permission type and the package name, transacts with
 * FIRST_CALL_TRANSACTION, and reads an int back as the answer. Stub.onTransact checks the token,
 * reads the two arguments in that order, calls checkPermission and writes the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the vendor security service: whether a package holds a permission.
 */
public interface ISecurityService extends IInterface {
    boolean checkPermission(int permissionType, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements ISecurityService {
        private static final String DESCRIPTOR = "com.transsion.kolun.security.ISecurityService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the implementation itself, any other binder is wrapped
         * in a Proxy, and null gives null.
         */
        public static ISecurityService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISecurityService) {
                return (ISecurityService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the one call code is handled here; every other code, the interface query
            // included, goes to Binder's default handling.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                boolean result = checkPermission(data.readInt(), data.readString());
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false, and the proxy takes
                // any nonzero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISecurityService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean checkPermission(int permissionType, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(permissionType);
                    data.writeString(packageName);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
