/*
 * Defines a Binder IPC contract for card actions: opening an activity by URI, or by package name
 * with a Bundle of options, sending tracking info, and passing a local card action keyed by a
 * numeric raw id, one variant of which returns a boolean. Stub runs in the serving process and
 * decodes each transaction in onTransact. CardActionProxy encodes the same arguments in the same
 * order and sends them through its remote binder. asInterface chooses between the two, and a
 * process-wide default implementation, installable once, answers any call whose transaction the
 * remote side reports as unhandled.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardActionInterface extends IInterface {
    void startActionActivity(String uri) throws RemoteException;

    void sendTrackingInfo(String packageName, String param) throws RemoteException;

    void sendLocalCardAction(long rawId, String param) throws RemoteException;

    void startActionActivityWithAnimation(String packName, Bundle options) throws RemoteException;

    boolean notifyLocalCardAction(long rawId, String data) throws RemoteException;

    abstract class Stub extends Binder implements ICardActionInterface {

        /**
         * Interface token that every proxy call writes first and that enforceInterface checks in
         * onTransact; both processes must use exactly this string or the stub rejects the call.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ICardActionInterface";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, so notifyLocalCardAction is
         * FIRST_CALL_TRANSACTION + 4; proxy and stub must agree on every number, and changing one
         * on a single side sends calls to the wrong method.
         */
        public static final int TRANSACTION_startActionActivity = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_sendTrackingInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_sendLocalCardAction = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_startActionActivityWithAnimation = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_notifyLocalCardAction = IBinder.FIRST_CALL_TRANSACTION + 4;


        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, it returns the
         * local object, so calls are plain Java calls with no parceling; otherwise it wraps the
         * binder in a new CardActionProxy that marshals every call.
         */
        public static ICardActionInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICardActionInterface) {
                return (ICardActionInterface) iin;
            }
            return new CardActionProxy(obj);
        }

        /**
         * The default is one static field shared by all proxies. The first call with a non-null
         * impl stores it and returns true. A null impl while none is set stores nothing and
         * returns false. Once one is set, any later call throws, even with null.
         */
        public static boolean setDefaultImpl(ICardActionInterface impl) {
            if (CardActionProxy.defaultImpl == null) {
                if (impl != null) {
                    CardActionProxy.defaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static ICardActionInterface getDefaultImpl() {
            return CardActionProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return (IBinder)this;
        }

        /**
         * Each case reads arguments in exactly the order the matching proxy method writes them,
         * calls the implementation, then writes a no-exception header (plus a result where there
         * is one) for the proxy's readException. INTERFACE_TRANSACTION answers with the
         * descriptor, and unknown codes fall through to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_startActionActivity: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.startActionActivity(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendTrackingInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.sendTrackingInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendLocalCardAction: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    this.sendLocalCardAction(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startActionActivityWithAnimation: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // A leading int marks presence: 0 means the caller passed null, any other
                    // value means a Bundle follows and is rebuilt through Bundle.CREATOR.
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.startActionActivityWithAnimation(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_notifyLocalCardAction: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    boolean result = this.notifyLocalCardAction(_arg0, _arg1);
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false; the proxy turns them
                    // back with readInt() != 0.
                    reply.writeInt(result?1:0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a service in another process. Each method obtains two pooled Parcels,
         * writes the token and then the arguments, sends them synchronously with flags 0, and
         * recycles both in finally whether the call returns or throws.
         */
        public static class CardActionProxy implements ICardActionInterface {

            /**
             * Process-wide fallback set through Stub.setDefaultImpl; it stays null until then.
             */
            public static ICardActionInterface defaultImpl;
            public IBinder remote;

            public CardActionProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startActionActivity(String uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uri);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default is installed, the call goes to the default
                    // instead of reading the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_startActionActivity, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startActionActivity(uri);
                        return;
                    }
                    // Consumes the header that writeNoException put in the reply, or rethrows an
                    // exception the remote side wrote there instead.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendTrackingInfo(String packageName, String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(param);
                    boolean _status = remote.transact(Stub.TRANSACTION_sendTrackingInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendTrackingInfo(packageName, param);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendLocalCardAction(long rawId, String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(rawId);
                    _data.writeString(param);
                    boolean _status = remote.transact(Stub.TRANSACTION_sendLocalCardAction, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendLocalCardAction(rawId, param);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startActionActivityWithAnimation(String packName, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    // Writes the presence flag the stub reads back: 1 followed by the Bundle's
                    // contents, or 0 alone for null.
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_startActionActivityWithAnimation, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startActionActivityWithAnimation(packName, options);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean notifyLocalCardAction(long rawId, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(rawId);
                    _data.writeString(data);
                    boolean _status = remote.transact(Stub.TRANSACTION_notifyLocalCardAction, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().notifyLocalCardAction(rawId, data);
                    }
                    _reply.readException();
                    return _reply.readInt()!=0?true:false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: every call does nothing, notifyLocalCardAction reports false, and
     * asBinder returns null, so there is no binder to hand to another process.
     */
    class Default implements ICardActionInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void startActionActivity(String uri) throws RemoteException {
        }

        @Override
        public void sendTrackingInfo(String packageName, String param) throws RemoteException {
        }

        @Override
        public void sendLocalCardAction(long rawId, String param) throws RemoteException {
        }

        @Override
        public void startActionActivityWithAnimation(String packName, Bundle options) throws RemoteException {
        }

        @Override
        public boolean notifyLocalCardAction(long rawId, String data) throws RemoteException {
            return false;
        }
    }
}
