/*
 * Reads and writes subscription rows; getAllIds yields distinct card ids, and getByName filters
 * rows by language.
 */
package unnamed;

import java.util.List;

/**
 * Room DAO over the subscription table.
 */
public interface SubscriptionDao {
    List<Long> getAllIds();

    List<CardSubscriptionItem> getByIds(List<Long> ids);

    void insert(CardSubscriptionItem... items);

    List<CardSubscriptionItem> getByName(String language);

    void update(List<CardSubscriptionItem> items);
}
