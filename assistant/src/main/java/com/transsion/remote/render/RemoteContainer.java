/*
 * Tracks each launcher widget by app widget id with a WidgetRenderInfo and bridges these widgets
 * to a remote client through a binder container. onWidgetUpdate builds a WidgetInfo from the
 * shared widgetHost field and the launcher's device profile, then stores the render info. It then
 * either sends the info to a connected client or asks the render info to connect. Binder calls
 * postEvent and postRemoteEvent hop to the worker handler. There, postEventToTarget routes each
 * event to one widget or to all widgets and posts each delivery to the main handler. onConnect
 * sends grid metrics and schedules a debounced resend of every widget's info.
 */
package com.transsion.remote.render;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.WorkerThread;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.connect.ConnectStateCallback;
import com.transsion.remote.connect.RemoteClientConnection;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;

import unnamed.IWidgetContainer;

public class RemoteContainer implements ConnectStateCallback {

    private static final String TAG = "RemoteContainer";

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile RemoteContainer instance;
    /**
     * Comes from the first getInstance call; contexts passed to later calls are ignored.
     */
    private final Context mContext;
    /**
     * The single binder object handed out by getContainerStub and used by postEvent.
     */
    private final WidgetContainerImpl container;

    /**
     * The host of whichever widget was updated most recently. convertWidgetInfo, getTargetCellSize
     * and getContainerSize read it, so it must be set to the right widget before they run.
     */
    private AppWidgetHostView widgetHost;

    /**
     * Keyed by app widget id. It is read from binder and worker threads; writes and the walks over
     * all entries take its lock.
     */
    private final SparseArray<WidgetRenderInfo> widgetMaps = new SparseArray<>();

    /**
     * Runs once through getInstance and registers this object for connect and disconnect
     * callbacks.
     */
    private RemoteContainer(Context context) {
        mContext = context;
        this.container = new WidgetContainerImpl();
        // 注册连接监听
        RemoteClientConnection.getInstance().addConnectStateListener(this);
    }

    /**
     * Dereferences widgetHost directly, so callers set it first. The package name stays unset when
     * the provider info or provider component is missing. Grid, cell size, target cell size and
     * measured size are each taken at the moment of the call.
     */
    private WidgetInfo convertWidgetInfo(Context context) {
        WidgetInfo widgetInfo = new WidgetInfo(widgetHost.getAppWidgetId());
        AppWidgetProviderInfo appWidgetInfo = widgetHost.getAppWidgetInfo();
        if (appWidgetInfo != null && appWidgetInfo.provider != null) {
            widgetInfo.setPackageName(appWidgetInfo.provider.getPackageName());
        }
        widgetInfo.updateCellNumChange(getCellNumChange(context), getCellSize(context), getTargetCellSize(), getContainerSize());
        return widgetInfo;
    }

    /**
     * Delivers one event to one render info. It is always posted to the main handler, so
     * onClientEvent runs on the main thread.
     */
    public static class WidgetRenderTask implements Runnable {

        public WidgetRenderInfo renderInfo;
        public Bundle eventBundle;
        public RemoteViews eventViews;


        public WidgetRenderTask(WidgetRenderInfo widgetRender,
                                Bundle event,
                                RemoteViews views) {
            this.renderInfo = widgetRender;
            this.eventBundle = event;
            this.eventViews = views;
        }

        @Override
        public void run() {
            renderInfo.onClientEvent(eventBundle, eventViews);
        }

    }

    /**
     * Reads the map without its lock. An unknown id is logged and the event is dropped; event is
     * used only in that log.
     */
    private void dispatchHandleEvent(int widgetId, int event,
                                     Bundle bundle,
                                     RemoteViews remoteViews) {
        WidgetRenderInfo widgetRender = widgetMaps.get(widgetId);
        if (widgetRender == null) {
            KolunRemoteLog.i(TAG, "postEventToTarget widget not attached widgetId "
                    + widgetId + " event " + event);
            return;
        }
        // 添加任务，切到主线程执行
        WorkerManager.getInstance().getMainHandler().post(new WidgetRenderTask(widgetRender, bundle, remoteViews));
    }

    /**
     * Kept in a field so removeCallbacks in postRefreshAll can match and cancel a pending run.
     */
    private final Runnable refreshAllRunnable = () -> refreshAllWidget(BundleWrapper.eventRefreshAll());

