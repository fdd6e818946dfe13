/*
 * Binder interface that carries one event, an event name plus a data string, across processes.
 * Stub is the receiving side: onTransact unpacks the incoming parcel and calls onEvent on the
 * local implementation. Proxy is the sending side: it packs both strings and transacts on the
 * remote binder. asInterface picks between the two, and Default ignores every event.
 */
package com.galviza.bpsdkplaykitcommon.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BPSDKPlayCallback extends IInterface {
    void onEvent(String event /*调用结果或者状态信息*/, String data) throws RemoteException;

    abstract class Stub extends Binder implements BPSDKPlayCallback {
        private static final String DESCRIPTOR = "com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback";
        /**
         * Code 1 has to match both the case in onTransact and the value Proxy.onEvent passes to
         * transact, or the event is never dispatched.
         */
        public static final int TRANSACTION_onEvent = 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // stub itself when the caller is in the same process.
            this.attachInterface(this, "com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback");
        }

        public static BPSDKPlayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback");
                // A binder from the same process is used directly and its calls are plain method
                // calls; any other binder is wrapped in a Proxy so each call is marshalled, and a
                // null binder yields null.
                return (BPSDKPlayCallback)(iin != null && iin instanceof BPSDKPlayCallback ? (BPSDKPlayCallback)iin : new Proxy(obj));
            }
        }

        public static BPSDKPlayCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once: a second call throws even if its argument is null, while a null
         * first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(BPSDKPlayCallback impl) {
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
                    // Reads must follow the write order in Proxy.onEvent (interface token, then
                    // event, then data), or the strings come out swapped or misread.
                    data.enforceInterface("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback");
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                // Descriptor queries are answered with the interface name, and unknown codes are
                // passed on to Binder's own handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements BPSDKPlayCallback {
            /**
             * One static field shared by every Proxy; it is consulted only when transact returns
             * false, meaning the remote side did not handle the code.
             */
            public static BPSDKPlayCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback";
            }

            public void onEvent(String event, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback");
                    _data.writeString(event);
                    _data.writeString(data);
                    // Flags 0 make this a two-way call that blocks the calling thread until the
                    // remote onTransact returns.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && BPSDKPlayCallback.Stub.getDefaultImpl() != null) {
                        BPSDKPlayCallback.Stub.getDefaultImpl().onEvent(event, data);
                        return;
                    }

                    // Rethrows any exception the remote side wrote into the reply; the finally
                    // block returns both parcels to the pool on every path, including the early
                    // return above.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Does nothing with events and returns null from asBinder, so it has no binder to send.
     */
    class Default implements BPSDKPlayCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onEvent(String event, String data) throws RemoteException {
        }
    }
}
