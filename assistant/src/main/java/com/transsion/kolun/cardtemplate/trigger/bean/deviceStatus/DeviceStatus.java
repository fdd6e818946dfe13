/*
 * Holder for the battery event condition of an event trigger. The field stays null unless the
 * constructor argument or the setter provides it.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.deviceStatus;

/**
 * Device states an event trigger listens to.
 */
public class DeviceStatus {
    private BatteryEvent batteryEvent;

    public DeviceStatus() {
    }

    public DeviceStatus(BatteryEvent batteryEvent) {
        this.batteryEvent = batteryEvent;
    }

    public BatteryEvent getBatteryEvent() {
        return batteryEvent;
    }

    public void setBatteryEvent(BatteryEvent batteryEvent) {
        this.batteryEvent = batteryEvent;
    }
}
