/*
 * Binder interface for reading and setting card agreement state across processes. Stub.asInterface
 * returns the local object inside the same process and otherwise wraps the binder in a Proxy. The
 * Proxy writes the interface token and arguments into a Parcel, transacts with a method code, then
 * reads an exception marker and the result. Stub.onTransact checks the token, unpacks the same
 * layout and calls the implementation. When transact returns false and a default implementation
 * has been set through setDefaultImpl, the Proxy calls that instead. Default returns false or null
 * for every call.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAgreement extends IInterface {
    public abstract class Stub extends Binder implements IAgreement {
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.IAgreement";
        /**
         * These codes must match on both sides: the Proxy sends them and onTransact dispatches on
         * them, so renumbering one side alone routes calls to the wrong method.
         */
        public static final int TRANSACTION_getAgreement = 1;
        public static final int TRANSACTION_isCardAccept = 4;
        public static final int TRANSACTION_setAgreement = 3;
        public static final int TRANSACTION_setAgreementAll = 2;

        public Stub() {
            // Attaching this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            attachInterface(this, "com.transsion.kolun.cardtemplate.IAgreement");
        }

        public static IAgreement asInterface(IBinder obj) {
            // A null binder gives a null interface, not a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.transsion.kolun.cardtemplate.IAgreement");
            // A local IAgreement is returned as is, so in-process calls skip parceling; any other
            // binder gets a Proxy.
            if (iin == null || !(iin instanceof IAgreement)) {
                return new Proxy(obj);
            }
            return (IAgreement) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The nested checks test each method code in turn; INTERFACE_TRANSACTION is answered
            // with the descriptor, and any other unknown code goes to Binder.onTransact.
            if (code != TRANSACTION_getAgreement) {
                String respDescriptor = "com.transsion.kolun.cardtemplate.IAgreement";
                if (code != TRANSACTION_setAgreementAll) {
                    if (code != TRANSACTION_setAgreement) {
                        if (code != TRANSACTION_isCardAccept) {
                            if (code != INTERFACE_TRANSACTION) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(respDescriptor);
                            return true;
                        }
                        // enforceInterface checks the token the Proxy wrote with
                        // writeInterfaceToken before any argument is read.
                        data.enforceInterface(respDescriptor);
                        boolean accepted = isCardAccept(data.readLong());
                        reply.writeNoException();
                        // Booleans travel as int 1 or 0; the Proxy reads any nonzero value as
                        // true.
                        reply.writeInt(accepted ? 1 : 0);
                        return true;
                    }
                    data.enforceInterface(respDescriptor);
                    // The read order (long card id, then int flag) must mirror the Proxy's write
                    // order.
                    boolean _result = setAgreement(data.readLong(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                data.enforceInterface(respDescriptor);
                boolean _result2 = setAgreementAll(data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result2 ? 1 : 0);
                return true;
            }
            data.enforceInterface("com.transsion.kolun.cardtemplate.IAgreement");
            // Reads pkgName then appId, the order the Proxy writes them.
            String _result3 = getAgreement(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeString(_result3);
            return true;
        }

        public static class Proxy implements IAgreement {
            /**
             * Static, so one default implementation is shared by every Proxy in the process.
             */
            public static IAgreement defaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean setAgreementAll(boolean appAccept) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, on success, early
                // return or exception alike.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean realRet = false;
                try {
                    _data.writeInterfaceToken("com.transsion.kolun.cardtemplate.IAgreement");
                    _data.writeInt(appAccept ? 1 : 0);
                    // The default implementation is used only when transact reports failure and a
                    // default has been set; otherwise the reply is read.
                    if (!this.remote.transact(TRANSACTION_setAgreementAll, _data, _reply, 0) && IAgreement.Stub.getDefaultImpl() != null) {
                        realRet = IAgreement.Stub.getDefaultImpl().setAgreementAll(appAccept);
                        return realRet;
                    }
                    // readException rethrows an exception the remote side wrote, before the result
                    // is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        realRet = true;
                    }
                    return realRet;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setAgreement(long appCardId, boolean isAccept) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Starts true and is cleared only when the reply int is 0: a reply of 1 gives
                // true, 0 gives false.
                boolean realRet = true;
                try {
                    _data.writeInterfaceToken("com.transsion.kolun.cardtemplate.IAgreement");
                    _data.writeLong(appCardId);
                    _data.writeInt(isAccept ? 1 : 0);
                    if (!this.remote.transact(TRANSACTION_setAgreement, _data, _reply, 0) && IAgreement.Stub.getDefaultImpl() != null) {
                        realRet = IAgreement.Stub.getDefaultImpl().setAgreement(appCardId, isAccept);
                        return realRet;
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        realRet = false;
                    }
                    return realRet;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCardAccept(long appCardId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean realRet = false;
                try {
                    _data.writeInterfaceToken("com.transsion.kolun.cardtemplate.IAgreement");
                    _data.writeLong(appCardId);
                    if (!this.remote.transact(TRANSACTION_isCardAccept, _data, _reply, 0) && IAgreement.Stub.getDefaultImpl() != null) {
                        realRet = IAgreement.Stub.getDefaultImpl().isCardAccept(appCardId);
                        return realRet;
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        realRet = true;
                    }
                    return realRet;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAgreement(String pkgName, String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.transsion.kolun.cardtemplate.IAgreement");
                    _data.writeString(pkgName);
                    _data.writeString(appId);
                    if (!this.remote.transact(TRANSACTION_getAgreement, _data, _reply, 0) && IAgreement.Stub.getDefaultImpl() != null) {
                        return IAgreement.Stub.getDefaultImpl().getAgreement(pkgName, appId);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * One-shot: once a default is set, any further call throws IllegalStateException, even
         * with null; a null argument while none is set returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IAgreement impl) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.defaultImpl = impl;
                return true;
            }
        }

        public static IAgreement getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    String getAgreement(String pkgName, String appId) throws RemoteException;

    boolean isCardAccept(long appCardId) throws RemoteException;

    boolean setAgreement(long appCardId, boolean isAccept) throws RemoteException;

    boolean setAgreementAll(boolean appAccept) throws RemoteException;

    /**
     * Fallback whose calls all return false or null and which has no binder.
     */
    class Default implements IAgreement {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean setAgreementAll(boolean appAccept) throws RemoteException {
            return false;
        }

        @Override
        public boolean setAgreement(long appCardId, boolean isAccept) throws RemoteException {
            return false;
        }

        @Override
        public boolean isCardAccept(long appCardId) throws RemoteException {
            return false;
        }

        @Override
        public String getAgreement(String pkgName, String appId) throws RemoteException {
            return null;
        }
    }
}
