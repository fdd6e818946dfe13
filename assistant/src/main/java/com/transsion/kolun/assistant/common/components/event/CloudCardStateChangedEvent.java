/*
 * Reports a cloud card's state change as a card type, a card id and a state code. It is a plain
 * class that does not extend EventBus.Event.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * cloud卡片状态改变的event
 */
public class CloudCardStateChangedEvent {
    /**
     * State codes start at 1, so 0 is not a defined state.
     */
    public static final int STATE_SHOW_TRIGGER_EVENT = 1;
    public static final int STATE_EXPOSING_EVENT = 2;
    public static final int STATE_HIDE_EVENT = 3;
    public static final int STATE_UNSUBSCRIBE_EVENT = 4;

    /**
     * Card type codes start at 2, and they are a separate numbering from the state codes.
     */
    public static final int CARD_TYPE_ZERO_SCREEN = 2;
    public static final int CARD_TYPE_AI_TIPS = 3;
    public static final int CARD_TYPE_SECONDARY_HOME = 4;
    public static final int CARD_TYPE_AOD = 5;


    private final int cardType;
    private final long cardId;
    private final int state;

    /**
     * The constructor accepts any ints without checking them against the constants above. For
     * example, (5, 42L, 3) means the card with id 42 of type AOD was hidden.
     */
    public CloudCardStateChangedEvent(int cardType, long cardId, int state) {
        this.cardType = cardType;
        this.cardId = cardId;
        this.state = state;
    }

    public long getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "CloudCardStateChangedEvent{" +
                "cardType=" + cardType +
                ", cardId=" + cardId +
                ", state=" + state +
                '}';
    }
}
