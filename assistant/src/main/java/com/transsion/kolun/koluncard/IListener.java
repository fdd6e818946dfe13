/*
 * Callback interface the card service uses to push card changes and events to a host. Every
 * transaction is one-way: Proxy sends with FLAG_ONEWAY and no reply Parcel, so the sender does not
 * wait and exceptions thrown in a host's handler are not returned to it. For the same reason,
 * Stub.onTransact writes nothing back for these calls. Arguments are read in the order Proxy
 * writes them.
 */
package com.transsion.kolun.koluncard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callbacks from the card service to a card host: a card was added or replaced, a card's
 * state changed, or an event (action tracking) happened.
 */
public interface IListener extends IInterface {

    abstract class Stub extends Binder implements IListener {
        private static final String DESCRIPTOR = "com.transsion.kolun.koluncard.IListener";

        static final int TRANSACTION_onCardAdded = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCardUpdated2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, this process's own Stub when it is local, and otherwise
         * a Proxy.
         */
        public static IListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IListener) {
                return (IListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each call checks the token before reading its arguments; codes not handled here fall
            // through to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCardAdded:
                    data.enforceInterface(DESCRIPTOR);
                    onCardAdded(data.readTypedObject(KolunCard.CREATOR));
                    return true;
                case TRANSACTION_onCardUpdated2: {
                    data.enforceInterface(DESCRIPTOR);
                    KolunCard card = data.readTypedObject(KolunCard.CREATOR);
                    // The card is read before the flag because the proxy writes it first, and the
                    // int counts as true when non-zero.
                    onCardUpdated2(card, data.readInt() != 0);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int event = data.readInt();
                    onEvent(event, data.readTypedObject(Bundle.CREATOR));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * The request is recycled even if transact throws. With FLAG_ONEWAY, transact returns
             * once the data is handed over, without a reply.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCardAdded(KolunCard card) throws RemoteException {
                Parcel data = start();
                // The card may be null: writeTypedObject writes a presence marker, and the stub's
                // readTypedObject returns null for it.
                data.writeTypedObject(card, 0);
                send(TRANSACTION_onCardAdded, data);
            }

            @Override
            public void onCardUpdated2(KolunCard card, boolean isSystemCall) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(card, 0);
                data.writeInt(isSystemCall ? 1 : 0);
                send(TRANSACTION_onCardUpdated2, data);
            }

            @Override
            public void onEvent(int event, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeInt(event);
                // Event code first, then the optional Bundle, the same order onTransact reads
                // them.
                data.writeTypedObject(bundle, 0);
                send(TRANSACTION_onEvent, data);
            }
        }
    }

    void onCardAdded(KolunCard card) throws RemoteException;

    void onCardUpdated2(KolunCard card, boolean isSystemCall) throws RemoteException;

    void onEvent(int event, Bundle bundle) throws RemoteException;
}
