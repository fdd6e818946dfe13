/*
 * Immutable event holding one Wi-Fi state code; NAME matches the class's simple name and can serve
 * as a string key.
 */
package com.transsion.kolun.assistant.common.components.event;

public class WifiStateChangedEvent extends EventBus.Event {
    public static final String NAME = "WifiStateChangedEvent";
    private final int mState;

    public WifiStateChangedEvent(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }
}
