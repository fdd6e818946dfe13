/*
 * Routes card requests by id to the ICardDataManager providers that ServiceLoader discovers on the
 * first lookup. Each public method resolves its provider through getManager. getManager loads the
 * provider list once while it is empty, picks the first provider whose isCardOf accepts the id,
 * and memoizes that match per id in a concurrent map. Enable, disable, card creation, inner-card
 * lookup and events are then forwarded to that provider.
 */
package com.transsion.kolun.assistant.card.base;

import android.content.Context;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardControllerHelper;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Logger;

/**
 * Card Control
 *
 */
public class CardManager {
    private static final String TAG = "CardManager";
    /**
     * Providers in ServiceLoader discovery order; filled only by loadCardManager and read only
     * from inside getManager's lock on this list.
     */
    private static final List<ICardDataManager> managers = new ArrayList<>();
    /**
     * Memo from card id to the provider that claimed it; ids with no provider are never stored, so
     * they rescan the list on every call.
     */
    private static final Map<Integer, ICardDataManager> carDataManager = new ConcurrentHashMap<>();

    /**
     * Forwards disableCard(id) to every presenter of the card's provider; silently does nothing
     * when no provider claims the id or the provider returns a null presenter list.
     */
    public static <T> void cardDisable(int id) {
        ICardDataManager<T> manager = getManager(id);
        if (manager == null) {
            return;
        }
        List<ICardDataPresenter<T>> presenters = manager.cardDataPresenter();
        if (presenters == null) {
            return;
        }
        for (ICardDataPresenter<T> presenter : presenters) {
            presenter.disableCard(id);
        }
    }

    public static <T> void cardEnable(int id) {
        ICardDataManager<T> manager = getManager(id);
        if (manager == null) {
            return;
        }
        List<ICardDataPresenter<T>> presenters = manager.cardDataPresenter();
        if (presenters == null) {
            return;
        }
        for (ICardDataPresenter<T> presenter : presenters) {
            presenter.enableCard(id);
        }
    }


    /**
     * Creates the card through its registered data manager, or through CardControllerHelper if none is found.
     *
     * @param context  context
     * @param id       card id
     * @param callback card callback
     * @return Card
     */
    public static Card createCreate(Context context, int id, Card.Callback callback) {
        // Falls back to CardControllerHelper when no ServiceLoader provider claims the id.
        ICardDataManager manager = getManager(id);
        Card card = null;
        if (manager != null) {
            card = manager.cardCreate(id, callback);
        } else {
            card = CardControllerHelper.instanceCard(context, callback, id);
        }
        return card;
    }


    /**
     * Returns the first provider in discovery order whose isCardOf accepts the id, so if two
     * providers claim the same id the earlier one wins; null means none did.
     */
    private static <T> ICardDataManager<T> findCardDataManager(int id) {
        for (ICardDataManager manager : managers) {
            if (manager.isCardOf(id)) {
                return manager;
            }
        }
        return null;
    }


    /**
     * Returns null when no provider claims the id.
     */
    public static <T> KolunCard getCardInner(int id, CardClient client) {
        ICardDataManager<T> manager = getManager(id);
        if (manager != null) {
            return manager.getCardInner(client);
        }
        return null;
    }

    /**
     * Holds both the class monitor and the managers monitor. Example: the first call for id 5
     * finds the list empty, loads the providers, finds the match and caches it; a second call for
     * 5 returns from the cache branch without locking the list.
     */
    public synchronized static <T> ICardDataManager<T> getManager(int id) {
        if (carDataManager.get(id) != null) {
            return carDataManager.get(id);
        }
        synchronized (managers) {
            // An empty list triggers discovery, so if ServiceLoader finds no providers the load is
            // retried on every call.
            if (managers.isEmpty()) {
                loadCardManager();
            }
            ICardDataManager<T> manager = findCardDataManager(id);
            if (manager != null) {
                carDataManager.put(id, manager);
            }
            // Reading back from the cache yields the instance just stored, or null when nothing
            // matched.
            ICardDataManager<T> managerCache = carDataManager.get(id);
            Logger.info(TAG, "getManager，found manager " + id + " " + (managerCache != null) + " carDataManager size " + carDataManager.size());
            return managerCache;
        }
    }

    private static void loadCardManager() {
        ServiceLoader<ICardDataManager> load = ServiceLoader.load(ICardDataManager.class);
        for (ICardDataManager manager : load) {
            Logger.info(TAG, "loadCardManager, manager => " + manager);
            managers.add(manager);
        }
    }

    /**
     * Returns true only when a provider took the event; false means no provider claims the id and
     * the event is dropped.
     */
    public static boolean sendEvent(int id, CardBundle cardBundle) {
        ICardDataManager manager = getManager(id);
        if (manager != null) {
            manager.sendEvent(id, cardBundle);
            Logger.info(TAG, "enableCard，sendEvent " + id);
            return true;
        }
        return false;
    }
}
