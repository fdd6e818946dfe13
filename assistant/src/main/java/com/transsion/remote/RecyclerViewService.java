/*
 * Lets a subclass serve a list of RemoteViews to remote clients. onBind hands each client a
 * RemoteAdapterFactory binder whose calls for the count, the item views and the dot style go to
 * the subclass's getCount, getViewAt and getDotStyle. A client registers its IRemoteClientCallback
 * by sending a "client_binder" event, and the wrapped callback is stored in mClientViewStubs under
 * an adapter id. The subclass then pushes updates with notifyDataSetChanged, notifyItemChanged,
 * setDisplayPosition and partialRefresh, each calling every stored callback that reports itself
 * connected. RemoteViewsRcAdapter answers the framework's RemoteViewsFactory interface from the
 * same getCount and getViewAt.
 */
package com.transsion.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.transsion.remote.utils.IInterfaceProxy;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.view.PartialRemoteViews;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.IRemoteClientCallback;
import unnamed.IRemoteViewsAdapter;

public abstract class RecyclerViewService extends RemoteViewsService {
    private static final String TAG = "RecyclerViewService";
    /**
     * Keyed by the adapter id from the client_binder event. Puts and the broadcast loops also lock
     * on the map itself, so a registration never lands while a notify loop is walking the values.
     */
    public Map<String, IInterfaceProxy<IRemoteClientCallback>> mClientViewStubs = new ConcurrentHashMap<>();

    /**
     * Only getCount and getViewAt reach the subclass; the other callbacks are no-ops or fixed
     * answers.
     */
    public class RemoteViewsRcAdapter implements RemoteViewsFactory {
        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return RecyclerViewService.this.getCount();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            return RecyclerViewService.this.getViewAt(position);
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the framework use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RemoteViewsRcAdapter();
    }

    /**
     * Hook called after every client_binder event, before onEvent receives that bundle; empty by
     * default.
     */
    public void postConnected() {

    }

    public class RemoteAdapterFactory extends IRemoteViewsAdapter.RemoteViewsAdapterStub {
        @Override
        public RemoteViews getRemoteViewAt(int position) throws RemoteException {
            return RecyclerViewService.this.getViewAt(position);
        }

        @Override
        public int getCount() throws RemoteException {
            return RecyclerViewService.this.getCount();
        }

        @Override
        public String getDotStyle(int position) throws RemoteException {
            return RecyclerViewService.this.getDotStyle(position);
        }

        @Override
        public void onDisConnect(IRemoteClientCallback iRemoteClientCallback) throws RemoteException {
            RecyclerViewService.this.onDisConnect(iRemoteClientCallback);
        }

        @Override
        public void onConnect(IRemoteClientCallback iRemoteClientCallback) throws RemoteException {
            RecyclerViewService.this.onConnect(iRemoteClientCallback);
        }

