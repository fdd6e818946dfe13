/*
 * Carries whether the mobile data switch is on.
 */
package com.transsion.kolun.assistant.common.components.event;

public class DataSwitchEvent extends EventBus.Event {
    public static final String NAME = "DataSwitchEvent";

    /**
     * It can be read directly, since it is public and final, or through the getter.
     */
    public final boolean dataSwitchEnable;

    public DataSwitchEvent(boolean dataSwitchEnable) {
        this.dataSwitchEnable = dataSwitchEnable;
    }

    public boolean isDataSwitchEnable() {
        return dataSwitchEnable;
    }
}
