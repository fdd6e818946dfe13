/*
 * Looks up subscription card data by an integer type and card id: titles in bulk, a single card's
 * name, and its list of events.
 */
package unnamed;

import com.transsion.kolun.cardtemplate.subscription.SubscriptionEventData;

import java.util.List;
import java.util.Map;

public interface SubscriptionDataProvider {
    Map<Long, String> getCardTitles(int type, Map<Long, String> map);

    String getCardName(int type, long cardId);

    List<SubscriptionEventData> getSubscriptionEvents(int type, long cardId);
}
