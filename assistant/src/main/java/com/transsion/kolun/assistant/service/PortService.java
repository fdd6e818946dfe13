/*
 * Service with no behavior of its own; binding returns null, so a binding client receives no
 * interface.
 */
package com.transsion.kolun.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PortService extends Service {
    public PortService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
