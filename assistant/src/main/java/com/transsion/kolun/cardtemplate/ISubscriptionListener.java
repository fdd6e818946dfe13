/*
 * Defines a Binder callback interface through which a remote side reports registration results and
 * subscription updates to this process. Stub turns incoming transactions into calls on a local
 * implementation. Proxy packs the same arguments into a Parcel and sends them one-way to a remote
 * binder, so both sides must use the same transaction codes and the same field order. When a
 * one-way transact returns false, Proxy hands the call to a process-wide default implementation if
 * one was set. Default is a no-op implementation whose asBinder returns null.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISubscriptionListener extends IInterface {
    /**
     * Proxy sends this with the one-way flag, so the sender does not wait for it to run; status
     * arrives as null when the sender wrote a null list.
     */
    void onRegistered(boolean success, List<String> status) throws RemoteException;

    void onSubscriptionUpdate(boolean supported, List<String> status, int card, String iCards) throws RemoteException;

    public static abstract class Stub extends Binder implements ISubscriptionListener {
        /**
         * Proxy writes this token first and onTransact checks it with enforceInterface, so both
         * sides must carry the same string or the transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ISubscriptionListener";
        /**
         * These codes are fixed wire values shared with the sending side: onRegistered is 2 and
         * onSubscriptionUpdate is 1, and renumbering either breaks calls from binaries built with
         * the old values.
         */
        public static final int TRANSACTION_onRegistered = 2;
        public static final int TRANSACTION_onSubscriptionUpdate = 1;

        public Stub() {
            // attachInterface registers this object for queryLocalInterface, so asInterface on a
            // binder in the same process returns this object directly instead of wrapping it in a
            // Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISubscriptionListener asInterface(IBinder binder) {
            // Returns null for a null binder. Returns the local object when the binder lives in
            // this process and carries this descriptor. In every other case it wraps the binder in
            // a new Proxy that marshals each call.
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface != null && iInterface instanceof ISubscriptionListener) ? (ISubscriptionListener) iInterface : new ISubscriptionListener.Stub.Proxy(binder);
        }

        public static boolean setDefaultImpl(ISubscriptionListener impl) {
            // The fallback can be set only once per process. A null argument returns false and
            // leaves it unset, the first non-null value returns true, and any call after a value
            // is set throws.
            if (ISubscriptionListener.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    ISubscriptionListener.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        public static ISubscriptionListener getDefaultImpl() {
            return ISubscriptionListener.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers descriptor queries, and codes not listed here go to
            // the base Binder handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onRegistered:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in exactly the order Proxy writes them, first an int flag
                    // where any nonzero value means true and then the string list.
                    boolean success = data.readInt() != 0;
                    onRegistered(success, data.createStringArrayList());
                    return true;
                case TRANSACTION_onSubscriptionUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // The order is flag, list, card int, then string; reading any field out of
                    // order would shift every field after it.
                    boolean supported = data.readInt() != 0;
                    List<String> status = data.createStringArrayList();
                    int card = data.readInt();
                    String iCards = data.readString();
                    onSubscriptionUpdate(supported, status, card, iCards);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISubscriptionListener {
            /**
             * This fallback is shared by every Proxy in the process, is set through
             * Stub.setDefaultImpl, and is used only when transact reports failure.
             */
            public static ISubscriptionListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onRegistered(boolean success, List<String> status) throws RemoteException {
                // The parcel comes from a pool, and the finally block returns it on every path,
                // including when transact throws.
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.transsion.kolun.cardtemplate.ISubscriptionListener");
                    parcel.writeInt(success ? 1 : 0);
                    parcel.writeStringList(status);
                    // The call is one-way with no reply parcel, so it returns once the data is
                    // handed off. If transact returns false, the same arguments go to the default
                    // implementation when one exists; otherwise the call is dropped.
                    if (!this.mRemote.transact(TRANSACTION_onRegistered, parcel, null, IBinder.FLAG_ONEWAY) && ISubscriptionListener.Stub.getDefaultImpl() != null) {
                        ISubscriptionListener.Stub.getDefaultImpl().onRegistered(success, status);
                        return;
                    }
                    return;
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onSubscriptionUpdate(boolean supported, List<String> status, int card, String iCards) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    // The field order written here must match the reads in onTransact: flag, list,
                    // card, string.
                    parcel.writeInterfaceToken(ISubscriptionListener.Stub.DESCRIPTOR);
                    parcel.writeInt(supported ? 1 : 0);
                    parcel.writeStringList(status);
                    parcel.writeInt(card);
                    parcel.writeString(iCards);
                    if (!this.mRemote.transact(TRANSACTION_onSubscriptionUpdate, parcel, null, IBinder.FLAG_ONEWAY) && ISubscriptionListener.Stub.getDefaultImpl() != null) {
                        ISubscriptionListener.Stub.getDefaultImpl().onSubscriptionUpdate(supported, status, card, iCards);
                        return;
                    }
                    return;
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * This is a no-op implementation, and its asBinder returns null, so it is not tied to any
     * binder.
     */
    public static class Default implements ISubscriptionListener {
        public void onRegistered(boolean success, List<String> status) throws RemoteException {
        }

        public void onSubscriptionUpdate(boolean supported, List<String> status, int card, String iCards) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
