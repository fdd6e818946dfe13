/*
 * Base for handlers bound to one slot. dispatch fetches from the provider the abilities for that
 * slot and a subscription id, and hands them with the notification to the subclass.
 */
package unnamed;

import com.transsion.kolun.cardtemplate.subscription.SubInfoAbility;

import java.util.Map;

public abstract class SubInfoHandler {
    public final int slotId;
    public final SubscriptionProvider store;

    public SubInfoHandler(int slotId, SubscriptionProvider store) {
        this.slotId = slotId;
        this.store = store;
    }

    public void dispatch(int subscriptionId, String notification) {
        final Map<String, SubInfoAbility> lAbilities = store.getSubInfoAbilities(slotId, subscriptionId);
        // An empty map ends dispatch, so handleAbilities always receives at least one entry.
        if (lAbilities.isEmpty()) {
            return;
        }
        handleAbilities(lAbilities, notification);
    }

    public abstract void handleAbilities(Map<String, SubInfoAbility> subInfoAbilities, String notification);
}
