/*
 * Keeps one binder connection per client package to that package's remote widget service and
 * forwards widget events and page requests over it. The singleton's synchronized map, keyed by
 * package name, is shared by the static dispatch and query methods and by connectClient, which
 * creates and binds a RemoteServiceConnection for a package. Each RemoteServiceConnection reports
 * binds, unbinds and binder death back to the singleton, which fans them out to registered
 * ConnectStateCallback listeners. Every static entry point first checks that the package's
 * connection exists and reports connected, and otherwise does nothing or returns an empty result.
 */
package com.transsion.remote.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.PageResult;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.render.RemoteContainer;
import com.transsion.remote.service.KolunRemoteViewsService;
import com.transsion.remote.utils.IInterfaceProxy;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.IRemoteWidgetService;
import unnamed.IWidgetContainer;

public class RemoteClientConnection implements ConnectStateCallback {

    private final static String TAG = "RemoteClientConnect";
    /**
     * Keyed by client package name and holding at most one connection each; a synchronized map
     * because static methods lock the class while connectClient locks the instance, so the two
     * paths do not share a monitor.
     */
    private final Map<String, RemoteServiceConnection> sConnectState = Collections.synchronizedMap(new HashMap<>());
    /**
     * A copy-on-write list, so a listener added or removed during a callback loop does not disturb
     * the loop already running.
     */
    private final List<ConnectStateCallback> stateListener = new CopyOnWriteArrayList<>();

    @NonNull
    private static Map<String, RemoteServiceConnection> connectMap() {
        return InstanceHolder.getInstance().sConnectState;
    }

    /**
     * Sends a caller-supplied bundle, tagged with the widget id, to the package's remote service;
     * a null bundle is replaced by an empty one so the widget id is still delivered.
     */
    public synchronized static void dispatchEvent(final String packageName, final int appWidgetId,
                                                  final Bundle bundle) {
        final RemoteServiceConnection connectState =
                connectMap().get(packageName);
        if (connectState == null || !connectState.isRemoteConnected()) {
            return;
        }

        final Bundle copyBundle = bundle == null ? new Bundle() : bundle;
        final BundleWrapper bundleWrapper = BundleWrapper.create(copyBundle)
                .putWidgetId(appWidgetId);
        connectState.dispatchBundle(bundleWrapper.toBundle());
    }

    /**
     * Sends the scroll state, current position and grid size of a widget's page list to its
     * package's remote service; a null page name is sent as an empty string.
     */
    public synchronized static void dispatchRvScrollPosition(final @NonNull WidgetInfo widgetInfo, int newState, int currentPos, String pageName) {
        final String packageName = widgetInfo.getPackageName();

        final RemoteServiceConnection connectState =
                connectMap().get(packageName);
        if(connectState == null || !connectState.isRemoteConnected()) {
            return;
        }
        final int appWidgetId = widgetInfo.getWidgetId();
        KolunRemoteLog.i(TAG, "dispatchRvScrollPosition widgetId "+appWidgetId+" packageName "+packageName
        +" currentPos "+currentPos+" pageName "+pageName);
        final BundleWrapper bundleWrapper = BundleWrapper.create(new Bundle())
                .setBundleEvent(5)
                .setScrollState(newState)
                .setCurrentPos(currentPos)
                .setPageName(pageName == null ? "" : pageName)
                .putWidgetId(appWidgetId)
                .setTargetCellWith(widgetInfo.getTargetCellWidth())
                .setTargetCellHeight(widgetInfo.getTargetCellHeight())
                .setNumColumns(widgetInfo.getNumColumns())
                .setNumRows(widgetInfo.getNumRows());
        connectState.dispatchBundle(bundleWrapper.toBundle());
    }

    public static RemoteClientConnection getInstance() {
        return InstanceHolder.getInstance();
    }

