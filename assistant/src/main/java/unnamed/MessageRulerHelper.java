package unnamed;

import com.transsion.kolun.assistant.common.components.event.SmsEvent;
import com.transsion.kolun.assistant.common.components.event.SmsIntentEvent;
import com.transsion.kolun.cardtemplate.subscription.SubInfoPurpose;

/**
 * Purpose (message intention) subscriptions, event type 8: a recognised message intention whose
 * intent and code are the purpose's first and second genre shows the card, or hides it when the
 * recognition flag is off.
 */
public class MessageRulerHelper extends SmartEventRegistry<SubInfoPurpose> {
    private static final String TAG = "MessageRulerHelper";

    public MessageRulerHelper(RulerCallback callback) {
        super(8, callback);
    }

    public void addPurposeTrigger(String eventId, SubInfoPurpose purpose) {
        addTrigger(eventId, purpose);
    }

    public void removePurposeTrigger(String eventId) {
        removeTrigger(eventId);
    }

    public void handleSmsIntent(SmsIntentEvent event) {
        if (event == null || isEmpty()) {
            return;
        }
        triggers.forEach((eventId, purpose) -> {
            if (isPurposeMatch(purpose, event)) {
                notifyEventTrigger(TAG, eventId, event.isFlag());
            }
        });
    }

    /**
     * A raw message carries no intention yet; its recognition comes back as a SmsIntentEvent.
     */
    public void handleSmsEvent(SmsEvent event) {
        Logger.debug(TAG, "sms received, waiting for its intention, triggers : " + triggers.size());
    }

    public static boolean isPurposeMatch(SubInfoPurpose purpose, SmsIntentEvent event) {
        return purpose != null
                && String.valueOf(purpose.getFirstGenre()).equals(event.getIntent())
                && (purpose.getSecondGenre() == 0 || String.valueOf(purpose.getSecondGenre()).equals(event.getCode()));
    }

    @Override
    public void onTriggerChanged(String key) {
        Logger.debug(TAG, "purpose trigger : " + key + " => " + getTrigger(key));
    }

    @Override
    public void onTriggerRemoved(String key) {
        Logger.debug(TAG, "purpose trigger removed : " + key);
    }
}
