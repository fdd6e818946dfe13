/*
 * Receives actions, data updates, enable and disable calls by card id, and EventBus events;
 * CardManager sends enable and disable to each presenter.
 */
package com.transsion.kolun.assistant.card.base;

import android.os.Bundle;

import com.transsion.kolun.assistant.common.components.event.EventBus;

public interface ICardDataPresenter<T> {
    void onAction(Bundle bundle, String action);
    void updateCardData(T data);
    void enableCard(int id);
    void disableCard(int id);
    void onEventReceived(EventBus.Event event);
}
