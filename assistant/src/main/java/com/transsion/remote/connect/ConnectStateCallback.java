package com.transsion.remote.connect;

import android.content.ComponentName;

/**
 * Told when the launcher's binding to a widget client's KolunRemoteViewsService comes up or goes
 * down.
 */
public interface ConnectStateCallback {

    void onConnect(ComponentName componentName, boolean isNewConnect);

    void onDisconnect(ComponentName componentName);
}
