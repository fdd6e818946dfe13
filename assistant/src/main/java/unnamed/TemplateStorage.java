/*
 * Stores template cards for each language through a DAO. A lazily created singleton reads the
 * cards, saves a single card by inserting it or updating the stored copy, and writes a collection
 * in bulk after merging each entry into its cached match by card id.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Process-wide singleton around a TemplateDao from DataSourceLocator. The DAO may be null; every
 * method checks it before use.
 */
public class TemplateStorage {
    public static volatile TemplateStorage sTemplateManager;
    public final TemplateDao mTemplateDao;

    public TemplateStorage() {
        mTemplateDao = DataSourceLocator.getInstance().getService(TemplateDao.class);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized TemplateStorage getInstance() {
        if (sTemplateManager == null) {
            sTemplateManager = new TemplateStorage();
        }
        return sTemplateManager;
    }
    
    public static boolean isSameCard(CardEntity otherCard, CardEntity cachedCard) {
        return cachedCard.getCardId() == otherCard.getCardId();
    }

    /**
     * Copies fromCard into toCard only when their contents differ, then returns toCard, so the
     * cached object changes in place.
     */
    public static CardEntity mergeCard(CardEntity fromCard, CardEntity toCard) {
        if (!toCard.hasSameContent(fromCard)) {
            toCard.copyFrom(fromCard);
        }
        return toCard;
    }
    
    /**
     * Returns the cached card with the same id, updated from otherCard, or otherCard itself when
     * there is no match; with duplicate ids, findAny may pick any one of them.
     */
    public static CardEntity findAndMerge(List<CardEntity> cachedCards, CardEntity otherCard) {
        return cachedCards.stream()
                .filter(c -> isSameCard(otherCard, c))
                .findAny()
                .map(c -> mergeCard(otherCard, c))
                .orElse(otherCard);
    }
    

    /**
     * Returns null when no DAO is available, and callers must handle that.
     */
    public List<CardEntity> queryCards(Context context, String language) {
        if (mTemplateDao != null) {
            return mTemplateDao.query(context, language);
        }
        return null;
    }

    
    /**
     * Returns false only for a null card; with no DAO it still returns true without writing
     * anything.
     */
    public boolean saveCard(Context context, CardEntity card, String language) {
        if (card == null) {
            return false;
        }
        if (mTemplateDao != null) {
            CardEntity dbCard = mTemplateDao.queryById(context, card.getCardId(), language);
            if (dbCard != null) {
                // A write happens only when the content differs; the stored object takes the new
                // values and is written back.
                if (!dbCard.equals(card)) {
                    dbCard.copyFrom(card);
                    mTemplateDao.update(context, dbCard);
                }
            } else {
                mTemplateDao.insert(context, card);
            }
        }
        return true;
    }

    /**
     * Returns false for null or empty input; otherwise it returns true, even when there is no DAO.
     */
    public boolean updateCards(Context context, Collection<CardEntity> cardEntities, String language) {
        if (cardEntities == null || cardEntities.isEmpty()) {
            return false;
        }
        if (mTemplateDao != null) {
            List<CardEntity> cachedCards = mTemplateDao.query(context, language);
            if (cachedCards != null && !cachedCards.isEmpty()) {
                // Each incoming card is replaced by its merged cached match, or kept as it is, and
                // the whole array, matched and new cards alike, is passed to insert.
                CardEntity[] updateCards = cardEntities.stream().map(c -> findAndMerge(cachedCards, c)).toArray(CardEntity[]::new);
                mTemplateDao.insert(context, updateCards);
                
                // Builds the log text of ids and languages only when debugging is on.
                if (DebugConfig.enabled) {
                    Logger.log("TemplateStorage", "update storage template cards : " + language + ", " + Arrays.toString(cardEntities.stream().map(c -> "cardId : " + c.getCardId() + ", language : " + c.getLanguage()).toArray()));
                }
            } else {
                // With nothing cached, the incoming cards are inserted unchanged.
                CardEntity[] insertCards = cardEntities.toArray(new CardEntity[0]);
                mTemplateDao.insert(context, insertCards);
                
                if (DebugConfig.enabled) {
                    Logger.log("TemplateStorage", "empty database, storage template cards : " + language + ", " + Arrays.toString(cardEntities.stream().map(c -> "cardId : " + c.getCardId() + ", language : " + c.getLanguage()).toArray()));
                }
            }
        }
        
        return true;
    }
}