    /**
     * Copies the map under the lock and sends the updates outside it, so the connection calls do
     * not hold the lock.
     */
    private final Runnable dispatchAllWidgetChange = () -> {
        SparseArray<WidgetRenderInfo> infoList;
        synchronized (widgetMaps) {
            infoList = widgetMaps.clone();
        }
        KolunRemoteLog.i(TAG, " dispatchAllWidgetChange " + infoList.size());
        for (int i = 0; i < infoList.size(); i++) {
            WidgetRenderInfo renderInfo = infoList.valueAt(i);
            if (renderInfo == null) continue;
            RemoteClientConnection.onWidgetInfoUpdate(renderInfo.getWidgetInfo());
        }
    };

    /**
     * Debounces: a pending run is removed before a new one is posted 200 ms later. For example,
     * three calls within 200 ms lead to one run, 200 ms after the last call. Nothing is sent when
     * no worker handler exists.
     */
    private void dispatchWidgetSizeChange() {
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        if (workerHandler == null) {
            return;
        }
        workerHandler.removeCallbacks(dispatchAllWidgetChange);
        workerHandler.postDelayed(dispatchAllWidgetChange, 200);
    }

    /**
     * Same 200 ms debounce as dispatchWidgetSizeChange, applied to the refresh-all runnable.
     */
    private void postRefreshAll() {
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        if (workerHandler == null) {
            return;
        }
        workerHandler.removeCallbacks(refreshAllRunnable);
        workerHandler.postDelayed(refreshAllRunnable, 200);
    }

    public static int getAppWidgetId(AppWidgetHostView widgetHost) {
        if (widgetHost == null) {
            KolunRemoteLog.e(TAG, "onWidgetUpdate error, widgetHost null");
            // -1 marks a missing host; callers check for it before using the id.
            return -1;
        }
        return widgetHost.getAppWidgetId();
    }

    /**
     * Returns [columns, rows] of the launcher grid, for example {4, 5} for a 4×5 grid. It returns
     * {-1, -1} when the launcher lookup throws or the profile is missing.
     */
    private int[] getCellNumChange(Context context) {
        DeviceProfile deviceProfile = null;
        try {
            deviceProfile = Launcher.getLauncher(context).getDeviceProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] cellNumChange = new int[]{-1, -1};
        if (deviceProfile == null || deviceProfile.inv == null) {
            return cellNumChange;
        }
        cellNumChange[0] = deviceProfile.inv.numColumns;
        cellNumChange[1] = deviceProfile.inv.numRows;
        return cellNumChange;
    }