    @NonNull
    public static synchronized String[] getWidgetCount(final @NonNull WidgetInfo widgetInfo) {
        final String packageName = widgetInfo.getPackageName();
        final RemoteServiceConnection connectState =
                connectMap().get(packageName);
        if (connectState == null || !connectState.isRemoteConnected()) {
            KolunRemoteLog.i(TAG, "getWidgetCount isConnected false ");
            return new String[0];
        }
        final IRemoteWidgetService remoteProxy = connectState.getRemoteInterface();
        if(remoteProxy == null) {
            return new String[0];
        }
        try {
            String[] count = remoteProxy.getPages(widgetInfo);
            KolunRemoteLog.i(TAG , "getWidgetCount from remote count = " + (count == null ? 0 : count.length));
            return count == null ? new String[0] : count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * True only when a connection object exists for the package and its proxy reports connected.
     */
    public synchronized static boolean isClientConnected(final String packageName) {
        final RemoteServiceConnection connectState =
                connectMap().get(packageName);
        if(connectState == null) {
            return false;
        }

        return connectState.isRemoteConnected();
    }

    /**
     * 从远程服务请求页面布局
     */
    public synchronized static PageResult loadRemotePage(final @NonNull WidgetInfo widgetInfo, final String pageName, final int index) {
        final String packageName = widgetInfo.getPackageName();
        final int widgetId = widgetInfo.getWidgetId();
        final RemoteServiceConnection connectState = connectMap().get(packageName);
        if(connectState == null || !connectState.isRemoteConnected()) {
            KolunRemoteLog.w(TAG , "getWidgetPage connectState state error widgetId "+widgetId+" pageName "+pageName);
            return null;
        }

        final IRemoteWidgetService remoteProxy = connectState.getRemoteInterface();
        if(remoteProxy == null) {
            KolunRemoteLog.w(TAG , "getWidgetPage remoteProxy state error widgetId "+widgetId+" pageName "+pageName);
            return null;
        }
        try {
            // The layout and its data come from two separate remote calls, so a failure in the
            // second drops the layout already fetched.
            RemoteViews remoteViews = remoteProxy.loadRemoteView(widgetInfo, pageName, index);
            final Bundle viewData = remoteProxy.loadRemoteViewData(widgetInfo, pageName);
            PageResult page = new PageResult(remoteViews, viewData);
            KolunRemoteLog.i(TAG , "getWidgetPage widgetId "+widgetId+", pageName = "+pageName+", success = "+(remoteViews != null));
            return page;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 远程连接成功后，设置WidgetInfo
     */
    public synchronized static void onRemoteConnect(String packageName, int numColumns, int numRows, int cellWidthPx, int cellHeightPx, boolean isNewConnect) {
        final RemoteServiceConnection connectState = connectMap().get(packageName);
        if(connectState == null || !connectState.isRemoteConnected()) {
            return;
        }
        BundleWrapper bundleWrapper = BundleWrapper.create(new Bundle())
                .setBundleEvent(11)
                .setPageName(packageName)
                .setNumColumns(numColumns)
                .setNumRows(numRows)
                .setCellWidthPx(cellWidthPx)
                .setCellHeightPx(cellHeightPx)
                .setNewConnect(isNewConnect);
        KolunRemoteLog.i(TAG, "onRemoteConnect "+packageName+" numColumns "+numColumns+" numRows "+numRows+" connectState "+ connectState);
        connectState.dispatchBundle(bundleWrapper.toBundle());
    }

    /**
     * Pushes the widget's current grid, target cell span, container size and cell pixel size to
     * its package; skipped with a log line when not connected.
     */
    public synchronized static void onWidgetInfoUpdate(@NonNull WidgetInfo widgetInfo) {
        final String packageName = widgetInfo.getPackageName();
        final RemoteServiceConnection connectState = connectMap().get(packageName);
        if(connectState == null || !connectState.isRemoteConnected()) {
            KolunRemoteLog.i(TAG, "onWidgetInfoUpdate isConnected false "+packageName);
            return;
        }
        BundleWrapper bundleWrapper = BundleWrapper.create(new Bundle())
                .setBundleEvent(4)
                .setPageName(packageName)
                .putWidgetId(widgetInfo.getWidgetId())
                .setNumColumns(widgetInfo.getNumColumns())
                .setNumRows(widgetInfo.getNumRows())
                .setTargetCellWith(widgetInfo.getTargetCellWidth())
                .setTargetCellHeight(widgetInfo.getTargetCellHeight())
                .setContainerWidth(widgetInfo.getContainerWidth())
                .setContainerHeight(widgetInfo.getContainerHeight())
                .setCellWidthPx(widgetInfo.getCellWidthPx())
                .setCellHeightPx(widgetInfo.getCellHeightPx());
        connectState.dispatchBundle(bundleWrapper.toBundle());
    }

    /**
     * 远程连接成功后，设置摆放的页面数量和页面index
     */
    public synchronized static void onWidgetPageListUpdate(@NonNull WidgetInfo widgetInfo, ArrayList<String> pageList, int currentPos) {
        final String packageName = widgetInfo.getPackageName();
        final RemoteServiceConnection connectState = connectMap().get(packageName);
        if(connectState == null || !connectState.isRemoteConnected()) {
            return;
        }
        BundleWrapper bundleWrapper = BundleWrapper.create(new Bundle())
                .setBundleEvent(13)
                .setPageName(packageName)
                .putWidgetId(widgetInfo.getWidgetId())
                .setTargetCellWith(widgetInfo.getTargetCellWidth())
                .setTargetCellHeight(widgetInfo.getTargetCellHeight())
                .setNumColumns(widgetInfo.getNumColumns())
                .setNumRows(widgetInfo.getNumRows())
                .setCurrentPos(currentPos)
                .setPageArrays(pageList);
        connectState.dispatchBundle(bundleWrapper.toBundle());
    }

    /**
     * Ignores null and listeners already registered, so each listener is called at most once per
     * event.
     */
    public void addConnectStateListener(ConnectStateCallback listener) {
        if(listener == null) {
            return;
        }
        if(stateListener.contains(listener)) {
            return;
        }
        stateListener.add(listener);
    }

    /***
     * connect client service
     */
    public synchronized void connectClient(Context context , String packageName) {
        final RemoteServiceConnection connectState = sConnectState.get(packageName);
        if(connectState != null && connectState.isRemoteConnected()) {
            onConnect(connectState.getComponentName(), false);
            KolunRemoteLog.i(TAG, "connect success, already connect "+packageName);
            return;
        }
        if(connectState != null) {
            // Clearing the callback first stops the old connection's late disconnect or death
            // events from reaching listeners after it has been replaced.
            connectState.callback = null;
            try {
                connectState.context.unbindService(connectState);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The service is addressed by this library's service class name inside the target package,
        // so the client package must ship that same service.
        ComponentName componentName = new ComponentName(packageName , KolunRemoteViewsService.class.getName());
        // The application context is kept so the binding does not hold an Activity and outlives
        // the caller.
        RemoteServiceConnection connection = new RemoteServiceConnection(context.getApplicationContext() , componentName , this);
        // The new connection is stored before binding, so isClientConnected returns false for it
        // until onServiceConnected binds the proxy.
        connectMap().put(packageName , connection);
        connection.bindRemoteService();
        KolunRemoteLog.i(TAG, "connect package "+packageName);
    }

    @Override
    public void onConnect(ComponentName componentName , boolean isNewConnect) {
        KolunRemoteLog.i(TAG, "onConnect "+componentName+" newConnect "+isNewConnect);
        // Locking the list makes concurrent connect and disconnect broadcasts run one after
        // another.
        synchronized (stateListener) {
            for(ConnectStateCallback callback : stateListener) {
                callback.onConnect(componentName , isNewConnect);
            }
        }
    }

    @Override
    public void onDisconnect(ComponentName componentName) {
        KolunRemoteLog.i(TAG, "onDisconnect "+componentName);
        synchronized (stateListener) {
            for(ConnectStateCallback callback : stateListener) {
                callback.onDisconnect(componentName);
            }
        }
    }

    public void removeConnectStateListener(ConnectStateCallback listener) {
        if(listener == null) {
            return;
        }
        stateListener.remove(listener);
    }

    //----------------------------instance------------------------------
    public static class InstanceHolder {
        /**
         * Created eagerly when the holder class is first loaded, which the JVM performs once.
         */
        public static final RemoteClientConnection INSTANCE = new RemoteClientConnection();

        public static RemoteClientConnection getInstance() {
            return INSTANCE;
        }
    }

    //----------------------------RemoteServiceConnection------------------------------
    public static class RemoteServiceConnection implements ServiceConnection , IInterfaceProxy.OnBinderDiedListener {

        public final IInterfaceProxy<IRemoteWidgetService> remoteProxy;
        public IWidgetContainer containerStub;
        public final Context context;
        /**
         * Left non-final so connectClient can detach a replaced connection by setting it to null.
         */
        public ConnectStateCallback callback;
        public final ComponentName componentName;

        public RemoteServiceConnection(Context context , ComponentName componentName , ConnectStateCallback callback) {
            this.context = context;
            this.callback = callback;
            remoteProxy = new IInterfaceProxy<>(IRemoteWidgetService.class, this);
            containerStub = RemoteContainer.getInstance(context).getContainerStub();
            this.componentName = componentName;
        }

        /**
         * Returns false without binding when no context is held; otherwise returns bindService's
         * result, and BIND_AUTO_CREATE starts the service if needed.
         */
        public boolean bindRemoteService() {
            if(context == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.setComponent(componentName);
            return context.bindService(intent, this , Context.BIND_AUTO_CREATE);
        }

        /**
         * Silently drops the bundle when no interface is bound; a RemoteException is logged, not
         * rethrown.
         */
        public void dispatchBundle(Bundle params) {
            try {
                IRemoteWidgetService remoteProxy = this.remoteProxy.getInterface();
                if(remoteProxy == null) {
                    return;
                }
                remoteProxy.onBundleEvent(params);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public ComponentName getComponentName() {
            return componentName;
        }

        public IRemoteWidgetService getRemoteInterface () {
            // Returns null while disconnected, so callers only get an interface that was bound at
            // the time of the check.
            if(isRemoteConnected()) {
                return remoteProxy.getInterface();
            }
            return null;
        }

        public boolean isRemoteConnected() {
            return remoteProxy.isConnected() && componentName != null;
        }

        @Override
        public void onBinderDied() {
            if(callback != null) {
                callback.onDisconnect(componentName);
            }
        }

        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Read before bindInterface so it reflects the proxy state before this bind; the
                // callback then receives true as isNewConnect only when the proxy was not already
                // connected.
                final boolean isConnected = (remoteProxy != null && remoteProxy.isConnected());
                final IRemoteWidgetService remoteService = IRemoteWidgetService.Stub.asInterface(service);
                if(remoteService != null) {
                    remoteProxy.bindInterface(remoteService);
                    // onServiceDisconnected sets the stub to null, so a rebind fetches it again
                    // before handing it to the remote service.
                    if(containerStub == null) {
                        containerStub = RemoteContainer.getInstance(context).getContainerStub();
                    }
                    remoteService.onConnected(containerStub);
                }
                if(callback != null) {
                    callback.onConnect(name , !isConnected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the bound interface first so isRemoteConnected turns false before listeners
            // hear of the disconnect.
            remoteProxy.remove();
            containerStub = null;
            try {
                if(callback != null) {
                    callback.onDisconnect(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
