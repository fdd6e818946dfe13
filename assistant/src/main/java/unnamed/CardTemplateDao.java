/*
 * Declares insert, delete, and lookups of card rows by card id with language, or language alone.
 */
package unnamed;

import java.util.List;

/**
 * Room DAO over the card_template table.
 */
public interface CardTemplateDao {
    void insert(CardEntity... entities);

    CardEntity findByCardIdAndLanguage(long cardId, String language);

    void delete(CardEntity... entities);

    List<CardEntity> findByLanguage(String language);
}
