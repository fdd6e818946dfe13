/*
 * Binder interface through which a client hands the player service an integer command, an optional
 * string parameter and an optional callback, or registers a callback on its own. Stub dispatches
 * the three transaction codes in onTransact to the matching local method and turns each received
 * binder back into a BPSDKPlayCallback through that type's asInterface. Proxy writes the same
 * fields in the same order and transacts on the remote binder. asInterface chooses direct or
 * proxied use, and Default does nothing.
 */
package com.galviza.bpsdkplaykitcommon.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BPSDKPlayHandler extends IInterface {
    /**
     * send and sendCmd carry the same three fields in the same order and differ only in
     * transaction code, 1 against 3, so any difference between them lies in the receiving
     * implementation.
     */
    void send(int cmd /*命令*/, String param /*可空，一般为json字符串*/, BPSDKPlayCallback callback /*可选，回调*/) throws RemoteException;

    /**
     * Carries only a callback binder; a null callback goes out as a null binder and arrives as a
     * null callback.
     */
    void setCallback(BPSDKPlayCallback callback) throws RemoteException;

    void sendCmd(int cmd /*命令*/, String param /*可空，一般为json字符串*/, BPSDKPlayCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements BPSDKPlayHandler {
        private static final String DESCRIPTOR = "com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler";
        /**
         * Codes 1, 2 and 3 have to match the cases in onTransact and the value each Proxy method
         * passes to transact; renumbering only one side sends calls to the wrong method.
         */
        public static final int TRANSACTION_send = 1;
        public static final int TRANSACTION_setCallback = 2;
        public static final int TRANSACTION_sendCmd = 3;

        public Stub() {
            this.attachInterface(this, "com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
        }

        public static BPSDKPlayHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                // A binder from the same process is used directly; any other is wrapped in a Proxy
                // that marshals each call, and a null binder yields null.
                return (BPSDKPlayHandler)(iin != null && iin instanceof BPSDKPlayHandler ? (BPSDKPlayHandler)iin : new Proxy(obj));
            }
        }

        public static BPSDKPlayHandler getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once: a second call throws even when its argument is null, while a null
         * first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(BPSDKPlayHandler impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // Fields are read as int, string, binder, mirroring Proxy.send; reading them
                    // in any other order misreads the parcel.
                    data.enforceInterface("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // A callback binder from another process becomes a callback Proxy, so calling
                    // onEvent on it transacts back into the caller's process.
                    BPSDKPlayCallback _arg2 = BPSDKPlayCallback.Stub.asInterface(data.readStrongBinder());
                    this.send(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    // Only a binder follows the interface token here, matching what
                    // Proxy.setCallback writes.
                    BPSDKPlayCallback _arg3 = BPSDKPlayCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(_arg3);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    // Same layout as case 1, but dispatched to sendCmd instead of send.
                    int _arg4 = data.readInt();
                    String _arg5 = data.readString();
                    BPSDKPlayCallback _arg6 = BPSDKPlayCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendCmd(_arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                // Descriptor queries are answered with the interface name, and unknown codes are
                // passed on to Binder's own handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements BPSDKPlayHandler {
            /**
             * One static field shared by every Proxy; it is consulted only when transact returns
             * false.
             */
            public static BPSDKPlayHandler sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler";
            }

            public void send(int cmd, String param, BPSDKPlayCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    _data.writeInt(cmd);
                    _data.writeString(param);
                    // A null callback is written as a null binder; otherwise its binder is sent,
                    // which for a local Stub is the stub itself.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a synchronous call, so the calling thread waits until the
                    // service's onTransact has run.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // If the remote did not handle the code and a default is set, the call is
                    // repeated on the default instead and the reply is never read.
                    if (!_status && BPSDKPlayHandler.Stub.getDefaultImpl() != null) {
                        BPSDKPlayHandler.Stub.getDefaultImpl().send(cmd, param, callback);
                        return;
                    }

                    // Rethrows any exception the service wrote into the reply; the finally block
                    // recycles both parcels on every path, including the early return.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setCallback(BPSDKPlayCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 selects the setCallback case in the service's onTransact.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && BPSDKPlayHandler.Stub.getDefaultImpl() != null) {
                        BPSDKPlayHandler.Stub.getDefaultImpl().setCallback(callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void sendCmd(int cmd, String param, BPSDKPlayCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler");
                    _data.writeInt(cmd);
                    _data.writeString(param);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 3 selects the sendCmd case; this method is otherwise identical to send.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && BPSDKPlayHandler.Stub.getDefaultImpl() != null) {
                        BPSDKPlayHandler.Stub.getDefaultImpl().sendCmd(cmd, param, callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Does nothing for any call and returns null from asBinder, so it has no binder to send.
     */
    class Default implements BPSDKPlayHandler {
        public IBinder asBinder() {
            return null;
        }

        public void send(int cmd, String param, BPSDKPlayCallback callback) throws RemoteException {
        }

        public void setCallback(BPSDKPlayCallback callback) throws RemoteException {
        }

        public void sendCmd(int cmd, String param, BPSDKPlayCallback callback) throws RemoteException {
        }
    }
}
