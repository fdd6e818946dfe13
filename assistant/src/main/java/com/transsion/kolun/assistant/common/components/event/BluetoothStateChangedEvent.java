/*
 * Carries a Bluetooth adapter state as a plain int under the key name "state".
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 蓝牙状态改变的event
 */
public class BluetoothStateChangedEvent extends EventBus.Event {
    public static final String NAME = "BluetoothStateChangedEvent";
    public static final String KEY_STATE = "state";

    private final int mState;

    public BluetoothStateChangedEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
