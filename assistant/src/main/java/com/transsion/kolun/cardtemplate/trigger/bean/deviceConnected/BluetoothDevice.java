/*
 * Groups four BluetoothChannel slots, one per device family: audio, computer, toys and wearable. A
 * slot left null means that family is not configured, matching the empty default described in the
 * field comment.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.deviceConnected;

public class BluetoothDevice {

    /**
     * 蓝牙设备已连接，可配置需要关注的设备，默认为空
     * 支持设备：耳机/耳麦/扬声器/便携音箱/车载设备、PC、平板电脑、台式机
     */
    private BluetoothChannel audio;
    private BluetoothChannel computer;
    private BluetoothChannel toys;
    private BluetoothChannel wearable;

    /**
     * All four slots stay null until set.
     */
    public BluetoothDevice() {
    }

    /**
     * Stores the four channels in the order audio, computer, toys, wearable; any of them may be
     * null.
     */
    public BluetoothDevice(BluetoothChannel audio, BluetoothChannel computer, BluetoothChannel toys, BluetoothChannel wearable) {
        this.audio = audio;
        this.computer = computer;
        this.toys = toys;
        this.wearable = wearable;
    }

    public BluetoothChannel getAudio() {
        return audio;
    }

    public BluetoothChannel getComputer() {
        return computer;
    }

    public BluetoothChannel getToys() {
        return toys;
    }

    public BluetoothChannel getWearable() {
        return wearable;
    }

    public void setAudio(BluetoothChannel audio) {
        this.audio = audio;
    }

    public void setComputer(BluetoothChannel computer) {
        this.computer = computer;
    }

    public void setToys(BluetoothChannel toys) {
        this.toys = toys;
    }

    public void setWearable(BluetoothChannel wearable) {
        this.wearable = wearable;
    }

    /**
     * Nested channels print in the default Object form because BluetoothChannel does not override
     * toString; null slots print as null.
     */
    @Override
    public String toString() {
        return "BluetoothDevice{" +
                "audio=" + audio +
                ", computer=" + computer +
                ", toys=" + toys +
                ", wearable=" + wearable +
                '}';
    }
}
