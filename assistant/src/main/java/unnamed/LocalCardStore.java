package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The subscription rows of the template cards, as SubscriptionManager reads and writes them.
 */
public interface LocalCardStore {
    List<Long> queryCardIds(Context context);

    List<CardSubscriptionItem> queryItems(Context context, List<Long> ids);

    void saveItems(Context context, CardSubscriptionItem... items);

    List<CardSubscriptionItem> queryItemsByLanguage(Context context, String language);

    void updateItems(Context context, List<CardSubscriptionItem> items);
}
