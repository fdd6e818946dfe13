/*
 * Defines the callback contract a voice service uses to report playback progress: playStart,
 * playEnd with an int result, and playOver. AiVoiceListenerStub is the receiving side and
 * dispatches codes 1 to 3 to those methods, while AiVoiceListenerProxy is the sending side and
 * wraps a remote IBinder. Every call here is two-way, so the sender waits for the receiver's
 * method to return and readException rethrows what it reports. A fallback implementation can be
 * installed once through setDefaultImpl and is used when a transaction is not handled.
 */
package com.transsion.kolun.ability.aivoice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * A listener reaches AiVoiceInterface.setListener as a binder, and the service side gets it back
 * through AiVoiceListenerStub.asInterface.
 */
public interface AiVoiceListener extends IInterface
{
    void playStart() throws android.os.RemoteException;
    void playEnd(int result) throws android.os.RemoteException;
    void playOver() throws android.os.RemoteException;
    public static abstract class AiVoiceListenerStub extends android.os.Binder implements com.transsion.kolun.ability.aivoice.AiVoiceListener
    {
        private static final String DESCRIPTOR = "com.transsion.kolun.ability.aivoice.IAiVoiceListener";

        public AiVoiceListenerStub()
        {
            // Registering under the descriptor lets queryLocalInterface return this object, so
            // asInterface skips the proxy within one process.
            attachInterface(this, "com.transsion.kolun.ability.aivoice.IAiVoiceListener");
        }
        /**
         * Returns null for a null binder, the local listener when the binder carries this
         * descriptor in-process, and otherwise a new proxy.
         */
        public static com.transsion.kolun.ability.aivoice.AiVoiceListener asInterface(android.os.IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
            if (local != null && local instanceof AiVoiceListener) {
                return (AiVoiceListener) local;
            }
            return new AiVoiceListenerProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // The cases use the same TRANSACTION constants as the proxy, so a code changed there
            // changes on both sides.
            switch (code) {
                case TRANSACTION_playStart:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    playStart();
                    // The proxy waits on this reply, so the marker must be written even though
                    // there is no result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_playEnd:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    playEnd(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_playOver:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    playOver();
                    reply.writeNoException();
                    return true;
                // A request for the descriptor string is answered without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side: each method writes the token and any argument, transacts with flags 0 and
         * then reads the reply.
         */
        public static class AiVoiceListenerProxy implements com.transsion.kolun.ability.aivoice.AiVoiceListener
        {
            public AiVoiceListenerProxy(android.os.IBinder remote)
            {
                this.remote = remote;
            }
            @Override
            public android.os.IBinder asBinder()
            {
                return remote;
            }
            @Override
            public void playStart() throws android.os.RemoteException
            {
                // Both parcels are pooled and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    // Falls back to the default implementation when the transaction is not handled
                    if (!remote.transact(TRANSACTION_playStart, data, reply, 0) && AiVoiceListener.AiVoiceListenerStub.getDefaultImpl() != null) {
                        AiVoiceListener.AiVoiceListenerStub.getDefaultImpl().playStart();
                        return;
                    }
                    // Rethrows an exception the receiver reported, the only content of the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void playEnd(int result) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    // The only argument, read back by the stub's case TRANSACTION_playEnd.
                    data.writeInt(result);
                    if (!remote.transact(TRANSACTION_playEnd, data, reply, 0) && AiVoiceListener.AiVoiceListenerStub.getDefaultImpl() != null) {
                        AiVoiceListener.AiVoiceListenerStub.getDefaultImpl().playEnd(result);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void playOver() throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceListener");
                    if (!remote.transact(TRANSACTION_playOver, data, reply, 0) && AiVoiceListener.AiVoiceListenerStub.getDefaultImpl() != null) {
                        AiVoiceListener.AiVoiceListenerStub.getDefaultImpl().playOver();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            /**
             * The binder every callback is sent through; asBinder returns it.
             */
            public IBinder remote;
            /**
             * Shared by all proxies; setDefaultImpl writes it and getDefaultImpl reads it.
             */
            public static com.transsion.kolun.ability.aivoice.AiVoiceListener sDefaultImpl;
        }
        /**
         * FIRST_CALL_TRANSACTION is 1, so these are the codes 1 to 3 that the stub and the proxy use.
         */
        public static final int TRANSACTION_playStart = android.os.IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_playEnd = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_playOver = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * Stores a fallback at most once: after a value is stored a second call throws
         * IllegalStateException, while a null argument stores nothing and returns false. Example:
         * setDefaultImpl(null) gives false, then setDefaultImpl(a) gives true, then
         * setDefaultImpl(b) throws.
         */
        public static boolean setDefaultImpl(com.transsion.kolun.ability.aivoice.AiVoiceListener impl)
        {
            if (AiVoiceListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                AiVoiceListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns the stored fallback, which is null until one has been set.
         */
        public static com.transsion.kolun.ability.aivoice.AiVoiceListener getDefaultImpl()
        {
            return AiVoiceListenerProxy.sDefaultImpl;
        }

    }
}
