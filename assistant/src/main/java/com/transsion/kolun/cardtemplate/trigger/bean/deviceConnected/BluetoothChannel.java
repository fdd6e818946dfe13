/*
 * Represents one Bluetooth device family as a type code plus a connected flag. The nested classes
 * group the type codes by family, and the codes overlap across families; for example, 0 is both
 * HEADSET and PC.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.deviceConnected;

public class BluetoothChannel {


    /**
     * Audio codes run from 0 to 4, from headset through car audio.
     */
    public static class AudioType {
        public static final int HEADSET = 0;
        public static final int MICROPHONE = 1;
        public static final int SPEAKER = 2;
        public static final int PORTABLE_AUDIO = 3;
        public static final int CAR_AUDIO = 4;
    }

    public static class ComputerType {
        public static final int PC = 0;
        public static final int DESKTOP = 1;
        public static final int TABLET_PC = 2;
    }

    public static class ToyType {
        public static int GAME;
    }

    public static class WearableType {
        public static int WRISTWATCH;
    }

    /**
     * 蓝牙连接事件
     * type：设备类型
     * connectStatus：是否连接
     */


    private int type;
    public boolean connectStatus;

    public BluetoothChannel() {
    }

    /**
     * Takes the type first, then the connection flag; the no-arg constructor leaves type 0 and
     * connectStatus false.
     */
    public BluetoothChannel(int type, boolean connectStatus) {
        this.type = type;
        this.connectStatus = connectStatus;
    }

    public
    int getType() {
        return type;
    }

    public boolean isConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setType(
            int type) {
        this.type = type;
    }
}
