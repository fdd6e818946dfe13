/*
 * EventBus event holding one connection flag, set once in the constructor and read back through
 * isConnect.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.common.components.event.EventBus;

public class RemoteServiceConnectState extends EventBus.Event {

    private boolean mConnect;

    public RemoteServiceConnectState(boolean connect) {
        mConnect = connect;
    }

    public boolean isConnect() {
        return mConnect;
    }
}
