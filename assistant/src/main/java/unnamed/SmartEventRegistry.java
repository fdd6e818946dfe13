/*
 * Holds at most one trigger of type T per card id for one event type. Subclasses are told through
 * onTriggerChanged or onTriggerRemoved whenever a trigger is added, removed or refreshed. The host
 * RulerCallback supplies the Context and state checks, and receives fired events. To schedule an
 * alarm, the code builds a broadcast PendingIntent identified by the card id, cancels any matching
 * alarm, and sets an RTC alarm. It skips all of this when the host reports the card is already in
 * the target state.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.kolun.cardtemplate.bean.base.CloudCardId;

import java.util.HashMap;
import java.util.Set;

public abstract class SmartEventRegistry<T> {
    public final int eventType;

    /**
     * Keyed by card id. Adding the same id again replaces the old trigger.
     */
    public final HashMap<String, T> triggers = new HashMap<>();

    public final RulerCallback host;

    public SmartEventRegistry(int eventType, RulerCallback host) {
        this.eventType = eventType;
        this.host = host;
    }

    public void addTrigger(String cardId, T trigger) {
        // Null triggers are never stored, so a null from getTrigger always means the card has no
        // trigger.
        if (trigger == null) return;

        triggers.put(cardId, trigger);

        onTriggerChanged(cardId);
    }

    public PendingIntent buildTriggerIntent(String cardId, boolean taskTriggerShow) {
        Intent intent = new Intent("com.transsion.kolun.assistant.smartsubscript.ACTION_SMART_EVENT_TRIGGER");
        // The identifier takes part in Intent matching, so each card gets its own PendingIntent
        // even with request code 0. Extras do not, so show and hide intents for the same card
        // match each other.
        intent.setIdentifier(cardId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("cloud_smart_event_show", taskTriggerShow);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(getHost().getContext(), 0
                , intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void notifyEventTrigger(String tag, String eventId, boolean eventTriggerShow) {
        Logger.info(tag, "notifySmartEventTrigger : "
                + "eventId=" + eventId + " eventTriggerShow=" + eventTriggerShow);

        // An empty or null eventId is logged but never forwarded to the host.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        getHost().onSmartEventAction(eventId, eventTriggerShow);
    }

    public void refreshAll() {
        Set<String> cards = triggers.keySet();
        // This iterates the live key set, so onTriggerChanged must not add or remove triggers
        // during a refresh.
        for (String cardId : cards) {
            onTriggerChanged(cardId);
        }
    }

    public void removeTrigger(String cardId) {
        triggers.remove(cardId);

        // Subclasses are told even when no trigger existed for the id.
        onTriggerRemoved(cardId);
    }

    public void scheduleEventAlarm(String tag, String cardId
            , long triggerTimeStamp, boolean taskEventTriggerShow) {
        // If the host says the card already matches the target show state, no alarm is touched.
        boolean isSameState = host.isSmartEventStateMatch(cardId, taskEventTriggerShow);

        if (isSameState) {
            Logger.debug(tag, "scheduleEventTriggerAlarm: eventId = " + cardId
                    + ", schedule to " + (!taskEventTriggerShow ? "hide" : "show")
                    + " => state match, IGNORE");
            return;
        }

        Logger.notice(tag, "scheduleEventTriggerAlarm: eventId = " + cardId
                + ", schedule to " + (!taskEventTriggerShow ? "hide" : "show")
                + ", at [" + CalendarUtils.formatDateTime(triggerTimeStamp) + "]");
        // Because show and hide intents match, this cancels any pending alarm for the card in
        // either direction. For example, an earlier show alarm for card A is dropped when A is
        // rescheduled to hide.
        AlarmScheduler.getInstance(getHost().getContext()).cancel(
                buildTriggerIntent(cardId, taskEventTriggerShow)
        );
        // RTC takes triggerTimeStamp as wall-clock time.
        AlarmScheduler.getInstance(getHost().getContext()).scheduleAlarm(
                AlarmManager.RTC,
                triggerTimeStamp,
                buildTriggerIntent(cardId, taskEventTriggerShow),
                true);
    }

    public RulerCallback getHost() {
        return host;
    }

    public CloudCardId getCloudCard(String cardId) {
        return getHost().getCloudCardId(cardId);
    }

    public T getTrigger(String cardId) {
        return triggers.get(cardId);
    }

    public abstract void onTriggerChanged(String key);

    public abstract void onTriggerRemoved(String key);

    public boolean isEmpty() {
        return triggers.size() == 0;
    }
}
