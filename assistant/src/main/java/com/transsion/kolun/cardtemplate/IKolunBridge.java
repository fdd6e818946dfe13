/*
 * Carries one call, getInterface, between processes over Android Binder. The call takes a package
 * name, an interface name and a parameter string and returns a Bundle or null. Stub.asInterface
 * returns the local object or a proxy. The proxy writes the token and the three strings, blocks on
 * transact, and reads an exception marker, a presence flag and an optional Bundle. Stub.onTransact
 * reads and writes the same fields in the same order. A static fallback, set at most once, answers
 * calls the remote does not handle, and Default returns null.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKolunBridge extends IInterface{
    abstract class Stub extends Binder implements IKolunBridge{
        /**
         * Used as the interface token on both ends and as the lookup key for queryLocalInterface,
         * so proxy and stub must share the exact string.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.IKolunBridge";
        /**
         * The only code in this interface; the token check in onTransact covers exactly this
         * value.
         */
        public static final int TRANSACTION_getInterface = 1;
        public static class KolunBridgeProxy implements IKolunBridge {
            /**
             * Fallback read through Stub.getDefaultImpl and used only when transact reports the
             * code unhandled.
             */
            public static IKolunBridge sDefaultImpl;
            public IBinder mRemote;
            public KolunBridgeProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle getInterface(String pkg, String interfaceName, String params) throws RemoteException {
                // Both pooled parcels are recycled in finally, on the normal path, on the fallback
                // return and on a thrown RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeString(params);
                    // Blocking call; if it returns false and a fallback is installed, the
                    // fallback's result is returned instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getInterface, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getInterface(pkg, interfaceName, params);
                    }
                    _reply.readException();
                    // A flag of 1 means a Bundle follows and is rebuilt with Bundle.CREATOR; 0
                    // means the remote returned null.
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
        public static IKolunBridge getDefaultImpl() {
            return KolunBridgeProxy.sDefaultImpl;
        }

        /**
         * A second successful call throws IllegalStateException; passing null stores nothing and
         * returns false.
         */
        public static boolean setDefaultImpl(IKolunBridge impl) {
            if (KolunBridgeProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                KolunBridgeProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null, a binder local to this process gives the object itself, and any
         * other binder gets wrapped in a new proxy.
         */
        public static IKolunBridge asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IKolunBridge) {
                return (IKolunBridge) iin;
            } else {
                return new KolunBridgeProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only code 1 carries a token; INTERFACE_TRANSACTION is answered with the descriptor
            // and no check.
            if (code >= 1 && code <= TRANSACTION_getInterface) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == TRANSACTION_getInterface) {
                String pkg = data.readString();
                String interfaceName = data.readString();
                String interfaceParams = data.readString();
                Bundle bundle = getInterface(pkg, interfaceName, interfaceParams);
                reply.writeNoException();
                if (bundle != null) {
                    reply.writeInt(1);
                    // The flag written just before this tells the proxy whether to read a Bundle,
                    // so the two writes must stay together and in this order.
                    bundle.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    class Default implements IKolunBridge {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle getInterface(String pkg, String interfaceName, String params) throws RemoteException {
            return null;
        }
    }

    Bundle getInterface(String pkg, String interfaceName, String params)throws RemoteException;
}
