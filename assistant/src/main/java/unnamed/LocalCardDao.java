package unnamed;

import java.util.List;

/**
 * Room DAO over the local_card table.
 */
public interface LocalCardDao {
    List<CardUpdateEvent> findByPackage(String packageName);

    CardUpdateEvent findByCardId(long cardId, String packageName);

    void insert(CardUpdateEvent... cards);
}