    /**
     * targetCellWidth and targetCellHeight exist from API 31 (S). Below S, or without provider
     * info, the result stays {-1, -1}.
     */
    private int[] getTargetCellSize() {
        int[] targetCellSize = new int[]{-1, -1};
        if (widgetHost == null) {
            return targetCellSize;
        }
        AppWidgetProviderInfo appWidgetInfo = widgetHost.getAppWidgetInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && appWidgetInfo != null) {
            targetCellSize[0] = appWidgetInfo.targetCellWidth;
            targetCellSize[1] = appWidgetInfo.targetCellHeight;
        }
        return targetCellSize;
    }


    /**
     * Returns the available cell size in pixels, with the same {-1, -1} fallback as
     * getCellNumChange.
     */
    private int[] getCellSize(Context context) {
        DeviceProfile deviceProfile = null;
        try {
            deviceProfile = Launcher.getLauncher(context).getDeviceProfile();
            KolunRemoteLog.e(TAG, "deviceProfile " + deviceProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] cellSize = new int[]{-1, -1};
        if (deviceProfile == null || deviceProfile.inv == null) {
            return cellSize;
        }
        cellSize[0] = deviceProfile.availableCellWidthPx;
        cellSize[1] = deviceProfile.availableCellHeightPx;
        return cellSize;
    }

    private int[] getContainerSize() {
        int[] containerSize = new int[]{-1, -1};
        if (widgetHost == null) {
            return containerSize;
        }
        // Measured size is 0 × 0 until the host has been measured.
        containerSize[0] = widgetHost.getMeasuredWidth();
        containerSize[1] = widgetHost.getMeasuredHeight();
        return containerSize;
    }

    public static RemoteContainer getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteContainer.class) {
                if (instance == null) {
                    instance = new RemoteContainer(context);
                }
            }
        }
        return instance;
    }

    public void connectRemote(String packageName) {
        RemoteClientConnection.getInstance().connectClient(mContext, packageName);
    }


    public WidgetContainerImpl getContainerStub() {
        return container;
    }

    /**
     * Below Q no host view is unwrapped, so the result is null there. It is also null for ids not
     * yet in the map.
     */
    public WidgetRenderInfo getWidgetRender(View hostView) {
        AppWidgetHostView hostViewUnwrap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hostViewUnwrap = RemoteRecyclerviewGroup.getWidgetHostView(hostView);
        }
        if (hostViewUnwrap == null) {
            return null;
        }
        int appWidgetId = hostViewUnwrap.getAppWidgetId();
        return widgetMaps.get(appWidgetId);
    }

    /**
     * Holds the map lock while every render info handles the event on the calling thread, not on
     * the main handler. No RemoteViews are passed.
     */
    private void refreshAllWidget(Bundle bundle) {
        synchronized (widgetMaps) {
            for (int i = 0, size = widgetMaps.size(); i < size; i++) {
                WidgetRenderInfo value = widgetMaps.valueAt(i);
                if (value == null) continue;
                value.onClientEvent(bundle, null);
            }
        }
    }

    @Override
    public void onConnect(ComponentName componentName, boolean newConnect) {
        KolunRemoteLog.e(TAG, "onConnect name " + componentName + " newConnect " + newConnect);
        // Runs on the worker handler. It sends the grid size and cell pixels with the package
        // name, then schedules the debounced resend of all widget infos.
        WorkerManager.getInstance().getWorkerHandler().post(() -> {
            int[] cellNumChange = getCellNumChange(mContext);
            int[] cellSize = getCellSize(mContext);
            RemoteClientConnection.onRemoteConnect(componentName.getPackageName(),
                    cellNumChange[0], cellNumChange[1], cellSize[0], cellSize[1], newConnect);
            dispatchWidgetSizeChange();
        });
    }

    @Override
    public void onDisconnect(ComponentName componentName) {
        KolunRemoteLog.e(TAG, "onDisconnect name " + componentName);
    }


    /**
     * Binder calls arrive on binder threads; postEvent and postRemoteEvent move routing onto the
     * worker handler.
     */
    public class WidgetContainerImpl extends IWidgetContainer.IWidgetContainerStub {

        @Override
        public WidgetInfo getWidgetInfo(int widgetId) throws RemoteException {
            // Lookup without the map lock; null for an unknown id.
            WidgetRenderInfo renderInfo = widgetMaps.get(widgetId);
            return renderInfo != null ? renderInfo.getWidgetInfo() : null;
        }

        @Override
        public WidgetInfo[] getWidgetInfos() throws RemoteException {
            // Builds a snapshot under the lock, so the array length always equals the map size at
            // that moment.
            synchronized (widgetMaps) {
                final int size = widgetMaps.size();
                WidgetInfo[] widgetInfos = new WidgetInfo[size];
                for (int i = 0; i < size; i++) {
                    WidgetRenderInfo valueAt = widgetMaps.valueAt(i);
                    widgetInfos[i] = valueAt.getWidgetInfo();
                }
                return widgetInfos;
            }
        }

        private void postEventWithoutViews(Bundle bundle) {
            postEventToTarget(bundle, null);
        }

        private void postEventWithViews(Bundle bundle, RemoteViews remoteViews) {
            postEventToTarget(bundle, remoteViews);
        }

        @Override
        public void postEvent(Bundle bundle) throws RemoteException {
            KolunRemoteLog.i("WidgetContainerStub", "postEvent event ");
            WorkerManager.getInstance().getWorkerHandler().
                    post(() -> postEventWithoutViews(bundle));
        }

        @Override
        public String[] getWidgetPages(int i) throws RemoteException {
            // The parameter is a widget id; an unknown id gives an empty array.
            WidgetRenderInfo widgetRenderInfo = widgetMaps.get(i);
            if (widgetRenderInfo == null) {
                return new String[]{};
            }
            return widgetRenderInfo.getWidgetPages().toArray(new String[]{});
        }

        @Override
        public void postRemoteEvent(Bundle event, RemoteViews remoteViews) throws RemoteException {
            KolunRemoteLog.i("WidgetContainerStub", "postRemoteEvent ");
            WorkerManager.getInstance().getWorkerHandler().
                    post(() -> postEventWithViews(event, remoteViews));
        }
    }

    public WidgetRenderInfo getWidgetRender(int widgetId) {
        return widgetMaps.get(widgetId);
    }


    /**
     * Replaces the render's info when the id was not known before, when the render has no info, or
     * when isWidgetInfoUpdate reports a change. It returns whether the id was already known.
     */
    private boolean updateCurrentWidgetInfo(WidgetInfo newWidgetInfo,
                                            WidgetRenderInfo widgetRender) {
        int widgetId = newWidgetInfo.getWidgetId();
        boolean alreadyHasWidget = WidgetRenderInfo.alreadyHasWidget(widgetId);
        // 如果已经存在renderInfo
        WidgetInfo currentWidgetInfo = widgetRender.getWidgetInfo();
        if (!alreadyHasWidget
                || currentWidgetInfo == null
                || currentWidgetInfo.isWidgetInfoUpdate(newWidgetInfo)) {
            // 更新widgetinfo， 设置为当前的renderInfo
            widgetRender.setWidgetInfo(newWidgetInfo);
        }
        return alreadyHasWidget;
    }

    @WorkerThread
    public void onWidgetUpdate(RemoteContainerParent rcParentView) {
        Context context = mContext;
        // widgetHost must be set before convertWidgetInfo runs, because that method and its
        // helpers read the field. The host's own context is preferred over mContext.
        widgetHost = rcParentView.getAppWidgetHost();
        if (widgetHost != null) {
            context = widgetHost.getContext();
        }
        if (widgetHost == null) {
            KolunRemoteLog.i(TAG, "onWidgetUpdate error, widgetHost == null");
            return;
        }
        int widgetId = getAppWidgetId(widgetHost);
        if (widgetId == -1) {
            return;
        }
        WidgetInfo widgetInfo = convertWidgetInfo(context);
        // render管理
        WidgetRenderInfo widgetRender = WidgetRenderInfo.obtainWidgetRender(context, widgetInfo);
        widgetRender.setRemoteContainerParent(rcParentView);
        String packageName = widgetRender.packageName();
        updateCurrentWidgetInfo(widgetInfo, widgetRender);
        // 更新
        boolean isRemoteConnect = RemoteClientConnection.isClientConnected(packageName);
        KolunRemoteLog.i(TAG, "onWidgetUpdate dispatch widget isRemoteConnect "
                + isRemoteConnect + " info  newWidgetInfo=> " + widgetInfo);
        synchronized (widgetMaps) {
            // The widget is registered before the client is notified or a connection is started.
            // This lets later connect callbacks, such as the resend in onConnect, find the entry.
            widgetMaps.put(widgetId, widgetRender);
        }
        // 客户端连接，需要分发widget的相关信息
        if (isRemoteConnect) {
            RemoteClientConnection.onWidgetInfoUpdate(widgetInfo);
        } else {
            //  客户端未连接，需要发起连接
            widgetRender.connectRemote(mContext, packageName);
        }
    }

    @WorkerThread
    private void postEventToTarget(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper bundleWrapper = BundleWrapper.create(bundle);
        int event = bundleWrapper.getEvent();
        int dstWidth = bundleWrapper.targetCellWidth();
        int dstHeight = bundleWrapper.targetCellHeight();
        // 全局刷新事件
        if (event == 0) {
            KolunRemoteLog.i(TAG, "postEventToTarget EVENT_REFRESH_ALL ");
            refreshAllWidget(bundle);
        } else {
            int widgetId = bundleWrapper.getWidgetId();
            KolunRemoteLog.i(TAG, "postEventToTarget widgetId " + widgetId + " event " + event);
            // 给指定id的widget发送数据
            if (widgetId >= 0) {
                dispatchHandleEvent(widgetId, event, bundle, remoteViews);
                return;
            }
            // 全局变化时， widgetId可能是-100或者-1，需要分发到所有的widget
            if (widgetId == -100 || widgetId == -1) {
                // 分发内容变化
                SparseArray<WidgetRenderInfo> widgetArrays;
                synchronized (widgetMaps) {
                    widgetArrays = widgetMaps.clone();
                }
                int size = widgetArrays.size();
                for (int i = 0; i < size; i++) {
                    WidgetRenderInfo widgetRender = widgetArrays.valueAt(i);
                    if (widgetRender == null) continue;
                    // The size filter applies only when both targets are positive. For example, a
                    // 2×2 target reaches only widgets whose target cells are 2×2, while a 0 or -1
                    // target reaches every widget.
                    if (dstWidth > 0 && dstHeight > 0) {
                        WidgetInfo widgetInfo = widgetRender.getWidgetInfo();
                        if (widgetInfo == null
                                || widgetInfo.getTargetCellWidth() != dstWidth
                                || widgetInfo.getTargetCellHeight() != dstHeight) {
                            continue;
                        }
                    }
                    // 添加任务，切到主线程执行
                    WorkerManager.getInstance().getMainHandler().
                            post(new WidgetRenderTask(widgetRender, bundle, remoteViews));
                }
            }
        }
    }

    /**
     * Also overwrites the shared widgetHost. When pages are empty, the pages are loaded on the
     * worker thread and this method is called again with them, which then takes the else branch.
     * An empty load result stops at the length check, so there is no loop.
     */
    public void onWidgetAdapterUpdate(RemoteContainerParent rcParentView, String[] pages) {
        widgetHost = rcParentView.getAppWidgetHost();
        if (widgetHost == null) {
            KolunRemoteLog.i(TAG, "onWidgetAdapterUpdate error, widgetHost == null");
            return;
        }
        int appWidgetId = getAppWidgetId(widgetHost);
        WidgetRenderInfo widgetRender = widgetMaps.get(appWidgetId);
        if (widgetRender == null) {
            KolunRemoteLog.i(TAG, "onWidgetAdapterUpdate error, widgetInfo == null");
            return;
        }
        widgetRender.setRemoteContainerParent(rcParentView);
        // Unlike onWidgetUpdate, a disconnected client only stops this update and no connection is
        // started.
        if (!RemoteClientConnection.isClientConnected(widgetRender.packageName())) {
            KolunRemoteLog.i(TAG, "onWidgetAdapterUpdate error, isClientConnected false " + widgetRender.packageName());
            return;
        }
        View widContentView = rcParentView.getContentLayout();
        if (widContentView == null) {
            return;
        }
        // 页面为空， 切换到子线程刷新页面
        if (pages == null || pages.length == 0) {
            loadRemotePageAndUpdate(rcParentView, widgetRender.getWidgetInfo());
        } else {
            // Reads widgetHost as set at the top of this call, which also holds on the re-entry
            // from the worker thread.
            WidgetInfo newWidgetInfo = convertWidgetInfo(widgetHost.getContext());
            // 更新widgetInfo信息
            updateCurrentWidgetInfo(newWidgetInfo, widgetRender);
            widgetRender.onWidgetInfoUpdate(pages);
        }
    }

    private void loadRemotePageAndUpdate(RemoteContainerParent rcParentView, WidgetInfo widgetInfo) {
        KolunRemoteLog.i(TAG, "loadRemotePageAndUpdate " + widgetInfo);
        WorkerManager.getInstance().getWorkerHandler().post(() -> {
            // Read directly for its length, so getWidgetCount must return a non-null array.
            String[] result = RemoteClientConnection.getWidgetCount(widgetInfo);
            if (result.length == 0) {
                KolunRemoteLog.w(TAG, "loadRemotePageAndUpdate error, pages.length == 0");
                return;
            }
            onWidgetAdapterUpdate(rcParentView, result);
        });
    }

    public void onWidgetRemove(RemoteContainerParent rcParentView) {
        // A local variable shadows the field, so removal does not change the shared widgetHost.
        AppWidgetHostView widgetHost = rcParentView.getAppWidgetHost();
        if (widgetHost == null) {
            KolunRemoteLog.i(TAG, "onWidgetRemove error, widgetHost == null");
            return;
        }
        int appWidgetId = getAppWidgetId(widgetHost);
        if (appWidgetId == -1) {
            return;
        }
        synchronized (widgetMaps) {
            // Only the map entry is removed; the render info itself is not otherwise touched here.
            widgetMaps.remove(appWidgetId);
        }
        KolunRemoteLog.i(TAG, "onWidgetRemove remove widget " + appWidgetId);
    }

    public void postEvent(Bundle event) {
        try {
            // Routed through the binder object like a remote call, so the event also reaches
            // postEventToTarget on the worker handler.
            this.container.postEvent(event);
        } catch (RemoteException e) {
            KolunRemoteLog.i(TAG, "postContainerEvent error");
        }
    }
}
