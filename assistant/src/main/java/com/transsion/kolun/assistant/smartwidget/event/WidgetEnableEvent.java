/*
 * WidgetEvent subtype that BaseWidgetProvider.onReceive posts for refresh, locale-change and
 * boot-completed broadcasts.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;

public class WidgetEnableEvent extends WidgetEvent {

    public WidgetEnableEvent(BaseWidgetProvider widgetProvider) {
        super(widgetProvider);
    }
}
