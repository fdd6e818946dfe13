/*
 * Posts a bus event to the card background handler. There it looks up the EventListener in the
 * service locator, logs under the caller's tag and delivers the event; if no listener is
 * registered, the event is dropped silently.
 */
package com.transsion.kolun.assistant.card.utils;

import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.common.components.event.EventBus;

import unnamed.EventListener;
import unnamed.Logger;
import unnamed.ServiceLocator;

public class CardEventSender {

    /**
     * The private constructor keeps this a static-only helper.
     */
    private CardEventSender() {
    }

    public static void sendBusEvent(String tag, EventBus.Event event) {
        CardThreadHelper.getBgHandler().post(() -> {
            // The listener is looked up when the task runs, not when the event is posted.
            EventListener listener = ServiceLocator.getInstance().get(EventListener.class);
            if (listener != null) {
                Logger.d(tag, "sendBusEvent : " + event);
                listener.onEvent(event);
            }
        });
    }

}
