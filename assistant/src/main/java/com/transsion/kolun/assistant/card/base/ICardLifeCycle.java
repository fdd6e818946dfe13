package com.transsion.kolun.assistant.card.base;

import com.transsion.kolun.assistant.card.CardBundle;

/**
 * Implement the lifecycle of the card, cannot modify the state of the page
 */
public interface ICardLifeCycle {
    boolean onEnable();
    boolean onDisable();
    /**
     * Events arrive as CardBundle. CardOperator.getOperation reads the operation from one, giving
     * -1 when it is absent.
     */
    void onEvent(CardBundle event);


    /**
     * Generally, update data, you can update the page when this method returns true. You cannot modify the data in the card.
     */
    boolean onUpdate();

    /**
     * The service card is active and you can directly update the data on the page.
     */
    boolean onActive();

    /**
     * The service card exits and the screen will not be refreshed.
     */
    boolean onInactive();
}
