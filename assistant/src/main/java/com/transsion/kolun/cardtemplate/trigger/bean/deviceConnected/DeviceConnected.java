/*
 * Holder for the Bluetooth device condition of an event trigger. Its only field is set by the
 * constructor or the setter and is null otherwise.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.deviceConnected;

/**
 * Device connections an event trigger listens to.
 */
public class DeviceConnected {
    private BluetoothDevice bluetoothDevice;

    public DeviceConnected() {
    }

    public DeviceConnected(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
