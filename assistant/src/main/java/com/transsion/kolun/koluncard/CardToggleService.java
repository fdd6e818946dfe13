/*
 * Binder interface that asks another process whether a card id is enabled and switches it on or
 * off. On the caller side, asInterface returns the local object when the binder is in the same
 * process. Otherwise it wraps the binder in a Proxy, which writes the interface token, the card id
 * and, for toggle, the flag as an int, then reads back an exception marker and an int result.
 * Stub.onTransact reads the same fields in the same order and calls the implementation.
 */
package com.transsion.kolun.koluncard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The per-card switch that a KolunCardDescription carries across processes: reads and sets whether
 * one card type is enabled.
 */
public interface CardToggleService extends IInterface {

    abstract class Stub extends Binder implements CardToggleService {
        private static final String DESCRIPTOR = "com.transsion.kolun.koluncard.CardToggleService";

        /**
         * Proxy and onTransact must use the same codes, so renumbering them breaks callers built
         * against the old numbers.
         */
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_toggle = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it in the same process and skips the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CardToggleService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CardToggleService) {
                return (CardToggleService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isEnabled: {
                    // Rejects the call when the token that the Proxy wrote first does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isEnabled(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_toggle: {
                    data.enforceInterface(DESCRIPTOR);
                    int cardId = data.readInt();
                    // Reads the card id before the flag, matching the Proxy's write order. Any
                    // non-zero int counts as true.
                    boolean result = toggle(cardId, data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CardToggleService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Both calls share this method. A null enable writes no flag, which is how isEnabled
             * sends only the card id.
             */
            private boolean call(int code, int cardId, Boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cardId);
                    if (enable != null) {
                        data.writeInt(enable ? 1 : 0);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service reported in the reply before the result is
                    // read. A non-zero result int means true.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both Parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled(int cardId) throws RemoteException {
                return call(TRANSACTION_isEnabled, cardId, null);
            }

            @Override
            public boolean toggle(int cardId, boolean enable) throws RemoteException {
                return call(TRANSACTION_toggle, cardId, enable);
            }
        }
    }

    boolean isEnabled(int cardId) throws RemoteException;

    boolean toggle(int cardId, boolean enable) throws RemoteException;
}
