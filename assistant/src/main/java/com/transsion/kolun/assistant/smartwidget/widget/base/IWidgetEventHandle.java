/*
 * Two-step contract for an EventBus event: interceptorEvent returns a boolean for it, and
 * onEventHandle handles it.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import com.transsion.kolun.assistant.common.components.event.EventBus;

public interface IWidgetEventHandle {

    /*interceptor*/
    boolean interceptorEvent(EventBus.Event event);

    /*on Handle event*/
    void onEventHandle(EventBus.Event event);
}
