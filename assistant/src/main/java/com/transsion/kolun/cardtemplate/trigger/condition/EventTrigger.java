/*
 * A TriggerCondition built from device events: an optional device-connected part, an optional
 * device-status part and a list of NetworkEvent entries, each set independently.
 */
package com.transsion.kolun.cardtemplate.trigger.condition;

import com.transsion.kolun.cardtemplate.trigger.bean.NetworkEvent;
import com.transsion.kolun.cardtemplate.trigger.bean.deviceConnected.DeviceConnected;
import com.transsion.kolun.cardtemplate.trigger.bean.deviceStatus.DeviceStatus;

import java.util.List;

public class EventTrigger extends TriggerCondition{

    /**
     * 各种定制化监听事件...
     */
    private DeviceConnected deviceConnected;
    private DeviceStatus deviceStatus;
    private List<NetworkEvent> networkEvents;

    /**
     * All three fields start null, so callers reading them must handle a missing part.
     */
    public EventTrigger() {
    }

    public DeviceConnected getDeviceConnected() {
        return deviceConnected;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public List<NetworkEvent> getNetworkEvents() {
        return networkEvents;
    }

    public void setDeviceConnected(DeviceConnected deviceConnected) {
        this.deviceConnected = deviceConnected;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Keeps the passed list itself, so later edits to that list are seen here.
     */
    public void setNetworkEvents(List<NetworkEvent> networkEvents) {
        this.networkEvents = networkEvents;
    }
}
