/*
 * WidgetEvent subtype with no fields of its own, carrying only the provider passed to its
 * constructor.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;

public class WidgetUpdateEvent extends WidgetEvent {

    public WidgetUpdateEvent(BaseWidgetProvider widgetProvider) {
        super(widgetProvider);
    }
}
