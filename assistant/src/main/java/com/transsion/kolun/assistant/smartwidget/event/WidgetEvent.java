/*
 * Base EventBus event for the provider lifecycle events; its public field holds the
 * BaseWidgetProvider instance given to the constructor, so subscribers can check its concrete
 * class.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;

public class WidgetEvent extends EventBus.Event {

    public BaseWidgetProvider widgetProvider;

    public WidgetEvent(BaseWidgetProvider widgetProvider) {
        this.widgetProvider = widgetProvider;
    }
}
