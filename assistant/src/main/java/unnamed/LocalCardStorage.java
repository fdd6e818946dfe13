/*
 * Lazily created singleton that keeps cards per package in a CardDao obtained from
 * DataSourceLocator. Single saves look up the stored card by id and write only when the content
 * differs. Batch saves load every stored card for the package and merge each incoming card into
 * its id match. If the locator returned no DAO, every operation does nothing, and loads return
 * null.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class LocalCardStorage {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LocalCardStorage instance;

    public final CardDao cardDao;

    public LocalCardStorage() {
        this.cardDao = DataSourceLocator.getInstance().getService(CardDao.class);
    }

    public static LocalCardStorage getInstance() {
        if (instance == null) {
            synchronized (LocalCardStorage.class) {
                if (instance == null) {
                    instance = new LocalCardStorage();
                }
            }
        }
        return instance;
    }

    public List<CardUpdateEvent> loadLocalCards(Context context, String packageName) {
        if (cardDao != null) {
            return cardDao.queryCards(context, packageName);
        }
        return null;
    }

    public void saveLocalCard(Context context, CardUpdateEvent cardUpdateEvent, String packageName) {

        if (cardUpdateEvent == null) {
            return;
        }
        if (cardDao == null) {
            return;
        }
        // Null when no card with this id is stored for the package.
        CardUpdateEvent localCard = cardDao.queryCard(context, cardUpdateEvent.getCardId(), packageName);

        if (!cardUpdateEvent.isSameContent(localCard)) {
            if (localCard == null) {
                localCard = cardUpdateEvent;
            } else {
                // Mutates the stored object in place, then saves that same object.
                localCard.updateContentFrom(cardUpdateEvent);
            }
            cardDao.saveCard(context, localCard);
            Logger.debug("LocalCardStorage", "updateLocalCard : " + localCard.getCardId());
        }

        if (DebugConfig.DEBUG) {
            Logger.debug("LocalCardStorage", new StringBuilder().append("storeLocalCardContent -> cardId : ").append(localCard.getCardId()).append("; language : ").append(localCard.getLanguage()).append(";\n data : ").append(localCard.getData()).append(";\n layout : ").append(localCard.getLayout()).toString());
        }

    }

    public void saveLocalCards(Context context, List<CardUpdateEvent> cardUpdateEvents, String packageName) {
        if (cardUpdateEvents == null || cardUpdateEvents.isEmpty() ) {
            return;
        }
        if (cardDao == null) {
            return;
        }
        List<CardUpdateEvent> localCards = loadLocalCards(context, packageName);
        if (localCards != null && !localCards.isEmpty()) {
            // Example: incoming ids [1, 2], stored ids [2, 3] yields [incoming 1, stored 2 updated
            // from incoming 2]. Stored card 3 is not in the array passed to saveCards.
            CardUpdateEvent[] mergedCards = mergeCardLists(cardUpdateEvents, localCards);
            cardDao.saveCards(context, mergedCards);
            if (DebugConfig.DEBUG) {
                Logger.debug("LocalCardStorage", "update storage local cards : " + packageName + ", "
                        + Arrays.toString(cardUpdateEvents.stream().map(LocalCardStorage::describeCard).toArray()));
            }
        } else {
            CardUpdateEvent[] mergedCards = cardUpdateEvents.toArray(new CardUpdateEvent[0]);
            cardDao.saveCards(context, mergedCards);
            if (DebugConfig.DEBUG) {
                Logger.debug("LocalCardStorage", "empty database, storage local cards : " + packageName + ", "
                        + Arrays.toString(cardUpdateEvents.stream().map(LocalCardStorage::describeCardForEmptyDb).toArray()));
            }
        }


    }

    public final CardUpdateEvent[] mergeCardLists(List<CardUpdateEvent> newCards, List<CardUpdateEvent> localCards) {
        return newCards.stream()
                .map(newCard -> mergeWithMatchingCard(localCards, newCard))
                .toArray(LocalCardStorage::createCardArray);
    }

    public static boolean isSameCard(CardUpdateEvent localCard, CardUpdateEvent otherCard) {
        // Cards match by id alone; content is compared separately in mergeCard.
        return otherCard.getCardId() == localCard.getCardId();
    }

    public static CardUpdateEvent mergeWithMatchingCard(List<CardUpdateEvent> localCards, CardUpdateEvent newCard) {
        // When several stored cards share the id, findAny may pick any one of them. With no match
        // the incoming card is used unchanged.
        return localCards.stream()
                .filter(localCard -> isSameCard(newCard, localCard))
                .findAny()
                .map(matchingLocalCard -> mergeCard(newCard, matchingLocalCard))
                .orElse(newCard);
    }

    public static CardUpdateEvent[] createCardArray(int length) {
        return new CardUpdateEvent[length];
    }

    public static CardUpdateEvent mergeCard(CardUpdateEvent newCard, CardUpdateEvent existingCard) {
        // Returns the stored instance even when nothing changed, so the saved object keeps its
        // stored identity.
        if (!existingCard.isSameCardContent(newCard)) {
            existingCard.mergeContentFrom(newCard);
        }
        return existingCard;
    }

    public static String describeCard(CardUpdateEvent card) {
        return "cardId : " + card.getCardId() + ", language : " + card.getLanguage();
    }

    public static String describeCardForEmptyDb(CardUpdateEvent card) {
        return "cardId : " + card.getCardId() + ", language : " + card.getLanguage();
    }

}
