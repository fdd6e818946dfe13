/*
 * Carries whether the card display screen is currently showing.
 */
package com.transsion.kolun.assistant.common.components.event;

public class CardShownScreenEvent extends EventBus.Event {


    private final boolean inCardShowScreen;

    public CardShownScreenEvent(boolean inCardShowScreen) {
        this.inCardShowScreen = inCardShowScreen;
    }

    public boolean isInCardShowScreen() {
        return inCardShowScreen;
    }
}
