/*
 * Base for handlers that load a widget and react to EventBus events, using a Context and Handler
 * fixed at construction. handleEvent calls onWidgetDisappear(null) first for a WidgetDisableEvent,
 * then passes every event, that one included, to onEvent. onDestroy also calls
 * onWidgetDisappear(null), so overrides must accept a null widget.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.content.Context;
import android.os.Handler;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDisableEvent;

public abstract class EventHandle {
    public Context mContext;
    public Handler mWorkHandler;

    public EventHandle(Context context, Handler workHandler) {
        mContext = context;
        mWorkHandler = workHandler;
    }

    // start load data
    public abstract void loadWidget();

    // handle change
    public abstract void onEvent(EventBus.Event event);

    // on Widget update
    public void onWidgetUpdate(BaseWidget widget) {
    }

    // on widget delete or clear
    public void onWidgetDisappear(BaseWidget widget) {

    }

    // start handle event
    public void handleEvent(EventBus.Event event) {
        if (event instanceof WidgetDisableEvent) {
            onWidgetDisappear(null);
        }
        onEvent(event);
    }

    public void onDestroy() {
        onWidgetDisappear(null);
    }
}
