/*
 * Plain data holder for one device's battery state: an identity built from a type prefix plus an
 * address, a level, a string charging code, naming fields and connect/update timestamps. Most
 * constructors build the id by joining the type prefix and the address. copyChild derives
 * per-component beans that inherit the parent's address and metadata. The getters and setters are
 * plain field access, except that setChargingStatus and two constructors ignore a null charging
 * code.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import unnamed.AlarmTimeUtil;

public class BaseBatteryBean {
    /**
     * Every type prefix ends in "-", so joining a prefix and an address gives a readable id such
     * as "phone-" + "AA:BB" = "phone-AA:BB".
     */
    public static final String DEVICE_TYPE_PHONE = "phone-";
    public static final String DEVICE_TYPE_EARPHONE = "earphone-";
    public static final String DEVICE_TYPE_EARPHONE_RIGHT = "earphone_right-";
    public static final String DEVICE_TYPE_EARPHONE_LEFT = "earphone_left-";

    /**
     * Charging codes are compared as strings, not numbers; any text other than these three is
     * stored as given.
     */
    public static final String NOT_CHARGING = "0";
    public static final String CHARGING = "1";
    public static final String FULLY_CHARGED = "2";

    /**
     * isTranssionDevice looks for these exact uppercase strings inside the alias.
     */
    public static final String TRANSSION_TECNO = "TECNO";
    public static final String TRANSSION_INFINIX = "INFINIX";
    public static final String TRANSSION_ITEL = "ITEL";

    public String id;
    public String deviceType;
    public String deviceAddress;
    public String deviceManufacturer;
    public int batteryLevel;
    /**
     * Starts at NOT_CHARGING so that constructors that ignore a null code still leave a valid
     * value here.
     */
    public String chargingStatus = NOT_CHARGING; // 0 not charging, 1 charging, 2 fully charged
    // 设备的连接名称
    public String deviceName;
    public String deviceAlias;
    /**
     * Both timestamps hold epoch milliseconds; 0 means unset, and toString prints "unset" for it.
     */
    public long connectTime;
    public long updateTime;

    public BaseBatteryBean() {
    }

    /**
     * Used when a device connects before its battery is known; a level of -1 marks "no reading
     * yet", and the earphone bud setters reject any level below zero.
     */
    public BaseBatteryBean(String deviceType, String deviceAddress, long connectTime) {
        this.id = deviceType + deviceAddress;
        this.deviceType = deviceType;
        this.deviceAddress = deviceAddress;
        this.connectTime = connectTime;
        this.batteryLevel = -1;
    }

    public BaseBatteryBean(String deviceType, String deviceAddress, String deviceManufacturer, int batteryLevel, String chargingStatus) {
        this.id = deviceType + deviceAddress;
        this.deviceType = deviceType;
        this.deviceAddress = deviceAddress;
        this.deviceManufacturer = deviceManufacturer;
        this.batteryLevel = batteryLevel;
        // A null code keeps the NOT_CHARGING default instead of storing null.
        this.chargingStatus = chargingStatus == null ? this.chargingStatus : chargingStatus;
    }

    public BaseBatteryBean(String deviceType, String deviceAddress, String deviceManufacturer, String deviceAlias, int batteryLevel, String chargingStatus) {
        this.id = deviceType + deviceAddress;
        this.deviceType = deviceType;
        this.deviceAddress = deviceAddress;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceAlias = deviceAlias;
        this.batteryLevel = batteryLevel;
        this.chargingStatus = chargingStatus == null ? this.chargingStatus : chargingStatus;
    }

    /**
     * Here the id also serves as the device type, no address is set, and updateTime is stamped
     * with the current time because a reading is supplied.
     */
    public BaseBatteryBean(String id, int batteryLevel, String chargingStatus) {
        this.id = id;
        this.deviceType = id;
        this.batteryLevel = batteryLevel;
        this.chargingStatus = chargingStatus;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Builds a separate bean for one part of this device, such as one earbud. It keeps this bean's
     * address, name, alias, manufacturer and timestamps, but takes the new type, level and code.
     * For example, type "earphone_left-" on address "AA:BB" gives id "earphone_left-AA:BB". The
     * code is assigned directly, so a null code stays null here.
     */
    public BaseBatteryBean copyChild(String deviceType, int batteryLevel, String chargingStatus) {
        BaseBatteryBean bean = new BaseBatteryBean();
        bean.setDeviceType(deviceType);
        bean.setBatteryLevel(batteryLevel);
        bean.chargingStatus = chargingStatus;

        bean.setDeviceAddress(this.deviceAddress);
        bean.setId(deviceType + deviceAddress);
        bean.setDeviceManufacturer(this.deviceManufacturer);
        bean.setDeviceName(this.deviceName);
        bean.setDeviceAlias(this.deviceAlias);
        bean.setConnectTime(this.connectTime);
        bean.setUpdateTime(this.updateTime);
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The match is case-sensitive: an alias that holds a brand constant in lowercase returns
     * false, and a null or empty alias also returns false.
     */
    public boolean isTranssionDevice() {
        if (!TextUtils.isEmpty(deviceAlias) && (deviceAlias.contains(TRANSSION_TECNO) || deviceAlias.contains(TRANSSION_INFINIX) || deviceAlias.contains(TRANSSION_ITEL))) {
            return true;
        }
        return false;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public @NonNull
    String getChargingStatus() {
        return chargingStatus;
    }

    /**
     * Unlike setChargingStatus, this stores a null code as given, and it refreshes updateTime so
     * that callers can tell when the last reading arrived.
     */
    public void updateBattery(int batteryLevel, String chargingStatus) {
        this.batteryLevel = batteryLevel;
        this.chargingStatus = chargingStatus;
        this.updateTime = System.currentTimeMillis();
    }

    public void setChargingStatus(String chargingStatus) {
        this.chargingStatus = chargingStatus == null ? this.chargingStatus : chargingStatus;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Only code "1" counts, so a fully charged device ("2") reports false.
     */
    public boolean isCharging() {
        return CHARGING.equals(chargingStatus);
    }

    @Override
    public String toString() {
        return "BaseBatteryBean{" +
                "deviceType='" + deviceType + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceManufacturer='" + deviceManufacturer + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", chargingStatus='" + chargingStatus + '\'' +
                ", connectTime=" + (connectTime > 0 ? AlarmTimeUtil.formatTime(connectTime) : "unset") +
                ", updateTime=" + (updateTime > 0 ? AlarmTimeUtil.formatTime(updateTime) : "unset") +
                '}';
    }


}