        @Override
        public void onEvent(Bundle bundle) throws RemoteException {
            if (bundle != null) {
                // A missing action_type becomes the empty string, which falls to the default
                // branch and reaches onEvent unchanged; a null bundle is ignored.
                String actionTYpe = bundle.getString("action_type", "");
                switch (actionTYpe) {
                    case "client_binder":
                        //绑定对端静态回调
                        IBinder binderInterface = bundle.getBinder("action_value");
                        // Without action_value1 a random UUID is used, so such a registration
                        // never replaces another; sending an id already present replaces that
                        // client's proxy.
                        String adapterId = bundle.getString("action_value1", UUID.randomUUID().toString());
                        if (binderInterface != null) {
                            IInterfaceProxy<IRemoteClientCallback> proxy = new IInterfaceProxy<>();
                            proxy.bindInterface(IRemoteClientCallback.RemoteClientCallbackStub.asInterface(binderInterface));
                            synchronized (mClientViewStubs) {
                                mClientViewStubs.put(adapterId, proxy);
                            }
                        }
                        // Runs even when action_value carries no binder, so postConnected and
                        // onEvent see the event whether or not a callback was stored.
                        postConnected();
                        RecyclerViewService.this.onEvent(bundle);
                        break;
                    case "item_click":
                        //Item事件点击
                        int pos = bundle.getInt("action_value", -1);
                        RecyclerViewService.this.onItemClick(pos);
                        break;
                    default:
                        RecyclerViewService.this.onEvent(bundle);
                        break;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind does not call super, so every binder this service returns is a
        // RemoteAdapterFactory.
        return new RemoteAdapterFactory();
    }

    public abstract RemoteViews getViewAt(int position);

    public abstract int getCount();

    public void onConnect(IRemoteClientCallback iRemoteClientCallback) throws RemoteException {

    }

    /**
     * 如果有动态回调返回需在该接口中处理
     */
    public void onDisConnect(IRemoteClientCallback iRemoteClientCallback) throws RemoteException {

    }

    public abstract void onItemClick(int position);

    public void onEvent(Bundle bundle) {

    }

    /**
     * 更新数据集
     */
    public void notifyDataSetChanged() {
        // Each client call has its own try. A Throwable from one client, such as a RemoteException
        // from a dead process, is logged and delivery continues to the remaining clients. The
        // methods below behave the same way.
        try {
            synchronized (mClientViewStubs) {
                for (IInterfaceProxy<IRemoteClientCallback> item : mClientViewStubs.values()) {
                    try {
                        // Proxies whose isConnected is false are skipped but stay in the map.
                        if (item.isConnected()) {
                            item.getInterface().onDataSetChanged();
                        }
                    } catch (Throwable e) {
                        KolunRemoteLog.e(TAG, "notifyDataSetChanged:err:", e);
                    }
                }

            }
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "notifyDataSetChanged:err:", e);
        }
    }

    /**
     * 更新某条item数据
     */
    public void notifyItemChanged(int position) {
        // Same per-client delivery as notifyDataSetChanged; the position is passed through without
        // a check against getCount.
        try {
            synchronized (mClientViewStubs) {
                for (IInterfaceProxy<IRemoteClientCallback> item : mClientViewStubs.values()) {
                    try {
                        if (item.isConnected()) {
                            item.getInterface().onItemChanged(position);
                        }
                    } catch (Throwable e) {
                        KolunRemoteLog.e(TAG, "notifyItemChanged:err:", e);
                    }
                }

            }
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "notifyItemChanged:err:", e);
        }
    }

    /**
     * 更新显示到视图中的位置
     */
    public void setDisplayPosition(int position) {
        // Tells each connected client which position to show, with the same per-client error
        // handling.
        try {
            synchronized (mClientViewStubs) {
                for (IInterfaceProxy<IRemoteClientCallback> item : mClientViewStubs.values()) {
                    try {
                        if (item.isConnected()) {
                            item.getInterface().onDisplayPosition(position);
                        }
                    } catch (Throwable e) {
                        KolunRemoteLog.e(TAG, "setDisplayPosition:err:", e);
                    }
                }

            }
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "setDisplayPosition:err:", e);
        }
    }

    /**
     * Passes the given PartialRemoteViews for one position to each connected client, without
     * calling getViewAt.
     */
    public void partialRefresh(int position, PartialRemoteViews partialRemoteViews) {
        try {
            synchronized (mClientViewStubs) {
                for (IInterfaceProxy<IRemoteClientCallback> item : mClientViewStubs.values()) {
                    try {
                        if (item.isConnected()) {
                            item.getInterface().onPartialRefresh(position, partialRemoteViews);
                        }
                    } catch (Throwable e) {
                        KolunRemoteLog.e(TAG, "partialRefresh:err:", e);
                    }
                }

            }
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "setDisplayPosition:err:", e);
        }
    }
    /**
     * Answers RemoteAdapterFactory.getDotStyle for every position by default; subclasses override
     * it to vary the style per item.
     */
    public String getDotStyle(int position) {
        return "";
    }
}
