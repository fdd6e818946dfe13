/*
 * Keeps a registry of created cards by id and a separate table of their availability flags, and
 * acts as the callback those cards report to. enableCard creates a card through CardManager when
 * none is registered, stores it, enables and optionally activates it, and notifies CardManager;
 * disableCard reverses this. Status callbacks from cards refresh the availability table, which
 * getAvailableCardList reads. Activity, event and update callbacks are forwarded to the client
 * controller held by CardController. Registry edits lock on the card map, while availability reads
 * and writes lock on the availability table.
 */
package com.transsion.kolun.assistant.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;

import com.transsion.kolun.assistant.card.base.CardManager;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Logger;

public class CommonCardCallback implements Card.Callback {

    private static final String TAG = CommonCardCallback.class.getSimpleName();

    /**
     * Card id to the availability last reported through onCardStatusChanged or
     * onCardActiveStatusChanged; getAvailableCardList lists only ids whose value is true.
     */
    private final SparseBooleanArray mAvailableCards = new SparseBooleanArray();
    /**
     * Holds every card created by enableCard or reported by onCardStatusChanged, keyed by its id.
     * Nothing in this class removes entries, so a disabled card keeps its entry and a later
     * enableCard reuses it.
     */
    private final Map<Integer, Card> mAllCardReferences = new ConcurrentHashMap<>();

    /**
     * The active flag matters only when enabling; a disable ignores it, so toggleCardLocked(card,
     * false, true) just disables.
     */
    private void toggleCardLocked(Card card, boolean enabled, boolean active) {
        Logger.info(TAG, "toggleCardLocked card : " + card.getId() + " enable " + enabled
                + " active " + active);
        if (enabled) {
            card.enable();
            if (active) {
                card.active();
            }
        } else {
            card.disable();
        }
    }

    /**
     * Does nothing for an unknown or already disabled card, so CardManager.cardDisable is reported
     * here only when the card goes from enabled to disabled.
     */
    public void disableCard(int cardId) {
        synchronized (this.mAllCardReferences) {
            Card card = getCardInnerLocked(cardId);
            if (card != null && card.isEnable()) {
                card.disable();
                CardManager.cardDisable(cardId);
            }
        }
    }

    public void dispatchBusEvent(EventBus.Event event) {
        synchronized (this.mAllCardReferences) {
            for (Card card : this.mAllCardReferences.values()) {
                if (card != null) {
                    IEventDispatcher dispatcher = card.getEventDispatcher();
                    if (dispatcher != null) {
                        dispatcher.onEventReceived(event);
                    }
                }
            }
        }
    }

    /**
     * hasEnable is read before toggling, so CardManager.cardEnable fires only when the card was
     * not enabled beforehand, or when no card could be created; in that case null is returned
     * after the report. Example: re-enabling an already enabled card with isActive true enables
     * and activates it again but reports nothing to CardManager.
     */
    public Card enableCard(Context context, int cardId, boolean isActive) {
        synchronized (this.mAllCardReferences) {
            Card card = this.mAllCardReferences.get(cardId);
            if (card == null) {
                card = CardManager.createCreate(context, cardId, this);
            }
            if (card != null) {
                this.mAllCardReferences.put(cardId, card);
            }
            boolean hasEnable = card != null && card.isEnable();
            if (card != null) {
                toggleCardLocked(card, true, isActive);
            }
            if (card == null || !hasEnable) {
                CardManager.cardEnable(cardId);
            }
            return card;
        }
    }

    /**
     * A null cardIds means no id filter, while an empty list filters out every card. A card is
     * returned only when its flag is true, it is registered, and isAvailable(cardClient) accepts
     * it; canSort orders the new list by Card's natural ordering.
     */
    public List<Card> getAvailableCardList(CardClient cardClient, boolean canSort,
            List<Integer> cardIds) {
        List<Card> list;
        synchronized (this.mAvailableCards) {
            list = new ArrayList<>();
            for (int i = 0; i < this.mAvailableCards.size(); i++) {
                int cardId = this.mAvailableCards.keyAt(i);
                if (this.mAvailableCards.valueAt(i) && (cardIds == null || cardIds.contains(cardId))) {
                    Card card = getCardInnerLocked(cardId);
                    if (card != null && card.isAvailable(cardClient)) {
                        list.add(card);
                    }
                }
            }
            if (canSort) {
                Collections.sort(list);
            }
        }
        return list;
    }

    /**
     * Returns null for an id that was never registered.
     */
    public Card getCardInnerLocked(int cardId) {
        Card card;
        synchronized (this.mAvailableCards) {
            card = this.mAllCardReferences.get(cardId);
        }
        return card;
    }

    @Override
    public void onCardActiveStatusChanged(Card card) {
        synchronized (this.mAvailableCards) {
            if (card != null) {
                Logger.debug(TAG, "onCardActiveStatusChanged card: " + card.getId()
                        + " isAvailable " + card.isAvailable());
                getController().onCardActiveStatusChanged(card, card.isActive());
                this.mAvailableCards.put(card.getId(), card.isAvailable());
            }
        }
    }

    @Override
    public void onCardEventSent(int cardId, Bundle eventBundle) {
        if (eventBundle == null) {
            return;
        }
        synchronized (this) {
            getController().onCardEventSent(cardId, eventBundle);
        }
    }

    @Override
    public void onCardStatusChanged(Card card) {
        synchronized (this.mAvailableCards) {
            Logger.debug(TAG, "onCardStatusChanged card: " + card);
            if (card != null) {
                this.mAllCardReferences.put(card.getId(), card);
                this.mAvailableCards.put(card.getId(), card.isAvailable());
            }
        }
    }

    /**
     * The instance returned by CardController.getInstance() is discarded; the client controller is
     * read from the static accessor.
     */
    private static ClientController getController() {
        CardController.getInstance();
        return CardController.getClientController();
    }

    @Override
    public void onCardUpdate(Card card) {
        synchronized (this) {
            if (card != null) {
                getController().onCardUpdated(card);
            }
        }
    }

    private Handler getWorkHandler() {
        return CardThreadHelper.getCardControllerMainHandler();
    }
}
