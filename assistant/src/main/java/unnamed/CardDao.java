package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The local cards that apps push, as LocalCardStorage reads and writes them (table local_card).
 */
public interface CardDao {
    List<CardUpdateEvent> queryCards(Context context, String packageName);

    CardUpdateEvent queryCard(Context context, long cardId, String packageName);

    void saveCard(Context context, CardUpdateEvent card);

    void saveCards(Context context, CardUpdateEvent... cards);
}
