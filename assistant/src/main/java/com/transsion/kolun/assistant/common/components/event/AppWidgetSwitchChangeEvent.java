/*
 * Announces that the switch for a widget, identified by appKey, was turned on or off.
 */
package com.transsion.kolun.assistant.common.components.event;

import androidx.annotation.Keep;

/**
 * 手机插件开关状态变更通知
 */
@Keep
public class AppWidgetSwitchChangeEvent extends EventBus.Event {
    private String appKey;
    private boolean switchValue;

    /**
     * @param switchValue true 打开 false 关闭
     */
    public AppWidgetSwitchChangeEvent(String appKey, boolean switchValue) {
        this.appKey = appKey;
        this.switchValue = switchValue;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the constructor's switchValue, so true means the switch is on and false means it is
     * off.
     */
    public boolean isSwitchOpened() {
        return switchValue;
    }

    @Override
    public String toString() {
        return "AppWidgetSwitchChangeEvent{" +
                "appKey='" + appKey + '\'' +
                ", switchValue=" + switchValue +
                '}';
    }
}
