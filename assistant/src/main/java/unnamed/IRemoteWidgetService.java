/*
 * Defines the five binder calls made on a widget-serving app, together with the marshalling for
 * both ends. The app implements a Stub subclass. Its onTransact checks the code range and the
 * interface token, reads the arguments in the order the Proxy wrote them, calls the method, and
 * writes a no-exception marker before any result. The Proxy builds each request with start, sends
 * it with call, then reads and recycles the reply. onConnected passes a container binder that
 * gives the app a channel back.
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
 * Binder interface of an app that serves widget pages (KolunRemoteClient), called by the launcher
 * (RemoteClientConnection): the page names of a widget, each page's RemoteViews and data, bundle
 * events, and the container handed over on connect.
 */
public interface IRemoteWidgetService extends IInterface {

    String[] getPages(WidgetInfo widgetInfo) throws RemoteException;

    RemoteViews loadRemoteView(WidgetInfo widgetInfo, String pageName, int position) throws RemoteException;

    Bundle loadRemoteViewData(WidgetInfo widgetInfo, String pageName) throws RemoteException;

    void onBundleEvent(Bundle bundle) throws RemoteException;

    void onConnected(IWidgetContainer container) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteWidgetService {
        public static final String DESCRIPTOR = "unnamed.IRemoteWidgetService";
        /**
         * The five codes run consecutively from FIRST_CALL_TRANSACTION, and the range check and
         * default branch in onTransact rely on that. A new method therefore needs the next code
         * and a new case placed before the default.
         */
        static final int TRANSACTION_getPages = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_loadRemoteView = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_loadRemoteViewData = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onBundleEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when the binder lives in this process, so its calls skip
         * parcelling; a null binder gives null.
         */
        public static IRemoteWidgetService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteWidgetService) {
                return (IRemoteWidgetService) local;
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
            // Codes outside the five, other than the interface query handled above, go to Binder's
            // default handling before the token is checked.
            if (code < TRANSACTION_getPages || code > TRANSACTION_onConnected) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getPages:
                    String[] pages = getPages(data.readTypedObject(WidgetInfo.CREATOR));
                    reply.writeNoException();
                    reply.writeStringArray(pages);
                    return true;
                case TRANSACTION_loadRemoteView:
                    // Arguments are read in the proxy's write order: WidgetInfo, then page name,
                    // then position. Changing only one side misreads every field after the change.
                    RemoteViews views = loadRemoteView(data.readTypedObject(WidgetInfo.CREATOR), data.readString(), data.readInt());
                    reply.writeNoException();
                    // Typed writes carry a presence marker, so a null RemoteViews or Bundle
                    // reaches the caller as null.
                    reply.writeTypedObject(views, 0);
                    return true;
                case TRANSACTION_loadRemoteViewData:
                    Bundle bundle = loadRemoteViewData(data.readTypedObject(WidgetInfo.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeTypedObject(bundle, 0);
                    return true;
                case TRANSACTION_onBundleEvent:
                    onBundleEvent(data.readTypedObject(Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                // After the range check only the onConnected code is left here. The binder is
                // wrapped as a container proxy, or becomes null if none was sent.
                default:
                    onConnected(IWidgetContainer.IWidgetContainerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRemoteWidgetService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request starts with the interface token that enforceInterface checks on the
             * stub side.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Returns the reply for the caller to read and recycle. The request parcel is recycled
             * here in every case, and on failure the reply is recycled before the exception is
             * rethrown, so callers recycle neither after a throw. readException rethrows any
             * exception the remote side reported in place of the no-exception marker.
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

            @Override
            public String[] getPages(WidgetInfo widgetInfo) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(widgetInfo, 0);
                Parcel reply = call(TRANSACTION_getPages, data);
                String[] pages = reply.createStringArray();
                reply.recycle();
                return pages;
            }

            @Override
            public RemoteViews loadRemoteView(WidgetInfo widgetInfo, String pageName, int position) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(widgetInfo, 0);
                data.writeString(pageName);
                data.writeInt(position);
                Parcel reply = call(TRANSACTION_loadRemoteView, data);
                RemoteViews views = reply.readTypedObject(RemoteViews.CREATOR);
                reply.recycle();
                return views;
            }

            @Override
            public Bundle loadRemoteViewData(WidgetInfo widgetInfo, String pageName) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(widgetInfo, 0);
                data.writeString(pageName);
                Parcel reply = call(TRANSACTION_loadRemoteViewData, data);
                Bundle bundle = reply.readTypedObject(Bundle.CREATOR);
                reply.recycle();
                return bundle;
            }

            @Override
            public void onBundleEvent(Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(bundle, 0);
                // No result is expected, but the reply still carries the exception marker checked
                // in call, so it is recycled right away.
                call(TRANSACTION_onBundleEvent, data).recycle();
            }

            @Override
            public void onConnected(IWidgetContainer container) throws RemoteException {
                Parcel data = start();
                // A null container is sent as a null binder, which the stub's asInterface turns
                // back into null.
                data.writeStrongBinder(container == null ? null : container.asBinder());
                call(TRANSACTION_onConnected, data).recycle();
            }
        }
    }
}
