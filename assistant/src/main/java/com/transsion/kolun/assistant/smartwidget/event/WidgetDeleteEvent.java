/*
 * WidgetEvent subtype that BaseWidgetProvider.onDeleted posts, carrying the provider that received
 * the deletion.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;

public class WidgetDeleteEvent extends WidgetEvent {

    public WidgetDeleteEvent(BaseWidgetProvider widgetProvider) {
        super(widgetProvider);
    }
}
