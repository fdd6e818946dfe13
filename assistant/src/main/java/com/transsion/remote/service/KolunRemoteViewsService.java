package com.transsion.remote.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service a launcher binds by this class name in the widget app's package: it hands out the
 * app's KolunRemoteClient, which serves the widget pages.
 */
public class KolunRemoteViewsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return KolunRemoteClient.getInstance();
    }
}
