/*
 * Holds earphone battery state in two forms: a single overall reading kept in the inherited
 * fields, and optional per-bud child beans for the left and right buds. The bud setters create
 * those children with copyChild, which copies this bean's address and metadata. When both buds are
 * present, getBatteryLevel reports the lower of the two. updateFrom overwrites this bean's
 * identity and readings with those of a newer snapshot.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery.bean;

import unnamed.AlarmTimeUtil;

/**
 * 耳机的电量信息
 */
public class EarphoneBatteryBean extends BaseBatteryBean {
    private BaseBatteryBean leftBattery;
    private BaseBatteryBean rightBattery;

    public EarphoneBatteryBean() {
        super();
    }

    public EarphoneBatteryBean(String deviceType, String deviceAddress, String deviceName, String deviceManufacturer, int batteryLevel) {
        super(deviceType, deviceAddress, deviceManufacturer, batteryLevel, NOT_CHARGING);
        this.setDeviceName(deviceName);
    }

    public EarphoneBatteryBean(String deviceType, String deviceAddress, String deviceName, String deviceManufacturer, String deviceAlias, int batteryLevel) {
        super(deviceType, deviceAddress, deviceManufacturer, deviceAlias, batteryLevel, NOT_CHARGING);
        this.setDeviceName(deviceName);
    }

    /**
     * Starts a bare earphone entry with the current time as connect time and level -1 until a
     * reading arrives.
     */
    public EarphoneBatteryBean(String address) {
        super(DEVICE_TYPE_EARPHONE, address, System.currentTimeMillis());
    }

    /**
     * A negative level leaves any earlier left child in place rather than clearing it.
     */
    public void setLeftBattery(int level, String chargingStatus) {
        if (level >= 0) {
            this.leftBattery = copyChild(BaseBatteryBean.DEVICE_TYPE_EARPHONE_LEFT, level, chargingStatus);
        }
    }

    public void setRightBattery(int level, String chargingStatus) {
        if (level >= 0) {
            this.rightBattery = copyChild(BaseBatteryBean.DEVICE_TYPE_EARPHONE_RIGHT, level, chargingStatus);
        }
    }

    public boolean hasLeftAndRightBattery() {
        return leftBattery != null && rightBattery != null;
    }

    public BaseBatteryBean getRightBattery() {
        return rightBattery;
    }

    public BaseBatteryBean getLeftBattery() {
        return leftBattery;
    }

    /**
     * Reports the weaker bud only when both buds are known, for example left 80 and right 35 gives
     * 35. Otherwise it returns the stored overall level.
     */
    @Override
    public int getBatteryLevel() {
        if (hasLeftAndRightBattery()) {
            return Math.min(this.leftBattery.batteryLevel, rightBattery.batteryLevel);
        }
        return super.getBatteryLevel();
    }

    @Override
    public String toString() {
        // Prints the stored batteryLevel field directly, not the per-bud minimum from
        // getBatteryLevel.
        return "EarphoneBatteryBean{" +
                "deviceType='" + getDeviceType() + '\'' +
                ", deviceName='" + getDeviceName() + '\'' +
                ", deviceAddress='" + getDeviceAddress() + '\'' +
                ", deviceManufacturer='" + getDeviceManufacturer() + '\'' +
                ", deviceAlias='" + getDeviceAlias() + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", chargingStatus='" + getChargingStatus() + '\'' +
                ", connectTime=" + AlarmTimeUtil.formatTime(getConnectTime()) +
                ", hasLeftAndRightBattery=" + hasLeftAndRightBattery() +
                '}';
    }

    /**
     * Buds are taken only as a pair: a source with just one bud clears both here. The child
     * objects are shared with the source, not copied. The id, device type and timestamps are left
     * as they were, so an entry keeps its identity and connect time across updates.
     */
    public void updateFrom(EarphoneBatteryBean earphoneBatteryBean) {
        if (earphoneBatteryBean == null) {
            return;
        }
        if (earphoneBatteryBean.hasLeftAndRightBattery()) {
            leftBattery = earphoneBatteryBean.getLeftBattery();
            rightBattery = earphoneBatteryBean.getRightBattery();
        } else {
            leftBattery = null;
            rightBattery = null;
        }
        this.setDeviceName(earphoneBatteryBean.getDeviceName());
        this.setDeviceAddress(earphoneBatteryBean.getDeviceAddress());
        this.setDeviceManufacturer(earphoneBatteryBean.getDeviceManufacturer());
        this.setDeviceAlias(earphoneBatteryBean.getDeviceAlias());
        this.batteryLevel = earphoneBatteryBean.batteryLevel;
        this.chargingStatus = earphoneBatteryBean.chargingStatus;
    }
}
