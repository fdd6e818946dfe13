/*
 * EventBus event carrying a widget type and, optionally, an app name.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.common.components.event.EventBus;

public class IgnoreWidgetEvent extends EventBus.Event {

    public int widgetType;
    /**
     * Left null when the single-argument constructor is used.
     */
    public String appName;

    public IgnoreWidgetEvent(int widgetType) {
        this.widgetType = widgetType;
    }

    public IgnoreWidgetEvent(int widgetType, String appName) {
        this.widgetType = widgetType;
        this.appName = appName;
    }
}
