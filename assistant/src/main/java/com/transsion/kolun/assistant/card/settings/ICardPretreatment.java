package com.transsion.kolun.assistant.card.settings;

/**
 * Card-specific work that starts on the background handler and runs again on package changes.
 */
public interface ICardPretreatment {
    void start();

    // If return true, card changed
    boolean handlePackageChanged();

    /**
     * The id passed to visibility listeners when handlePackageChanged returns true.
     */
    int getCardId();

}
