/*
 * WidgetEvent subtype that BaseWidgetProvider.onDisabled posts after resetting its shared static
 * fields.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;

public class WidgetDisableEvent extends WidgetEvent {

    public WidgetDisableEvent(BaseWidgetProvider widgetProvider) {
        super(widgetProvider);
    }
}
