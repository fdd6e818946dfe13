/*
 * Defines a Binder IPC contract for card data keyed by package name and module: registering and
 * removing a listener, asking for all cards or chosen ids to be refreshed, fetching raw pack or
 * template data as strings, checking whether a runtime permission must be requested, and running a
 * default card action or a named action. Stub decodes each transaction in onTransact and calls the
 * implementation, while CardInterfaceProxy writes the same arguments in the same order through the
 * remote binder. Listener registration and removal are one-way, with no reply, while every other
 * call blocks for its result. A default implementation, installable once per process, handles
 * calls the remote side reports as unhandled.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardInterface extends IInterface{

    void registerListener(String packageName, String module, ICardListener listener)
            throws RemoteException;

    void unregisterListener(String packageName, String module,
                            ICardListener listener) throws RemoteException;

    boolean requestUpdateAllCard(String packName, String module,
                                 boolean clearCurrent) throws RemoteException;

    boolean requestUpdateCard(String packName, String module,
                              long[] ids, boolean clearCurrent) throws RemoteException;

    String getPackRawData(String packName, String module, long rawId) throws RemoteException;

    String getTemplateRawData(String packName, String module, long rawId) throws RemoteException;

    boolean needRequestPermission(String packName, String runtimePermission)throws RemoteException;

    boolean executeDefaultCardAction(String packName, String module, long rawId, String operateType)throws RemoteException;

    String executeAction(String packName, String module, String action, String actionParam)throws RemoteException;

    abstract class Stub extends Binder implements ICardInterface {

        /**
         * Interface token written first by every proxy call and checked by enforceInterface in
         * each onTransact case; a different string on either side makes the stub reject the call.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ICardInterface";
        /**
         * Codes run from FIRST_CALL_TRANSACTION up to FIRST_CALL_TRANSACTION + 8 for
         * executeAction, in declaration order. Both processes must assign the same number to each
         * method, or a call lands on the wrong case.
         */
        public static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_requestUpdateAllCard = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_requestUpdateCard = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static final int TRANSACTION_getPackRawData = IBinder.FIRST_CALL_TRANSACTION + 4;

        public static final int TRANSACTION_getTemplateRawData = IBinder.FIRST_CALL_TRANSACTION + 5;

        public static final int TRANSACTION_needRequestPermission = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_executeDefaultCardAction = IBinder.FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_executeAction = IBinder.FIRST_CALL_TRANSACTION + 8;


        /**
         * Registers this object under DESCRIPTOR so that asInterface, through queryLocalInterface,
         * can hand it back directly to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives the local Stub, called
         * directly with no parceling. Any other binder is wrapped in a fresh CardInterfaceProxy,
         * so each such call creates a new proxy object around the same binder.
         */
        public static ICardInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICardInterface) {
                return (ICardInterface) iin;
            }
            return new CardInterfaceProxy(obj);
        }

        /**
         * Stores the fallback in the static field shared by every CardInterfaceProxy. It returns
         * true when a non-null impl is installed and false when impl is null and nothing is
         * installed yet. It throws on any call after one is installed, including a call with null.
         */
        public static boolean setDefaultImpl(ICardInterface impl) {
            if (CardInterfaceProxy.defaultImpl == null) {
                if (impl != null) {
                    CardInterfaceProxy.defaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static ICardInterface getDefaultImpl() {
            return CardInterfaceProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return (IBinder)this;
        }

        /**
         * Every case reads fields in the order the proxy wrote them, after enforceInterface has
         * consumed the token. The two-way cases then write a no-exception header followed by the
         * result. Codes not listed here, other than INTERFACE_TRANSACTION, go to
         * Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The listener crosses as a binder written with writeStrongBinder and is
                    // rebuilt through ICardListener.Stub.asInterface before it reaches the
                    // implementation.
                    ICardListener _arg2 = ICardListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0, _arg1, _arg2);
                    // Nothing is written to reply, because the proxy sends this call one-way with
                    // a null reply parcel and never reads an answer; the unregister case below
                    // works the same way.
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ICardListener _arg2 = ICardListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterListener(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_requestUpdateAllCard: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The proxy encodes clearCurrent as 1 or 0, so any non-zero int reads as true.
                    boolean _arg2 = data.readInt() != 0;
                    boolean _result = requestUpdateAllCard(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_requestUpdateCard: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // createLongArray reads a length and then that many longs, mirroring
                    // writeLongArray. The boolean after it is read only once the whole array is
                    // consumed, so the order of these reads must match the proxy's writes exactly.
                    long[] _arg2 = data.createLongArray();
                    boolean _arg3 = data.readInt() != 0;
                    boolean _result = requestUpdateCard(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_getPackRawData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    String _result = getPackRawData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // writeString carries a null result as null, so an implementation with no data
                    // for the raw id reaches the caller as null rather than as an error.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTemplateRawData: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    String _result = getTemplateRawData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_needRequestPermission: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = needRequestPermission(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_executeDefaultCardAction: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    String _arg3 = data.readString();
                    boolean _result = executeDefaultCardAction(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_executeAction: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _result = executeAction(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side marshaller. Two-way methods obtain a data Parcel and a reply Parcel, block
         * in transact, check the reply header, read the result, and recycle both in finally. The
         * one-way listener methods need only the data Parcel.
         */
        public static class CardInterfaceProxy implements ICardInterface {

            /**
             * Fallback shared by all proxies in the process, set only through Stub.setDefaultImpl;
             * while it is null, an unhandled transaction is not redirected anywhere.
             */
            public static ICardInterface defaultImpl;
            public IBinder remote;

            public CardInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(String packageName, String module, ICardListener listener) throws RemoteException {
                // A single Parcel is enough: with FLAG_ONEWAY and a null reply, transact returns
                // without waiting for the service, and any exception thrown by the implementation
                // never comes back to this caller.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(module);
                    // A null listener is sent as a null binder; otherwise the listener's own
                    // binder is written, which the stub rebuilds on its side.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = remote.transact(
                            Stub.TRANSACTION_registerListener,
                            _data, null,
                            IBinder.FLAG_ONEWAY);
                    // The default receives the call only when transact reports the code unhandled
                    // and a default is installed. In every other case the method simply returns,
                    // since there is no reply to read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerListener(packageName, module, listener);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(String packageName, String module, ICardListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(module);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = remote.transact(
                            Stub.TRANSACTION_unregisterListener,
                            _data, null,
                            IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        // Same fallback rule as registration, so the default sees the matching
                        // unregister only when the transaction went unhandled.
                        getDefaultImpl().unregisterListener(packageName, module, listener);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean requestUpdateAllCard(String packName, String module, boolean clearCurrent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(module);
                    _data.writeInt(clearCurrent ? 1 : 0);
                    // Flags 0 make this a blocking call: the calling thread waits until the stub
                    // has run requestUpdateAllCard and written its reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_requestUpdateAllCard, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestUpdateAllCard(packName, module, clearCurrent);
                    }
                    // Reads the header from writeNoException, or rethrows the exception the remote
                    // side wrote, before the int result is taken.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean requestUpdateCard(String packName, String module, long[] ids, boolean clearCurrent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(module);
                    // writeLongArray writes the length and then each element, so ids {5, 9} goes
                    // out as 2, 5, 9 and createLongArray on the stub side rebuilds an array of
                    // two. clearCurrent is written only after the array, which the stub's read
                    // order depends on.
                    _data.writeLongArray(ids);
                    _data.writeInt(clearCurrent ? 1 : 0);
                    boolean _status = remote.transact(Stub.TRANSACTION_requestUpdateCard, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback receives the same array reference the caller passed, not a
                        // copy made from the parcel.
                        return getDefaultImpl().requestUpdateCard(packName, module, ids, clearCurrent);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPackRawData(String packName, String module, long rawId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(module);
                    _data.writeLong(rawId);
                    boolean _status = remote.transact(Stub.TRANSACTION_getPackRawData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPackRawData(packName, module, rawId);
                    }
                    _reply.readException();
                    // The string read back is whatever the implementation returned, null included,
                    // because the stub wrote it with writeString.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTemplateRawData(String packName, String module, long rawId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(module);
                    _data.writeLong(rawId);
                    boolean _status = remote.transact(Stub.TRANSACTION_getTemplateRawData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getTemplateRawData(packName, module, rawId);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean needRequestPermission(String packName, String runtimePermission) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(runtimePermission);
                    boolean _status = remote.transact(Stub.TRANSACTION_needRequestPermission, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().needRequestPermission(packName, runtimePermission);
                    }
                    _reply.readException();
                    // The stub writes 1 for true and 0 for false, so any non-zero value means a
                    // permission request is needed according to the implementation.
                    return _reply.readInt()!=0 ? true : false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean executeDefaultCardAction(String packName, String module, long rawId, String operateType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(module);
                    _data.writeLong(rawId);
                    _data.writeString(operateType);
                    // The four arguments go out as string, string, long, string, matching the
                    // stub's readString, readString, readLong, readString sequence.
                    boolean _status = remote.transact(Stub.TRANSACTION_executeDefaultCardAction, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().executeDefaultCardAction(packName, module, rawId, operateType);
                    }
                    _reply.readException();
                    return _reply.readInt()!=0 ? true : false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String executeAction(String packName, String module, String action, String actionParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packName);
                    _data.writeString(module);
                    _data.writeString(action);
                    _data.writeString(actionParam);
                    // All four arguments are strings, and they must stay in this order because the
                    // stub assigns them positionally to packName, module, action and actionParam.
                    boolean _status = remote.transact(Stub.TRANSACTION_executeAction, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().executeAction(packName, module, action, actionParam);
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that accepts every call and does nothing. The boolean queries return false,
     * the string queries return null, and asBinder returns null, so it cannot be sent to another
     * process.
     */
    class Default implements ICardInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerListener(String packageName, String module, ICardListener listener) throws RemoteException {
        }

        @Override
        public void unregisterListener(String packageName, String module, ICardListener listener) throws RemoteException {
        }

        @Override
        public boolean requestUpdateAllCard(String packName, String module, boolean clearCurrent) throws RemoteException {
            return false;
        }

        @Override
        public boolean requestUpdateCard(String packName, String module, long[] ids, boolean clearCurrent) throws RemoteException {
            return false;
        }

        @Override
        public String getPackRawData(String packName, String module, long rawId) throws RemoteException {
            return null;
        }

        @Override
        public String getTemplateRawData(String packName, String module, long rawId) throws RemoteException {
            return null;
        }

        @Override
        public boolean needRequestPermission(String packName, String runtimePermission) throws RemoteException {
            return false;
        }

        @Override
        public boolean executeDefaultCardAction(String packName, String module, long rawId, String operateType) throws RemoteException {
            return false;
        }

        @Override
        public String executeAction(String packName, String module, String action, String actionParam) throws RemoteException {
            return null;
        }
    }
}
