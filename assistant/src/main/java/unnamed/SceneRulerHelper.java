/*
 * Turns subscribed scene triggers into show or dismiss notifications for their event ids. Triggers
 * with first genre 2 react to POI events, and with second genre 4 to fence arrival and departure;
 * triggers with first genre 1 turn sleep and wake times into a show alarm and a dismiss alarm
 * whose broadcasts carry the event id and edge. onTriggerChanged sets up fences or alarms for an
 * event id, and onTriggerRemoved cancels them by that id. restoreSleepScene reads the bundle keys
 * that buildSleepEventIntent writes and replays them as a notification.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.kolun.aidatacenter.exported.data.SleepData;
import com.transsion.kolun.assistant.common.components.event.PoiEvent;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;
import com.transsion.kolun.cardtemplate.subscription.SubInfoScene;
import com.transsion.kolun.cardtemplate.subscription.SubInfoScenePos;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SceneRulerHelper extends SmartEventRegistry<SubInfoScene> {
    private static final String TAG = "SceneRulerHelper";
    /**
     * Keyed "eventId_posIndex", the key createGeoFence builds; onTriggerRemoved drops an event's
     * fences by their request id.
     */
    public final Map<String, GeoFence> geoFences = new HashMap<>();

    public SceneRulerHelper(RulerCallback callback) {
        super(2, callback);
    }

    /**
     * This is the enter callback from createGeoFence. The trigger is looked up again by id, so a
     * removed trigger yields null and parseSceneRuler returns at once; arrival is reported as
     * status 1.
     */
    private void onGeoArrival(String id, long from, double lat2, double lon2) {
        LogUtil.d(TAG, "OnArrival id=" + id + " from=" + from + " lat2=" + lat2 + " lon2=" + lon2);
        parseSceneRuler(id, getTrigger(id), 1);
    }

    /**
     * This is the exit callback, and departure is reported as status 3.
     */
    private void onGeoDeparture(String id, long at, double lat1, double lon1) {
        LogUtil.d(TAG, "OnDeparture id=" + id + " at=" + at + " lat1=" + lat1 + " lon1=" + lon1);
        parseSceneRuler(id, getTrigger(id), 3);
    }

    /**
     * Every trigger sees the event, but only first genre 2 passes dispatchPoiScene; fence triggers
     * (second genre 4) pass too and are then dropped by the default case in parsePoiSceneRuler.
     */
    public void onPoiEvent(final PoiEvent poiEvent) {
        if (isEmpty()) return;
        LogUtil.d(TAG, "onPoiEvent: " + poiEvent);
        triggers.forEach((id, trigger) -> dispatchPoiScene(poiEvent, id, trigger));
    }

    private void dispatchPoiScene(PoiEvent poiEvent, String id, SubInfoScene trigger) {
        if (trigger.getFirstGenre() != 2) return;
        parsePoiSceneRuler(id, trigger, poiEvent);
    }

    public void onSleepEvent(final SleepEvent sleepEvent) {
        LogUtil.d(TAG, "onSleepEvent : " + sleepEvent);
        if (isEmpty()) return;
        triggers.forEach((id, trigger) -> dispatchSleepScene(sleepEvent, id, trigger));
    }

    private void dispatchSleepScene(SleepEvent sleepEvent, String id, SubInfoScene trigger) {
        if (trigger.getFirstGenre() != 1) return;
        parseSleepSceneRuler(id, trigger, sleepEvent);
    }

    /**
     * Only a bundle holding the show flag key is acted on; any other bundle is ignored.
     */
    public void restoreSleepScene(Bundle bundle) {
        if (!bundle.containsKey("sleep_scene_show")) return;

        notifyEventTrigger(TAG, bundle.getString("scene_event_id", ""), bundle.getBoolean("sleep_scene_show"));
    }

    /**
     * Show wins over dismiss when both conditions equal the status, and if neither matches nothing
     * is sent. For example, with show condition 1 and dismiss condition 3, departure status 3
     * sends false and arrival status 1 sends true.
     */
    public final void parseSceneRuler(String eventId, SubInfoScene subInfoScene, final int arrivalStatus) {
        if (null == subInfoScene) return;
        LogUtil.d(TAG, "parseSceneRuler: " + "subInfoScene =" + subInfoScene + " state=" + arrivalStatus);
        if (subInfoScene.getFirstGenre() != 2) return;
        if (subInfoScene.getSecondGenre() != 4) return;
        boolean needShowEvent = (subInfoScene.getShowCondition() == arrivalStatus);
        boolean needDismissEvent = (subInfoScene.getDisCondition() == arrivalStatus);
        if (needShowEvent) {
            notifyEventTrigger(TAG, eventId, true);
        } else if (needDismissEvent) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }

    /**
     * 解析POI场景规则：二级类型与POI类型匹配时再判断显示/消失条件
     *
     * @param eventId       poi订阅事件ID
     * @param subInfoScene  情景订阅信息
     * @param poiEvent      对应的事件
     */
    public final void parsePoiSceneRuler(String eventId, SubInfoScene subInfoScene, PoiEvent poiEvent) {
        if (null == subInfoScene) return;
        LogUtil.d(TAG, "parsePoiSceneRuler: " + "subInfoScene =" + subInfoScene);
        // Second genres 1, 2 and 3 require POI types 0, 1 and 2. Any other second genre, including
        // the fence genre 4, is ignored, as is a type mismatch.
        switch (subInfoScene.getSecondGenre()) {
            case 1:
                if (poiEvent.mPoiType != 0) return;
                parsePoiConditions(eventId, subInfoScene, poiEvent);
                break;
            case 2:
                if (poiEvent.mPoiType != 1) return;
                parsePoiConditions(eventId, subInfoScene, poiEvent);
                break;
            case 3:
                if (poiEvent.mPoiType != 2) return;
                parsePoiConditions(eventId, subInfoScene, poiEvent);
                break;
            default: break;
        }
    }

    public final void parsePoiConditions(String eventId,
                                    SubInfoScene subInfoScene,
                                    final PoiEvent poiEvent) {
        // Both conditions are checked against the same event and show takes priority, so when both
        // hold the event is shown; when neither holds nothing is sent.
        boolean needShowEvent = matchesCondition(subInfoScene.getShowCondition(), poiEvent.mCurrentStatus, poiEvent.mSwitchStatus);
        boolean needDismissEvent = matchesCondition(subInfoScene.getDisCondition(), poiEvent.mCurrentStatus, poiEvent.mSwitchStatus);
        if (needShowEvent) {
            notifyEventTrigger(TAG, eventId, true);
        } else if (needDismissEvent) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }

    /**
     * Any condition other than 1, 2 or 3 never matches. For example, currentStatus 1 with
     * switchStatus 0 satisfies only condition 2, and switchStatus -1 satisfies only condition 3.
     */
    public final boolean matchesCondition(int condition, int currentStatus, int switchStatus) {
        switch (condition) {
            case 1: return switchStatus == 1;
            case 2: return currentStatus == 1 && switchStatus == 0;
            case 3: return switchStatus == -1;
            default: return false;
        }
    }

    public final void parseSleepSceneRuler(String eventId, SubInfoScene subInfoScene, final SleepEvent sleepEvent) {
        LogUtil.d(TAG, "parseSleepSceneRuler: " + "eventId = " + eventId + ", subInfoScene =" + subInfoScene + ", sleepEvent = " + sleepEvent);
        // Invalid input returns before any alarm is cancelled, so earlier alarms for the event
        // keep running.
        if (TextUtils.isEmpty(eventId) || null == subInfoScene || null == sleepEvent) {
            LogUtil.w(TAG, "parseSleepSceneRuler: Invalid parameters");
            return;
        }
        int secondGenre = subInfoScene.getSecondGenre();
        int extraTime = subInfoScene.getExtraTime();

        long showTime = 0L, disappearTime = 0L;
        // Second genre 1 spans sleep to wake; 2 spans the extraTime minutes before sleep and ends
        // at sleep; 3 spans the extraTime minutes after waking. For example, sleep at 10,000,000
        // ms with extraTime 30 gives a show time of 8,200,000 ms.
        switch (secondGenre) {
            case 1:
                showTime = sleepEvent.userSleepMillis;
                disappearTime = sleepEvent.userWakeUpMillis;
                break;
            case 2:
                disappearTime = sleepEvent.userSleepMillis;
                // The int minutes are multiplied by a long constant, so the product is computed in
                // long and does not overflow int.
                showTime = disappearTime - extraTime * 60000L;
                break;
            case 3:
                showTime = sleepEvent.userWakeUpMillis;
                disappearTime = showTime + extraTime * 60000L;
                break;
            default: break;
        }

        // This catches other second genres, which leave both times 0, and events whose sleep or
        // wake time is zero or negative; nothing is notified or scheduled in those cases.
        if (showTime <= 0 || disappearTime <= 0) {
            LogUtil.w(TAG, "parseSleepSceneRuler: invalid trigger time, showTime=" + showTime + ", disappearTime=" + disappearTime);
            return;
        }

        scheduleSleepEventAlarms(eventId, showTime, disappearTime);
    }

    public final void registerGeoFenceListener(String eventId, SubInfoScene subInfoScene) {
        LogUtil.i(TAG, "registerGeoFenceListener: " + eventId);
        List<SubInfoScenePos> infoScenePosList = subInfoScene.getPos();
        if (null == infoScenePosList) return;

        // Null entries still use up their index, so a fence's key stays tied to its position.
        for (int pos = 0; pos < infoScenePosList.size(); pos++) {
            SubInfoScenePos infoScenePos = infoScenePosList.get(pos);
            if (null == infoScenePos) continue;
            // The fence gets the level from toRadiusLevel, not the radius value itself.
            int radius = toRadiusLevel(infoScenePos.getRadius());
            GeoFence geoFence = createGeoFence(eventId, pos, infoScenePos.getPosX(), infoScenePos.getPosY(), radius);
            // A failure is only logged; the fence stays in geoFences, so a later call returns that
            // same cached object.
            boolean register = GeoFenceClient.getClient(getHost().getContext()).register(geoFence);
            if (!register) LogUtil.d(TAG, "startListenerRuler: register fail infoScenePos=" + infoScenePos);
        }
    }

    /**
     * Show and dismiss edges use PendingIntents that differ by identifier, so setting one edge
     * does not replace the other.
     */
    public final void setSleepEventAlarm(String sleepEventId, long triggerTime, boolean showArg) {
        LogUtil.i(TAG, "setSleepEventAlarm: eventId=" + sleepEventId + ", show=" + showArg + ", triggerTime=" + CalendarUtils.formatDateTime(triggerTime));
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(getHost().getContext());
        alarmScheduler.scheduleAlarm(1, triggerTime, buildSleepEventIntent(sleepEventId, showArg), true);
    }

    public final void scheduleSleepEventAlarms(String sleepEventId, long showTime, long disappearTime) {
        long currentTime = System.currentTimeMillis();
        // Both edges are cancelled first, so a rescheduled event keeps no alarm from its old
        // times.
        cancelSleepEventAlarm(sleepEventId);
        // For example, with show 1,000 and disappear 5,000: now 500 sends false and arms both
        // edges; now 3,000 sends true and arms only the dismiss; now 6,000 only sends false.
        if (currentTime < showTime) {
            notifyEventTrigger(TAG, sleepEventId, false);
            setSleepEventAlarm(sleepEventId, showTime, true);
            setSleepEventAlarm(sleepEventId, disappearTime, false);
        } else if (currentTime < disappearTime) {
            notifyEventTrigger(TAG, sleepEventId, true);
            setSleepEventAlarm(sleepEventId, disappearTime, false);
        } else {
            notifyEventTrigger(TAG, sleepEventId, false);
        }
    }

    @Override
    public void onTriggerChanged(String eventId) {
        LogUtil.d(TAG, "startListenerRuler: " + "eventId =" + eventId);
        SubInfoScene subInfoScene = getTrigger(eventId);
        if (null == subInfoScene) return;
        LogUtil.d(TAG, "startListenerRuler: subInfoScene =" + subInfoScene);
        // Fence triggers get one fence per position; other first genre 2 triggers need no setup
        // here and wait for onPoiEvent.
        if (subInfoScene.getFirstGenre() == 2 &&
                subInfoScene.getSecondGenre() == 4) {
            registerGeoFenceListener(eventId, subInfoScene);
        }
        if (subInfoScene.getFirstGenre() == 1) {
            // Sleep triggers are scheduled at once from the current sleep data; when none is
            // available, querySleepEvent returns null and parseSleepSceneRuler stops without
            // touching alarms.
            parseSleepSceneRuler(eventId, subInfoScene, querySleepEvent());
        }
    }

    @Override
    public void onTriggerRemoved(String eventId) {
        LogUtil.d(TAG, "stopListenerRuler: " + "eventId =" + eventId);
        // removeTrigger drops the trigger before this runs, so its alarms and fences are found by
        // the event id alone. Fences that were never created have no map entry.
        cancelSleepEventAlarm(eventId);
        // Removal goes through the iterator so the map can change during the scan; every position
        // of the event shares its id as request id, so all of its fences are dropped.
        for (Iterator<GeoFence> fences = geoFences.values().iterator(); fences.hasNext(); ) {
            GeoFence geoFence = fences.next();
            if (!TextUtils.equals(eventId, geoFence.requestId)) continue;
            fences.remove();
            // The fence is already out of the map, so a failed unregister is only logged and not
            // retried.
            boolean unregister = GeoFenceClient.getClient(getHost().getContext()).unregister(geoFence);
            if (!unregister) LogUtil.d(TAG, "stopListenerRuler: unregister fail fence=" + geoFence);
        }
    }

    public final SleepEvent querySleepEvent() {
        SleepDataProvider service = ServiceHub.getInstance().getService(SleepDataProvider.class);
        if (service != null) {
            SleepData sleepData = service.getSleepData();
            if (sleepData != null) {
                SleepEvent sleepEvent = new SleepEvent(sleepData.getUserSleepMillis(), sleepData.getUserWakeUpMillis());
                LogUtil.d(TAG, "querySleepEventFromDC: " + sleepEvent);
                return sleepEvent;
            }
        }
        return null;
    }

    public final void cancelSleepEventAlarm(String eventId) {
        LogUtil.i(TAG, "cancelSleepEventAlarm: eventId=" + eventId);
        // The intents are rebuilt with the same action and identifiers used when scheduling, so
        // they match the scheduled PendingIntents for both edges.
        AlarmScheduler.getInstance(getHost().getContext()).cancel(buildSleepEventIntent(eventId, true));
        AlarmScheduler.getInstance(getHost().getContext()).cancel(buildSleepEventIntent(eventId, false));
    }

    /**
     * Only exactly 800 and 2000 map to levels 1 and 2; anything else, such as 1000, becomes 0.
     */
    public final int toRadiusLevel(int radius) {
        switch(radius) {
            case 800 : return 1;
            case 2000 : return 2;
            default : return 0;
        }
    }

    public final GeoFence createGeoFence(String eventId, int id, double latitude, double longitude, int radius) {
        String key = eventId + "_" + id;
        // A cached fence is returned as is, so new coordinates or a new radius for the same event
        // and position are ignored until onTriggerRemoved drops it.
        if (geoFences.containsKey(key)) return geoFences.get(key);
        // The request id is the bare event id, shared by all positions of the event, and
        // onTriggerRemoved matches fences on it.
        GeoFence onfence = GeoFence.builder(longitude, latitude).radius(radius).requestId(eventId).onEnter((event, from, lat2, lon2) -> {
            onGeoArrival(event, from, lat2, lon2);
        }).onExit((event, at, lat1, lon1) -> {
            onGeoDeparture(event, at, lat1, lon1);
        }).build();
        geoFences.put(key, onfence);
        return onfence;
    }

    public PendingIntent buildSleepEventIntent(String eventId, boolean showArg) {
        Intent intent = new Intent("com.transsion.kolun.assistant.smartsubscript.ACTION_SLEEP_EVENT_TRIGGER");
        // The identifier takes part in intent matching. Each event id and edge therefore gets its
        // own PendingIntent despite the shared request code 0.
        intent.setIdentifier(eventId + (showArg ? "_show" : "_dismiss"));
        Bundle bundle = new Bundle();
        bundle.putString("scene_event_id", eventId);
        bundle.putBoolean("sleep_scene_show", showArg);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, and
        // FLAG_IMMUTABLE stops whoever sends it from altering the intent.
        return PendingIntent.getBroadcast(getHost().getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
