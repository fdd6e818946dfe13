/*
 * Carries a data connection state together with a network type, both as ints.
 */
package com.transsion.kolun.assistant.common.components.event;

public class DataConnectionStateChangedEvent extends EventBus.Event {
    public static final String NAME = "DataConnectionStateChangedEvent";

    private int mState;
    private int mNetworkType;

    public DataConnectionStateChangedEvent(int state, int networkType) {
        mState = state;
        mNetworkType = networkType;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public int getState() {
        return mState;
    }
}
