/*
 * Carries one one-way callback, onPriorityChange with a string array, across a Binder boundary.
 * Stub.asInterface returns a Stub directly when it lives in this process and otherwise wraps the
 * binder in CardPriorityListenerProxy. The proxy marshals the array, sends transaction code 1
 * without waiting, and falls back to a once-settable default implementation when transact returns
 * false. On the receiving side, onTransact checks the interface token and rebuilds the array
 * before calling the abstract method.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardPriorityListener extends IInterface {
    abstract class Stub extends Binder implements ICardPriorityListener {
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ICardPriorityListener";
        public static final int TRANSACTION_onPriorityChange = 1;

        public static class CardPriorityListenerProxy implements ICardPriorityListener {
            public static ICardPriorityListener defaultImpl;
            public IBinder remote;

            public CardPriorityListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onPriorityChange(String[] dimensIds) throws RemoteException {
                // The pooled parcel is recycled in finally on every exit path.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardPriorityListener");
                    // writeStringArray records the length and then each element, and
                    // createStringArray in onTransact reads them back in that order; a null array
                    // arrives as null.
                    data.writeStringArray(dimensIds);
                    // The call is oneway, so there is no reply parcel, and the default
                    // implementation is tried only when transact returns false.
                    if (this.remote.transact(Stub.TRANSACTION_onPriorityChange, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onPriorityChange(dimensIds);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static ICardPriorityListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Binders from other processes get a fresh proxy on each call.
            if (iin == null || !(iin instanceof ICardPriorityListener)) {
                return new CardPriorityListenerProxy(obj);
            }
            return (ICardPriorityListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is checked before the array is read. INTERFACE_TRANSACTION is answered
            // with DESCRIPTOR, and any other code falls through to Binder.onTransact.
            if (code == TRANSACTION_onPriorityChange) {
                data.enforceInterface(DESCRIPTOR);
                onPriorityChange(data.createStringArray());
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Succeeds at most once: any call after a non-null value is stored throws, and a null
         * argument before that simply returns false.
         */
        public static boolean setDefaultImpl(ICardPriorityListener impl) {
            if (CardPriorityListenerProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                CardPriorityListenerProxy.defaultImpl = impl;
                return true;
            }
        }

        public static ICardPriorityListener getDefaultImpl() {
            return CardPriorityListenerProxy.defaultImpl;
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object directly
            // within its own process.
            attachInterface(this, DESCRIPTOR);
        }
    }

    /**
     * No-op implementation with no binder of its own.
     */
    public static class Default implements ICardPriorityListener {
        @Override
        public void onPriorityChange(String[] dimensIds) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void onPriorityChange(String[] dimensIds) throws RemoteException;
}
