/*
 * Event naming a card by its id and saying whether it is now invisible; both values are fixed at
 * construction and read through getters.
 */
package com.transsion.kolun.assistant.common.components.event;

public class LocalCardStatusChangedEvent extends EventBus.Event {
    private final boolean mIsInvisible;

    private final long cardId;

    public LocalCardStatusChangedEvent(long cardId, boolean invisible) {
        mIsInvisible = invisible;
        this.cardId = cardId;
    }

    public long getCardId() {
        return cardId;
    }

    public boolean isInvisible() {
        return mIsInvisible;
    }
}
