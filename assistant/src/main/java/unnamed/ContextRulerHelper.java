package unnamed;

import com.transsion.kolun.assistant.common.components.event.ModuleAbilityEvent;
import com.transsion.kolun.cardtemplate.subscription.SubInfoAbility;

/**
 * Context-awareness subscriptions, event type 9: a module ability event whose module and ability
 * are the subscription's first and second genre shows the card when its data is the show
 * condition and hides it when it is the dismiss condition.
 */
public class ContextRulerHelper extends SmartEventRegistry<SubInfoAbility> {
    private static final String TAG = "ContextRulerHelper";

    public ContextRulerHelper(RulerCallback callback) {
        super(9, callback);
    }

    public boolean isSupported(SubInfoAbility ability) {
        return ability != null && ability.getFirstGenre() > 0 && ability.getShowCondition() != null;
    }

    public void addContextTrigger(String eventId, SubInfoAbility ability) {
        addTrigger(eventId, ability);
    }

    public void removeContextTrigger(String eventId) {
        removeTrigger(eventId);
    }

    public void handleModuleAbility(ModuleAbilityEvent event) {
        if (event == null || isEmpty()) {
            return;
        }
        triggers.forEach((eventId, ability) -> {
            if (ability.getFirstGenre() != event.getModuleId() || ability.getSecondGenre() != event.getAbilityId()) {
                return;
            }
            if (event.getData() != null && event.getData().equals(ability.getShowCondition())) {
                notifyEventTrigger(TAG, eventId, true);
            } else if (event.getData() != null && event.getData().equals(ability.getDisCondition())) {
                notifyEventTrigger(TAG, eventId, false);
            }
        });
    }

    @Override
    public void onTriggerChanged(String key) {
        Logger.debug(TAG, "context trigger : " + key + " => " + getTrigger(key));
    }

    @Override
    public void onTriggerRemoved(String key) {
        Logger.debug(TAG, "context trigger removed : " + key);
    }
}
