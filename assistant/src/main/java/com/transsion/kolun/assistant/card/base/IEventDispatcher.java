/*
 * Single-method receiver for EventBus events, with the same signature ICardDataPresenter declares.
 */
package com.transsion.kolun.assistant.card.base;

import com.transsion.kolun.assistant.common.components.event.EventBus;

public interface IEventDispatcher {
    void onEventReceived(EventBus.Event event);
}
