/*
 * Carries a bitmap across a binder in a single transaction. asInterface returns the Stub itself
 * when the binder is local, so getBitmap becomes a plain call. Otherwise a Proxy writes the
 * interface token, transacts, and reads back a presence flag followed by the bitmap, mirroring
 * what Stub.onTransact writes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hands a bitmap across processes: the caller puts the binder of a Stub in a bundle and the OCR
 * side reads the bitmap through asInterface(binder).getBitmap().
 */
public interface IBitmapProvider extends IInterface {
    Bitmap getBitmap() throws RemoteException;

    public static abstract class Stub extends Binder implements IBitmapProvider {
        /**
         * This is the token the proxy writes and enforceInterface checks, so both ends must use
         * the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.assistant.IBitmapProvider";
        static final int TRANSACTION_GET_BITMAP = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a proxy.
         */
        public static IBitmapProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBitmapProvider) {
                return (IBitmapProvider) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any code other than this one transaction and the interface query goes to Binder's
            // default handling.
            if (code != TRANSACTION_GET_BITMAP) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bitmap bitmap = getBitmap();
            // The no-exception marker must come before the result, because the proxy's
            // readException consumes it before it reads the flag.
            reply.writeNoException();
            if (bitmap != null) {
                // A leading 1 or 0 tells the proxy whether a bitmap follows, which lets a null
                // bitmap cross the binder.
                reply.writeInt(1);
                bitmap.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IBitmapProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bitmap getBitmap() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_BITMAP, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
