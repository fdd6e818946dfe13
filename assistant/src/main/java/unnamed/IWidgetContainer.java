/*
 * Defines the five binder calls an app makes on the launcher's widget container, together with the
 * marshalling for both ends. The launcher implements IWidgetContainerStub. Its onTransact checks
 * the code range and the interface token, reads the arguments in the order the Proxy wrote them,
 * calls the method, and writes a no-exception marker before any result. The Proxy builds each
 * request with start, sends it with call, then reads and recycles the reply. The container binder
 * that arrives in IRemoteWidgetService's onConnected transaction is turned into this interface by
 * asInterface.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.transsion.remote.common.WidgetInfo;

/**
 * Binder interface of the launcher's widget container, served by the launcher (RemoteContainer)
 * and called by the app (KolunWidgetClient) to read widget infos and post events, with or without
 * views.
 */
public interface IWidgetContainer extends IInterface {

    WidgetInfo getWidgetInfo(int widgetId) throws RemoteException;

    WidgetInfo[] getWidgetInfos() throws RemoteException;

    void postEvent(Bundle bundle) throws RemoteException;

    String[] getWidgetPages(int widgetId) throws RemoteException;

    void postRemoteEvent(Bundle event, RemoteViews remoteViews) throws RemoteException;

    abstract class IWidgetContainerStub extends Binder implements IWidgetContainer {
        public static final String DESCRIPTOR = "unnamed.IWidgetContainer";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and both the range check and
         * the default branch in onTransact depend on that.
         */
        static final int TRANSACTION_getWidgetInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getWidgetInfos = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_postEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getWidgetPages = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_postRemoteEvent = IBinder.FIRST_CALL_TRANSACTION + 4;

        public IWidgetContainerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder in this process returns the stub itself and any other binder returns a Proxy;
         * null gives null.
         */
        public static IWidgetContainer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWidgetContainer) {
                return (IWidgetContainer) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five, apart from the interface query above, fall to Binder's
            // default handling before any token check.
            if (code < TRANSACTION_getWidgetInfo || code > TRANSACTION_postRemoteEvent) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getWidgetInfo:
                    WidgetInfo info = getWidgetInfo(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedObject(info, 0);
                    return true;
                case TRANSACTION_getWidgetInfos:
                    WidgetInfo[] infos = getWidgetInfos();
                    reply.writeNoException();
                    // A typed array carries its length and a presence marker for each element, so
                    // null entries and a null array both survive. The proxy reads the array back
                    // with createTypedArray.
                    reply.writeTypedArray(infos, 0);
                    return true;
                case TRANSACTION_postEvent:
                    postEvent(data.readTypedObject(Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getWidgetPages:
                    String[] pages = getWidgetPages(data.readInt());
                    reply.writeNoException();
                    reply.writeStringArray(pages);
                    return true;
                // After the range check only postRemoteEvent remains here. The event is read
                // before the views, matching the proxy's write order.
                default:
                    postRemoteEvent(data.readTypedObject(Bundle.CREATOR), data.readTypedObject(RemoteViews.CREATOR));
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IWidgetContainer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the reply for the caller to read and recycle. The request is recycled here
             * whatever happens, and a failed call recycles the reply before rethrowing, so callers
             * recycle nothing after a throw. readException rethrows any exception the launcher
             * reported in place of the no-exception marker.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the interface token that every request must begin with, for enforceInterface
             * on the launcher side.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public WidgetInfo getWidgetInfo(int widgetId) throws RemoteException {
                Parcel data = start();
                data.writeInt(widgetId);
                Parcel reply = call(TRANSACTION_getWidgetInfo, data);
                WidgetInfo info = reply.readTypedObject(WidgetInfo.CREATOR);
                reply.recycle();
                return info;
            }

            @Override
            public WidgetInfo[] getWidgetInfos() throws RemoteException {
                // With no arguments, the bare token parcel from start goes straight to call, which
                // recycles it.
                Parcel reply = call(TRANSACTION_getWidgetInfos, start());
                WidgetInfo[] infos = reply.createTypedArray(WidgetInfo.CREATOR);
                reply.recycle();
                return infos;
            }

            @Override
            public void postEvent(Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(bundle, 0);
                // The reply holds only the exception marker, which call has already checked, so it
                // is recycled at once.
                call(TRANSACTION_postEvent, data).recycle();
            }

            @Override
            public String[] getWidgetPages(int widgetId) throws RemoteException {
                Parcel data = start();
                data.writeInt(widgetId);
                Parcel reply = call(TRANSACTION_getWidgetPages, data);
                String[] pages = reply.createStringArray();
                reply.recycle();
                return pages;
            }

            @Override
            public void postRemoteEvent(Bundle event, RemoteViews remoteViews) throws RemoteException {
                Parcel data = start();
                // The event goes first and the views second, because the stub reads them in this
                // order; either one may be null.
                data.writeTypedObject(event, 0);
                data.writeTypedObject(remoteViews, 0);
                call(TRANSACTION_postRemoteEvent, data).recycle();
            }
        }
    }
}
