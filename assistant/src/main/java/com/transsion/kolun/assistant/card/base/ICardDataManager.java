/*
 * Service-provider contract that CardManager discovers with ServiceLoader and selects by isCardOf;
 * it supplies presenters for enable and disable, creates cards, answers inner-card requests and
 * receives events.
 */
package com.transsion.kolun.assistant.card.base;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

public interface ICardDataManager<T> {
    void loadAllData();

    /**
     * CardManager caches the first provider returning true for an id and never asks again for that
     * id.
     */
    boolean isCardOf(int cardId);

    /**
     * Returns the KolunCard for the given client
     *
     * @param client caller
     * @return KolunCard
     */
    KolunCard getCardInner(CardClient client);

    List<ICardDataPresenter<T>> cardDataPresenter();

    ICardDataOperator<T> cardOperator();

    Card cardCreate(int cardId, Card.Callback callback);

    void sendEvent(int cardId, CardBundle cardBundle);
}
