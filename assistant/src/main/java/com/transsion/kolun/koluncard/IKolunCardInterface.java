/*
 * Defines the card service's Binder call surface in two halves that must agree byte for byte.
 * Proxy turns each method call into a Parcel of interface token, protocol tag and arguments, sends
 * it with a blocking transact and unpacks the reply. Stub.onTransact checks the token, reads the
 * tag, dispatches on the transaction code to the abstract method, and writes a no-exception header
 * before any result. asInterface chooses between them: a Binder living in the caller's process is
 * used directly, and any other gets a Proxy. Listener objects cross the boundary as IListener
 * binders.
 */
package com.transsion.kolun.koluncard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract between a card host (KolunCardManager) and the card service (BaseCardService).
 * Every call carries the caller's protocol tag (its package name) first.
 */
public interface IKolunCardInterface extends IInterface {

    /**
     * Base for the service-side implementation: a subclass supplies the fourteen methods and
     * receives them from other processes through onTransact.
     */
    abstract class Stub extends Binder implements IKolunCardInterface {
        /**
         * Token written first by every proxied request and checked by enforceInterface, so a
         * request meant for another interface is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.koluncard.IKolunCardInterface";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION. The range check in onTransact relies
         * on getIds being the lowest and getDescriptions the highest, and both sides must use the
         * same number for each call.
         */
        static final int TRANSACTION_getIds = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLauncherConfig = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCard = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getNames = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCards = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getProtocol = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setLevel = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getDescriptions = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when the binder is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder belongs to this process it returns the
         * local object itself, so calls skip parceling; otherwise it returns a new Proxy that
         * forwards over Binder.
         */
        public static IKolunCardInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IKolunCardInterface) {
                return (IKolunCardInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and is answered before the interface
            // check, since it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling, which keeps
            // the tag read below from running on foreign transactions.
            if (code < TRANSACTION_getIds || code > TRANSACTION_getDescriptions) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Read once for all calls, because every Proxy request writes the tag straight after
            // the token.
            String tag = data.readString();
            switch (code) {
                case TRANSACTION_getIds: {
                    int[] result = getIds(tag);
                    reply.writeNoException();
                    reply.writeIntArray(result);
                    return true;
                }
                case TRANSACTION_setMode:
                    setMode(tag, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isSupported: {
                    boolean result = isSupported(tag);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0, and the proxy reads any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLauncherConfig: {
                    LauncherConfig result = getLauncherConfig(tag, data.readInt());
                    reply.writeNoException();
                    // writeTypedObject puts a presence marker before the object, so a null result
                    // arrives at the proxy as null instead of a misread.
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getCard: {
                    KolunCard result = getCard(tag, data.readInt());
                    reply.writeNoException();
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getNames: {
                    List<String> result = getNames(tag, data.createIntArray());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_setConfig: {
                    // Arguments are read in the order the proxy wrote them: the flag first, then
                    // the id array. Swapping the reads would take the flag as the array length.
                    boolean enable = data.readInt() != 0;
                    setConfig(tag, enable, data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCards: {
                    List<KolunCard> result = getCards(tag);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getProtocol: {
                    KolunCardProtocol result = getProtocol(tag);
                    reply.writeNoException();
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setEnabled:
                    setEnabled(tag, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLevel:
                    setLevel(tag, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerListener:
                    // A null binder from the proxy becomes a null listener here, since asInterface
                    // returns null for it.
                    registerListener(tag, IListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    unregisterListener(tag, IListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Only TRANSACTION_getDescriptions reaches default, because the range check above
                // has already excluded every code outside the fourteen.
                default: {
                    int[] ids = data.createIntArray();
                    // The locales follow the id array, matching the proxy's write order. A null
                    // LocaleList sent by the proxy comes back as null.
                    LocaleList locales = data.readTypedObject(LocaleList.CREATOR);
                    List<KolunCardDescription> result = getDescriptions(tag, ids, locales);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
            }
        }

        /**
         * Client-side implementation that holds the remote binder and turns each method into a
         * blocking transaction with flags 0.
         */
        private static class Proxy implements IKolunCardInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Runs the call and rethrows an exception raised by the remote side; the caller recycles the reply. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The request is always recycled here. The reply is recycled here only when
                // transact or readException throws; on success, ownership passes to the caller,
                // which recycles it in a finally or at once.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException consumes the header written by writeNoException on the service
                    // side and leaves the reply positioned at the result, or throws the exception
                    // the service reported.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /** A request holding the interface token and the protocol tag, which every call sends first. */
            private Parcel start(String tag) {
                Parcel data = Parcel.obtain();
                // Token then tag, in the same order that enforceInterface and readString consume
                // them at the head of onTransact.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(tag);
                return data;
            }

            @Override
            public int[] getIds(String protocolTag) throws RemoteException {
                Parcel reply = call(TRANSACTION_getIds, start(protocolTag));
                try {
                    // createIntArray returns null when the service wrote a null array, so callers
                    // must allow for a null result.
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setMode(String protocolTag, int changedMode) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeInt(changedMode);
                // Void calls still wait for the reply so that an exception raised by the service
                // is rethrown here. The empty reply is then recycled at once.
                call(TRANSACTION_setMode, data).recycle();
            }

            @Override
            public boolean isSupported(String protocolTag) throws RemoteException {
                Parcel reply = call(TRANSACTION_isSupported, start(protocolTag));
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public LauncherConfig getLauncherConfig(String protocolTag, int configType) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeInt(configType);
                Parcel reply = call(TRANSACTION_getLauncherConfig, data);
                try {
                    return reply.readTypedObject(LauncherConfig.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public KolunCard getCard(String protocolTag, int kolunCardId) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeInt(kolunCardId);
                Parcel reply = call(TRANSACTION_getCard, data);
                try {
                    // Yields null when the service returned no card, because the stub wrote only
                    // the absence marker.
                    return reply.readTypedObject(KolunCard.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<String> getNames(String protocolTag, int[] kolunCardIds) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeIntArray(kolunCardIds);
                Parcel reply = call(TRANSACTION_getNames, data);
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setConfig(String protocolTag, boolean enable, int[] kolunCardIds) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeInt(enable ? 1 : 0);
                data.writeIntArray(kolunCardIds);
                call(TRANSACTION_setConfig, data).recycle();
            }

            @Override
            public List<KolunCard> getCards(String protocolTag) throws RemoteException {
                Parcel reply = call(TRANSACTION_getCards, start(protocolTag));
                try {
                    return reply.createTypedArrayList(KolunCard.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public KolunCardProtocol getProtocol(String protocolTag) throws RemoteException {
                Parcel reply = call(TRANSACTION_getProtocol, start(protocolTag));
                try {
                    return reply.readTypedObject(KolunCardProtocol.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setEnabled(String protocolTag, boolean enable) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setEnabled, data).recycle();
            }

            @Override
            public void setLevel(String protocolTag, int level) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeInt(level);
                call(TRANSACTION_setLevel, data).recycle();
            }

            @Override
            public void registerListener(String protocolTag, IListener listener) throws RemoteException {
                Parcel data = start(protocolTag);
                // A null listener is sent as a null binder instead of calling asBinder on it.
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_registerListener, data).recycle();
            }

            @Override
            public void unregisterListener(String protocolTag, IListener listener) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_unregisterListener, data).recycle();
            }

            @Override
            public List<KolunCardDescription> getDescriptions(String protocolTag, int[] kolunCardIds, LocaleList locales) throws RemoteException {
                Parcel data = start(protocolTag);
                data.writeIntArray(kolunCardIds);
                // Locales may be null. writeTypedObject marks their absence, and the stub's
                // readTypedObject returns null for it.
                data.writeTypedObject(locales, 0);
                Parcel reply = call(TRANSACTION_getDescriptions, data);
                try {
                    // createTypedArrayList gives null when the service wrote a null list;
                    // otherwise it builds one element per entry with the creator.
                    return reply.createTypedArrayList(KolunCardDescription.CREATOR);
                } finally {
                    reply.recycle();
                }
            }
        }
    }

    int[] getIds(String protocolTag) throws RemoteException;

    void setMode(String protocolTag, int changedMode) throws RemoteException;

    boolean isSupported(String protocolTag) throws RemoteException;

    LauncherConfig getLauncherConfig(String protocolTag, int configType) throws RemoteException;

    KolunCard getCard(String protocolTag, int kolunCardId) throws RemoteException;

    List<String> getNames(String protocolTag, int[] kolunCardIds) throws RemoteException;

    void setConfig(String protocolTag, boolean enable, int[] kolunCardIds) throws RemoteException;

    List<KolunCard> getCards(String protocolTag) throws RemoteException;

    KolunCardProtocol getProtocol(String protocolTag) throws RemoteException;

    void setEnabled(String protocolTag, boolean enable) throws RemoteException;

    void setLevel(String protocolTag, int level) throws RemoteException;

    void registerListener(String protocolTag, IListener listener) throws RemoteException;

    void unregisterListener(String protocolTag, IListener listener) throws RemoteException;

    List<KolunCardDescription> getDescriptions(String protocolTag, int[] kolunCardIds, LocaleList locales) throws RemoteException;
}
