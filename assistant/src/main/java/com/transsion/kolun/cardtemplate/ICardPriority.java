/*
 * Lets one process ask another, over Binder, for the priority strings of a set of ids and register
 * a listener for priority changes. Stub.asInterface returns a same-process object as is and wraps
 * any other binder in CardPriorityProxy. Each proxy call writes the interface token and its
 * arguments into a Parcel, makes a blocking transact and reads the reply. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the subclass's
 * method and writes the reply. A static defaultImpl, installed once through setDefaultImpl,
 * answers calls whose code the remote did not handle.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with two two-way calls. Each proxy call blocks until the remote replies.
 */
public interface ICardPriority extends IInterface {
    /**
     * Subclasses supply getPriority and setPriorityListener, and Binder routes incoming
     * transactions to them through onTransact.
     */
    abstract class Stub extends Binder implements ICardPriority {
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ICardPriority";
        /**
         * Both sides must agree on these codes. Changing one breaks callers built against the old
         * value.
         */
        public static final int TRANSACTION_getPriority = 1;
        public static final int TRANSACTION_setPriorityListener = 2;

        public static class CardPriorityProxy implements ICardPriority {
            /**
             * This field is static, so one default serves every proxy in the process. It is read
             * only when transact reports the code as unhandled.
             */
            public static ICardPriority defaultImpl;
            public IBinder remote;

            public CardPriorityProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public String[] getPriority(long[] dimensIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardPriority");
                    data.writeLongArray(dimensIds);
                    // Flag 0 makes the call two-way, so transact returns only after the remote has
                    // filled reply. The reply is decoded when the remote handled the code, or when
                    // there is no default to fall back to.
                    if (this.remote.transact(Stub.TRANSACTION_getPriority, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception the remote wrote into the reply. Otherwise it
                        // consumes the no-exception marker so the array can be read next.
                        reply.readException();
                        // Read order matches the stub: writeNoException first, then
                        // writeStringArray.
                        return reply.createStringArray();
                    }
                    return Stub.getDefaultImpl().getPriority(dimensIds);
                } finally {
                    // Both parcels are recycled in finally, also when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPriorityListener(ICardPriorityListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardPriority");
                    IBinder iBinder;
                    // A null listener is sent as a null binder. On the far side asInterface(null)
                    // gives null, so the implementation receives null too.
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    // If the code is unhandled and no default is set, the reply is still checked
                    // for an exception. Otherwise the default receives the original listener
                    // object, not its binder.
                    if (this.remote.transact(Stub.TRANSACTION_setPriorityListener, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setPriorityListener(listener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a same-process ICardPriority is returned directly. Any
         * other binder is wrapped in a new proxy on each call.
         */
        public static ICardPriority asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICardPriority)) {
                return new CardPriorityProxy(obj);
            }
            return (ICardPriority) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the switch, with no enforceInterface check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getPriority:
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = getPriority(data.createLongArray());
                    // Must come before the result, because the proxy calls readException before
                    // createStringArray.
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                case TRANSACTION_setPriorityListener:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder returns the binder the proxy wrote. asInterface turns a
                    // binder from another process into a listener proxy and returns the original
                    // object when it lives in this process.
                    setPriorityListener(com.transsion.kolun.cardtemplate.ICardPriorityListener.Stub.asInterface(data.readStrongBinder()));
                    // Only the status is written, since this call has no result. The proxy's
                    // readException consumes it.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A second install throws even for a null argument. A null first argument is ignored and
         * returns false.
         */
        public static boolean setDefaultImpl(ICardPriority impl) {
            if (CardPriorityProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                // Every CardPriorityProxy in the process uses this value from now on, because the
                // field is static.
                CardPriorityProxy.defaultImpl = impl;
                return true;
            }
        }

        public static ICardPriority getDefaultImpl() {
            return CardPriorityProxy.defaultImpl;
        }
    }

    /**
     * getPriority returns null here, so callers going through a Default must handle a null array.
     */
    public static class Default implements ICardPriority {
        @Override
        public String[] getPriority(long[] dimensIds) throws RemoteException {
            return null;
        }

        @Override
        public void setPriorityListener(ICardPriorityListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Whatever array the implementation returns is sent with writeStringArray, so a null result
     * reaches a remote caller as null.
     */
    String[] getPriority(long[] dimensIds) throws RemoteException;

    void setPriorityListener(ICardPriorityListener listener) throws RemoteException;
}
