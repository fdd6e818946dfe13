/*
 * Reports a Bluetooth device connecting or disconnecting, with its device class, major device
 * class and address.
 */
package com.transsion.kolun.assistant.common.components.event;

public class BluetoothDeviceConnectStateChangedEvent extends EventBus.Event {
    public static final String NAME = "BluetoothDeviceConnectStateChangedEvent";

    /**
     * These key names cover the connection flag and the two class values only. There is no key for
     * the address.
     */
    public static final String KEY_CONNECTED = "connected";
    public static final String KEY_DEVICE_CLASS = "deviceClass";
    public static final String KEY_MAJOR_DEVICE_CLASS = "majorDeviceClass";

    private final boolean mConnected;
    private final int mDeviceClass;
    private final int mMajorDeviceClass;
    private final String mDeviceAddress;


    /**
     * The two class ints are stored separately and not derived from each other, so a caller must
     * pass both. The address is stored as given, with no check.
     */
    public BluetoothDeviceConnectStateChangedEvent(boolean connected, int deviceClass, int majorDeviceClass, String deviceAddress) {
        mConnected = connected;
        mDeviceClass = deviceClass;
        mMajorDeviceClass = majorDeviceClass;
        mDeviceAddress = deviceAddress;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public int getDeviceClass() {
        return mDeviceClass;
    }

    public int getMajorDeviceClass() {
        return mMajorDeviceClass;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
