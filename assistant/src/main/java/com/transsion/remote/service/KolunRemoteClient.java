/*
 * Exposes one process-wide binder stub for IRemoteWidgetService and forwards every incoming call
 * to the KolunWidgetClient given to setClient. setClient must run before any remote call arrives,
 * because each method calls straight into mClient. Only onConnected catches exceptions from the
 * client. A failure there, such as the RuntimeException KolunWidgetClient throws when linkToDeath
 * fails, is printed rather than passed back to the remote caller.
 */
package com.transsion.remote.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.transsion.remote.common.WidgetInfo;

import unnamed.IWidgetContainer;
import unnamed.IRemoteWidgetService;

public final class KolunRemoteClient extends IRemoteWidgetService.Stub {

    private KolunWidgetClient mClient;


    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the outer getInstance triggers on its
         * first call.
         */
        public static KolunRemoteClient instance = new KolunRemoteClient();


        public static KolunRemoteClient getInstance() {
            return instance;
        }
    }

    public static KolunRemoteClient getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setClient(KolunWidgetClient mClient) {
        this.mClient = mClient;
    }

    @Override
    public String[] getPages(WidgetInfo widgetInfo) throws RemoteException {
        return mClient.getPages(widgetInfo);
    }


    @Override
    public RemoteViews loadRemoteView(WidgetInfo widgetInfo, String pageName, int position) throws RemoteException {
        return mClient.loadRemoteView(widgetInfo, pageName, position);
    }

    @Override
    public Bundle loadRemoteViewData(WidgetInfo widgetInfo, String pageName) throws RemoteException {
        return mClient.loadRemoteViewData(widgetInfo, pageName);
    }

    @Override
    public void onBundleEvent(Bundle bundle) throws RemoteException {
        mClient.onBundleEvent(bundle);
    }

    @Override
    public void onConnected(IWidgetContainer binder) throws RemoteException {
        try {
            mClient.onConnected(binder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
