/*
 * Carries four one-way card callbacks across a Binder boundary. Stub.asInterface returns a Stub
 * directly when it lives in the same process and wraps any other binder in CardListenerProxy. The
 * proxy writes the interface token and the arguments into a Parcel and sends them under one of
 * four transaction codes. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching abstract method. A process-wide default
 * implementation, settable once, receives calls the proxy could not deliver.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardListener extends IInterface {
    abstract class Stub extends Binder implements ICardListener {
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ICardListener";
        /**
         * Both the proxy and onTransact use these codes, so renumbering one means both ends must
         * change together.
         */
        public static final int TRANSACTION_onCardStatusChanged = 3;
        public static final int TRANSACTION_onCardUpdated = 2;
        public static final int TRANSACTION_onRegistered = 1;
        public static final int TRANSACTION_onSubscribeCard = 4;

        public static class CardListenerProxy implements ICardListener {
            /**
             * Shared by every proxy of this interface; it is written only through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static ICardListener defaultImpl;
            public IBinder remote;

            public CardListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onRegistered(long[] templateIds, int slot, String code) throws RemoteException {
                // Parcel.obtain hands out a pooled parcel, so the finally block recycles it on
                // every exit path, including when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    // The token must equal DESCRIPTOR, because onTransact calls enforceInterface
                    // and rejects a parcel that carries any other name.
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardListener");
                    // The write order must match the reads in onTransact. For example, templateIds
                    // {5, 7}, slot 0 and code "x" give a parcel holding the token, then array
                    // length 2 with 5 and 7, then 0, then "x".
                    data.writeLongArray(templateIds);
                    data.writeInt(slot);
                    data.writeString(code);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why the reply parcel is null. The call is repeated locally on the default
                    // implementation only when transact returns false and a default exists.
                    if (this.remote.transact(Stub.TRANSACTION_onRegistered, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onRegistered(templateIds, slot, code);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCardUpdated(long[] templateIds, int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Same layout as onRegistered: a long array, then an int, then a string, read
                    // back by the TRANSACTION_onCardUpdated case.
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardListener");
                    data.writeLongArray(templateIds);
                    data.writeInt(code);
                    data.writeString(message);
                    if (this.remote.transact(Stub.TRANSACTION_onCardUpdated, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCardUpdated(templateIds, code, message);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCardStatusChanged(long templateId, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardListener");
                    // Only a long and an int are sent, and onTransact reads them back with
                    // readLong and then readInt.
                    data.writeLong(templateId);
                    data.writeInt(status);
                    if (this.remote.transact(Stub.TRANSACTION_onCardStatusChanged, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCardStatusChanged(templateId, status);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSubscribeCard(long templateId, String desc) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardListener");
                    // A single long followed by a string, matching the readLong and readString
                    // order in onTransact.
                    data.writeLong(templateId);
                    data.writeString(desc);
                    if (this.remote.transact(Stub.TRANSACTION_onSubscribeCard, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onSubscribeCard(templateId, desc);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not a local object.
                return this.remote;
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the binder is used inside its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICardListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so each call to asInterface
            // builds a new proxy around it.
            if (iin == null || !(iin instanceof ICardListener)) {
                return new CardListenerProxy(obj);
            }
            return (ICardListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onRegistered:
                    // enforceInterface throws if the sender's token does not match, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onRegistered(data.createLongArray(), data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onCardUpdated:
                    data.enforceInterface(DESCRIPTOR);
                    onCardUpdated(data.createLongArray(), data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onCardStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onCardStatusChanged(data.readLong(), data.readInt());
                    return true;
                case TRANSACTION_onSubscribeCard:
                    data.enforceInterface(DESCRIPTOR);
                    onSubscribeCard(data.readLong(), data.readString());
                    return true;
                // INTERFACE_TRANSACTION asks for the descriptor; any other unknown code is left to
                // Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The check for an existing value comes first, so any call after a non-null default is
         * stored throws, even with null. Before that, a null argument is ignored and returns
         * false.
         */
        public static boolean setDefaultImpl(ICardListener impl) {
            if (CardListenerProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                CardListenerProxy.defaultImpl = impl;
                return true;
            }
        }

        public static ICardListener getDefaultImpl() {
            return CardListenerProxy.defaultImpl;
        }
    }

    /**
     * No-op implementation; asBinder returns null, so it has no binder to transact over.
     */
    public static class Default implements ICardListener {
        @Override
        public void onRegistered(long[] templateIds, int slot, String code) throws RemoteException {
        }

        @Override
        public void onCardUpdated(long[] templateIds, int code, String message) throws RemoteException {
        }

        @Override
        public void onCardStatusChanged(long templateId, int status) throws RemoteException {
        }

        @Override
        public void onSubscribeCard(long templateId, String desc) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void onCardStatusChanged(long templateId, int status) throws RemoteException;

    void onCardUpdated(long[] templateIds, int code, String message) throws RemoteException;

    void onRegistered(long[] templateIds, int slot, String code) throws RemoteException;

    void onSubscribeCard(long templateId, String desc) throws RemoteException;
}
