/*
 * Loads the subscription events of smart cards, registers each one with a rule helper chosen by
 * its event type, and decides when a card should be shown. System events arrive through onEvent
 * and are routed to the time, scene, device-state, message or context helper. Callback methods
 * identify an event by its trigger string and look it up in eventDataMap. onSmartEventAction
 * records the event's matched flag, evaluates the card's condition expression over the flags of
 * all its events, and calls listeners only when the card's stored show state changes.
 * loadSmartSubscript must have filled eventDataMap before any callback can find an event.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.BatteryLevelChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothDeviceConnectStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.CardShownScreenEvent;
import com.transsion.kolun.assistant.common.components.event.ChargerStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.CloudCardStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.DataConnectionStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.DataSwitchEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalCardStatusChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ModuleAbilityEvent;
import com.transsion.kolun.assistant.common.components.event.PoiEvent;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;
import com.transsion.kolun.assistant.common.components.event.SmsEvent;
import com.transsion.kolun.assistant.common.components.event.SmsIntentEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.WifiStateChangedEvent;
import com.transsion.kolun.assistant.smartsubscript.SmartEventActionReceiver;
import com.transsion.kolun.cardtemplate.bean.base.CloudCardId;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionEvent;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionEventData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartSubscriptManager implements RulerCallback, SmartEventActionReceiver.ActionCallback {

    private static final String TAG = "SmartSubscriptManager";


    /**
     * Supplies each card's subscription events and titles, and also the card name, which
     * onSmartEventAction uses as the condition expression.
     */
    public final SubscriptionDataProvider cardDataProvider;

    /**
     * Copy-on-write, so notifySmartCardShow iterates a snapshot, and a listener can add or remove
     * listeners during its callback without breaking the loop.
     */
    public final List<CardStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holds the ids from the latest updateSmartSubscript call. Reload and stop both loop over this
     * list, not over eventDataMap.
     */
    public final List<Long> cardIds = new ArrayList<>();

    /**
     * Holds the last show state per card. A missing key means no state is recorded, which
     * notifySmartCardShow treats differently from false.
     */
    public final Map<CloudCardId, Boolean> cardShowStates = new ConcurrentHashMap<>();
    /**
     * Maps event id to event data. loadSmartSubscript fills it, stopSmartSubscript removes each
     * card's events, and every trigger callback resolves its string here.
     */
    public final Map<String, SubscriptionEventData> eventDataMap = new ConcurrentHashMap<>();

    public final TimeRulerHelper timeHandler;
    public final MessageRulerHelper messageHandler;

    public final SceneRulerHelper sceneHandler;

    public final CardEventRuler deviceStateHandler;

    public final ContextRulerHelper contextHandler;

    public final Context context;
    public final Handler handler;
    /**
     * Lists the types that have a helper, matching the switch cases below: 1 time, 2 scene, 4
     * device state, 8 message purpose, 9 context awareness.
     */
    public static final int[] EVENT_TYPES = new int[]{1, 2, 4, 8, 9};


    public SmartSubscriptManager(Context context, Handler handler, SubscriptionDataProvider cardDataProvider) {
        this.context = context;
        this.cardDataProvider = cardDataProvider;
        this.handler = handler;
        // Each helper is built with this manager, so it can call back into it.
        timeHandler = new TimeRulerHelper(this);
        sceneHandler = new SceneRulerHelper(this);
        deviceStateHandler = new CardEventRuler(this);
        messageHandler = new MessageRulerHelper(this);
        contextHandler = new ContextRulerHelper(this);

        // Registers this object as the receiver's ActionCallback. The receiver instance is not
        // stored in a field.
        new SmartEventActionReceiver().setCallback(this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * An empty expression checks only event id "0". Otherwise the bracket-level evaluator hands
     * each piece to isAllSubscriptionSupported, which evaluates it again and resolves single ids
     * through isSmartEventValid against dataMap, not against eventDataMap.
     */
    public boolean isAllSubscriptionEventSupported(Map<String, SubscriptionEventData> dataMap, String exp) {
        boolean result = TextUtils.isEmpty(exp) ? isSmartEventValid(dataMap, "0") : SmartEventConditionEvaluator.evaluateExpressionWithBrackets(exp, it -> isAllSubscriptionSupported(dataMap, it));
        Logger.info(TAG, "isAllSubscriptionEventSupported => [" + result + "] : full exp = \"" + exp);
        return result;
    }

    private boolean isAllSubscriptionSupported(Map<String, SubscriptionEventData> dataMap, String eventDataId) {
        return SmartEventConditionEvaluator.evaluateExpression(eventDataId, it -> isSmartEventValidForMap(dataMap, it));
    }

    private boolean isSmartEventValidForMap(Map<String, SubscriptionEventData> dataMap, String eventDataId) {
        return isSmartEventValid(dataMap, eventDataId);
    }

    /**
     * Returns false for an empty map or for an id with no entry, and otherwise defers to
     * isSubscriptionEventSupported. Example: a map holding only "1", with id "0", gives false.
     */
    public final boolean isSmartEventValid(Map<String, SubscriptionEventData> dataMap, String eventDataId) {
        if (dataMap.isEmpty()) {
            return false;
        }

        SubscriptionEventData eventData = dataMap.get(eventDataId);
        boolean validity = eventData != null && isSubscriptionEventSupported(eventData);
        Logger.debug(TAG, "isSmartEventValid: eventDataId = \"" + eventDataId + ", isValid = " + validity);
        return validity;
    }

    /**
     * Uses the same two-level evaluation as isAllSubscriptionEventSupported, but the ids resolve
     * through isShowConditionMatch, so the result reflects the recorded matched flags. An empty
     * expression checks id "0" and skips the info log.
     */
    public final boolean isAllTriggerConditionMet(CloudCardId cloudCardId, String exp) {
        if (TextUtils.isEmpty(exp)) {
            return isShowConditionMatch(cloudCardId, "0");
        }
        boolean result = SmartEventConditionEvaluator.evaluateExpressionWithBrackets(exp, it -> isAllTriggerConditionMetById(cloudCardId, it));
        Logger.info(TAG, "isAllTriggerConditionMet => [" + result + "] : full exp = \"" + exp + "\", cloudCardId=" + cloudCardId);
        return result;
    }

    private boolean isAllTriggerConditionMetById(
            CloudCardId cloudCardId, String it) {
        return SmartEventConditionEvaluator.evaluateExpression(it, eventDataId -> isShowConditionMatchById(cloudCardId, eventDataId));
    }

    private boolean isShowConditionMatchById(CloudCardId cloudCardId, String eventDataId) {
        return isShowConditionMatch(cloudCardId, eventDataId);
    }

    /**
     * The key is the card id's string form, then an underscore, then the event id. A missing entry
     * and an unmet condition both give false.
     */
    public final boolean isShowConditionMatch(CloudCardId cloudCardId, String eventDataId) {
        SubscriptionEventData eventData = eventDataMap.get(cloudCardId + "_" + eventDataId);
        boolean matched = eventData != null && eventData.isShowConditionMet();
        Logger.debug(TAG, "isShowConditionMatch: eventDataId = \"" + eventDataId + "\", isMatch = " + matched);
        return matched;
    }

    /**
     * Type 9 with context-awareness data is decided by the context helper. Every other case,
     * including type 9 without that data, is true only when the type is in EVENT_TYPES. Example:
     * type 3 gives false, and type 9 with null awareness gives true.
     */
    public boolean isSubscriptionEventSupported(SubscriptionEventData eventData) {
        Logger.info(TAG, "isSubscriptionEventSupported : " + eventData);


        SubscriptionEvent event = eventData.getEventData();
        int eventType = eventData.getEventType();
        if (eventType == 9 && event != null && event.getContextAwareness() != null) {
            return contextHandler.isSupported(event.getContextAwareness());
        }

        return Arrays.stream(EVENT_TYPES).anyMatch(it -> isEventTypeMatch(eventType, it));
    }

    public static boolean isEventTypeMatch(int eventType, int type) {
        return type == eventType;
    }

    /**
     * Goes straight to the device-state helper. This manager keeps no state for control changes.
     */
    public void onCardControlValueUpdated(int cardType, List<Long> cardIds, boolean checked) {
        Logger.info(TAG, "onCardControlValueUpdated: cardType=" + cardType + " cardIds=" + cardIds + " show=" + checked);
        deviceStateHandler.onCardControlChanged(cardType, cardIds, checked);
    }

    /**
     * A null event is ignored after logging. Otherwise the card type and id are wrapped in a
     * CloudCardId for the helper.
     */
    public void notifyCloudCardStatusChanged(CloudCardStateChangedEvent event) {
        Logger.infoIf(DebugOverrides.isAssistantDebuggable(), TAG, "notifyCloudCardStatusChanged => event=" + event);
        if (event == null) {
            return;
        }

        deviceStateHandler.onCloudCardStateChanged(new CloudCardId(event.getCardType(), event.getCardId()), event.getState());
    }

    /**
     * Handles three cases. If the new state equals the stored one, nothing happens. If no state is
     * stored and the request is hide, false is stored but no listener is called. In every other
     * case the state is stored and listeners run. Example: unknown to true notifies, true to true
     * is dropped, and unknown to false is stored silently.
     */
    public final void notifySmartCardShow(CloudCardId cloudCardId, boolean show) {
        Boolean isStateShow = cardShowStates.get(cloudCardId);
        if (isStateShow != null && isStateShow == show) {
            Logger.debug(TAG, "notifySmartCardShow : card already " + (show ? "showing" : "hiding"));
            return;
        }
        if (isStateShow == null && !show) {
            Logger.debug(TAG, "notifySmartCardShow : card not show, and no need to show");
            cardShowStates.put(cloudCardId, false);
            return;
        }

        Logger.info(TAG, "notifySmartCardShow: cardId = " + cloudCardId + ", show = " + show);

        cardShowStates.put(cloudCardId, show);
        // Listeners run after the state is stored, so getShowingCardIds called from a listener
        // already sees the new state.
        listeners.forEach(it -> notifyCardListener(cloudCardId, show, it));
    }

    public static void notifyCardListener(CloudCardId cloudCardId, boolean show, CardStateListener it) {
        it.onCardShowChanged(cloudCardId.getCardType(), cloudCardId.getCardId(), show);
    }

    /**
     * Each event reaches at most one handler, the first whose instanceof test matches. Events of
     * any other type are dropped without logging.
     */
    public void onEvent(EventBus.Event event) {

        if (event instanceof TimeTickEvent || event instanceof TimeChangedEvent) {
            handleTimeEvent();
        } else if (event instanceof SmsIntentEvent) {
            handleIntentEvent((SmsIntentEvent) event);
        } else if (event instanceof WifiStateChangedEvent) {
            handleWifiStateChangedEvent((WifiStateChangedEvent) event);
        } else if (event instanceof DataConnectionStateChangedEvent) {
            handleDataConnectionStateChangedEvent((DataConnectionStateChangedEvent) event);
        } else if (event instanceof DataSwitchEvent) {
            handleDataSwitchEvent((DataSwitchEvent) event);
        } else if (event instanceof BluetoothDeviceConnectStateChangedEvent) {
            handleBluetoothDeviceConnectStateChangedEvent((BluetoothDeviceConnectStateChangedEvent) event);
        } else if (event instanceof ChargerStateChangedEvent) {
            handleChargerStateChangedEvent((ChargerStateChangedEvent) event);
        } else if (event instanceof BatteryLevelChangedEvent) {
            handleBatteryLevelChangedEvent((BatteryLevelChangedEvent) event);
        } else if (event instanceof SleepEvent) {
            handleSleepEvent((SleepEvent) event);
        } else if (event instanceof PoiEvent) {
            handlePoiEvent((PoiEvent) event);
        } else if (event instanceof CardShownScreenEvent) {
            handleCardShownScreenEvent((CardShownScreenEvent) event);
        } else if (event instanceof SmsEvent) {
            handleNewMessageEvent((SmsEvent) event);
        } else if (event instanceof BluetoothStateChangedEvent) {
            handleBluetoothStateChangedEvent((BluetoothStateChangedEvent) event);
        } else if (event instanceof LocalCardStatusChangedEvent) {
            handleLocalCardStatusChangedEvent((LocalCardStatusChangedEvent) event);
        } else if (event instanceof ModuleAbilityEvent) {
            handleModuleAbilityEvent((ModuleAbilityEvent) event);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is called once per
     * change.
     */
    public void addListener(CardStateListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CardStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The id list is replaced at once, but showing is deferred by 1000 ms on handler while hiding
     * runs immediately. The delayed reload reads cardIds when it runs, so another update within
     * that second changes which ids get loaded.
     */
    public void updateSmartSubscript(int cardType, boolean show, List<Long> cardIds) {
        this.cardIds.clear();
        this.cardIds.addAll(cardIds);
        if (show) {
            handler.postDelayed(() -> reloadSmartSubscript(cardType), 1000L);
        } else {
            stopAllSmartSubscript(cardType);
        }
    }

    private void reloadSmartSubscript(int cardType) {
        reloadAllSmartSubscript(cardType);
    }

    public final void reloadAllSmartSubscript(int cardType) {
        Logger.debug(TAG, "reloadAllSmartSubscript : cardType=" + cardType + " list=" + this.cardIds);
        for (Long id : this.cardIds) {
            loadSmartSubscript(cardType, id);
        }
    }

    /**
     * Does nothing when there is no provider or it returns no events. Entries that are null, or
     * whose payload is null, are skipped.
     */
    public void loadSmartSubscript(int cardType, long cardId) {
        SubscriptionDataProvider dataCallback = this.cardDataProvider;
        if (dataCallback == null) {
            return;
        }

        List<SubscriptionEventData> subscriptionEvents = dataCallback.getSubscriptionEvents(cardType, cardId);
        if (subscriptionEvents == null || subscriptionEvents.isEmpty()) {
            return;
        }

        for (SubscriptionEventData eventData : subscriptionEvents) {
            if (eventData == null) {
                continue;
            }

            SubscriptionEvent subscriptionEvent = eventData.getEventData();
            if (subscriptionEvent == null) {
                continue;
            }

            String eventId = eventData.getEventId();
            int eventType = eventData.getEventType();
            // Entries are keyed by the bare event id. A second event with the same id replaces the
            // first. The event is stored before its trigger is added, because addTrigger checks the
            // condition and reports a match at once.
            eventDataMap.put(eventId, eventData);
            // Unknown types register no trigger but are still stored in eventDataMap above.
            switch (eventType) {
                case 1:
                    timeHandler.addTrigger(eventId, subscriptionEvent.getTime());
                    break;

                case 2:
                    sceneHandler.addTrigger(eventId, subscriptionEvent.getScene());
                    break;

                case 4:
                    deviceStateHandler.addTrigger(eventId, subscriptionEvent.getEvent());
                    break;

                case 8:
                    messageHandler.addPurposeTrigger(eventId, subscriptionEvent.getPurpose());
                    break;

                case 9:
                    contextHandler.addContextTrigger(eventId, subscriptionEvent.getContextAwareness());
                    break;
            }
        }
    }


    /**
     * Loops over the same cardIds list as reloadAllSmartSubscript, so it stops only the ids from
     * the latest update.
     */
    public final void stopAllSmartSubscript(int cardType) {
        Logger.debug(TAG, "stopAllSmartSubscript : cardType=" + cardType + " list=" + this.cardIds);
        for (Long id : this.cardIds) {
            stopSmartSubscript(cardType, id);
        }
    }

    /**
     * The show state is removed before any early return. After this, the next show for the card
     * notifies listeners again, and a hide is stored silently.
     */
    public void stopSmartSubscript(int cardType, long cardId) {
        Logger.info(TAG, "stopSmartSubscript: cardType=" + cardType + ", cardId=" + cardId);
        cardShowStates.remove(new CloudCardId(cardType, cardId));

        SubscriptionDataProvider eventCallback = cardDataProvider;
        if (eventCallback == null) {
            Logger.error(TAG, "stopSmartSubscript: null callback");
            return;
        }

        // The events are fetched from the provider again rather than taken from eventDataMap, and
        // are matched to map entries only by event id.
        List<SubscriptionEventData> eventDataList = eventCallback.getSubscriptionEvents(cardType, cardId);
        if (eventDataList == null || eventDataList.isEmpty()) {
            Logger.error(TAG, "stopSmartSubscript: empty event data");
            return;
        }

        for (SubscriptionEventData eventData : eventDataList) {
            if (eventData == null) {
                continue;
            }

            String eventId = eventData.getEventId();
            // Clearing the flag means that a later match for this event counts as a change in
            // onSmartEventAction.
            eventData.setShowConditionMet(false);

            int eventType = eventData.getEventType();
            switch (eventType) {
                case 1:
                    timeHandler.removeTrigger(eventId);
                    break;

                case 2:
                    sceneHandler.removeTrigger(eventId);
                    break;

                case 4:
                    deviceStateHandler.removeTrigger(eventId);
                    break;

                case 8:
                    messageHandler.removePurposeTrigger(eventId);
                    break;

                case 9:
                    contextHandler.removeContextTrigger(eventId);
                    break;
            }

            // Runs after the trigger removal for every type, including types with no helper, just
            // as loadSmartSubscript stores every type.
            eventDataMap.remove(eventId);
        }


    }

    /**
     * Both time tick and time change events land here, and all time triggers are rechecked.
     */
    public final void handleTimeEvent() {
        Logger.debug(TAG, "handleTimeEvent");
        timeHandler.checkAllListeners();
    }

    public final void handleIntentEvent(SmsIntentEvent event) {
        Logger.debug(TAG, "handleIntentEvent:intent=" + event.getIntent() + " model=" + event.getModel());
        messageHandler.handleSmsIntent(event);
    }

    public final void handleWifiStateChangedEvent(WifiStateChangedEvent event) {
        Logger.debug(TAG, "handleWifiStateChangedEvent:event getState=" + event.getState());
        deviceStateHandler.onWifiStateChanged(event);
    }

    public final void handleDataConnectionStateChangedEvent(DataConnectionStateChangedEvent event) {
        Logger.debug(TAG, "handleDataConnectionStateChangedEvent:event getState=" + event.getState());
        deviceStateHandler.onDataConnectionStateChanged();
    }

    public final void handleDataSwitchEvent(DataSwitchEvent event) {
        Logger.debug(TAG, "handleDataSwitchEvent:event isDataSwitchEnable=" + event.isDataSwitchEnable());
        deviceStateHandler.onDataSwitch();
    }

    public final void handleBluetoothDeviceConnectStateChangedEvent(BluetoothDeviceConnectStateChangedEvent event) {
        Logger.debug(TAG, "handleBluetoothDeviceConnectStateChangedEvent:event isConnected=" +
                event.isConnected() + " getDeviceClass=" + event.getDeviceClass() + " getMajorDeviceClass=" + event.getMajorDeviceClass());
        deviceStateHandler.onBluetoothDeviceConnectStateChanged(event);
    }

    public final void handleBluetoothStateChangedEvent(BluetoothStateChangedEvent event) {
        Logger.debug(TAG, "handleBluetoothStateChangedEvent:event getState=" + event.getState());
        // Only states other than STATE_ON are forwarded, so turning Bluetooth on triggers nothing
        // here.
        if (event.getState() != BluetoothAdapter.STATE_ON) {
            deviceStateHandler.onBluetoothStateDisabled();
        }
    }

    public final void handleChargerStateChangedEvent(ChargerStateChangedEvent event) {
        Logger.debug(TAG, "handleChargerStateChangedEvent:event isCharging=" + event.isCharging());
        deviceStateHandler.onChargerStateChanged(event);
    }

    public final void handleBatteryLevelChangedEvent(BatteryLevelChangedEvent event) {
        Logger.debug(TAG, "handleBatteryLevelChangedEvent:event getLevel=" + event.getLevel());
        deviceStateHandler.onBatteryLevelChanged(event);
    }

    public final void handleSleepEvent(SleepEvent event) {
        Logger.debug(TAG, "handleSleepEvent :event =" + event);
        sceneHandler.onSleepEvent(event);
    }

    public final void handlePoiEvent(PoiEvent event) {
        Logger.debug(TAG, "handlePoiEvent:event mPoiType=" + event.mPoiType + " mCurrentStatus=" + event.mCurrentStatus + " mSwitchStatus=" + event.mSwitchStatus);
        sceneHandler.onPoiEvent(event);
    }

    public final void handleCardShownScreenEvent(CardShownScreenEvent event) {
        boolean isInCardShowScreen = event.isInCardShowScreen();
        Logger.debug(TAG, "handleCardShownScreenEvent:event isInCardShowScreen=" + isInCardShowScreen);
        // Leaving the card screen is logged but not forwarded.
        if (isInCardShowScreen) {
            timeHandler.onCardShown();
            deviceStateHandler.onCardShownScreen();
        }
    }

    public final void handleNewMessageEvent(SmsEvent event) {
        Logger.debug(TAG, "handleNewMessageEvent:event=" + event);
        messageHandler.handleSmsEvent(event);
    }

    public final void handleLocalCardStatusChangedEvent(LocalCardStatusChangedEvent event) {
        Logger.debug(TAG, "handleLocalCardStatusChangedEvent:event id=" + event.getCardId() +
                "; visibility=" + !event.isInvisible());
        deviceStateHandler.onLocalCardStatusChanged(event.getCardId(), event.isInvisible());
    }

    public final void handleModuleAbilityEvent(ModuleAbilityEvent event) {
        Logger.debug(TAG, "handleModuleAbilityEvent: " + event);
        contextHandler.handleModuleAbility(event);
    }


    /**
     * Does nothing when the trigger is unknown or its event has no card id. The call with true
     * comes before the call with false for the same single card id.
     */
    @Override
    public void dismissSmartCard(String trigger) {
        SubscriptionEventData eventData = eventDataMap.get(trigger);
        if (eventData != null) {
            CloudCardId cloudCardId = eventData.getCloudCardId();
            if (cloudCardId != null) {

                //模拟点击事件,干掉智能卡片
                long cardId = cloudCardId.getCardId();
                deviceStateHandler.onCardControlChanged(cloudCardId.getCardType(), Collections.singletonList(cardId), true);
                deviceStateHandler.onCardControlChanged(cloudCardId.getCardType(), Collections.singletonList(cardId), false);
            }
        }
    }

    /**
     * Returns null for an unknown trigger. Otherwise it returns the event's card id, which may
     * itself be null.
     */
    @Override
    public CloudCardId getCloudCardId(String trigger) {
        SubscriptionEventData eventData = eventDataMap.get(trigger);
        if (eventData == null) {
            Logger.error(TAG, "getCloudCardId : no card map to this event = " + trigger);
            return null;
        }
        return eventData.getCloudCardId();
    }

    /**
     * Compares the flag first, so a repeat of the same result does nothing. It sets the flag
     * before checking the card id, so a missing card id still records the result. The provider's
     * card name becomes the expression for isAllTriggerConditionMet, which reads the flag just
     * set. Example: flag false, isMatch true and the expression true leads to
     * notifySmartCardShow(card, true).
     */
    @Override
    public void onSmartEventAction(String trigger, boolean isMatch) {
        SubscriptionEventData eventData = eventDataMap.get(trigger);
        if (eventData == null) {
            Logger.warn(TAG, "onSmartEventAction : no card map to this event = " + trigger);
            return;
        }
        if (eventData.isShowConditionMet() == isMatch) {
            Logger.debugIf(DebugOverrides.isAssistantDebuggable(), TAG, "onSmartEventAction : event = " + trigger + ",  Already triggered to " + (isMatch ? "show" : "hide"));
            return;
        }

        eventData.setShowConditionMet(isMatch);
        CloudCardId cloudCardId = eventData.getCloudCardId();
        if (cloudCardId == null) {
            Logger.warn(TAG, "onSmartEventAction : CloudCardId null");
            return;
        }

        Logger.info(TAG, "onSmartEventAction: eventId=" + trigger + ", showCard=" + isMatch);
        String cardName = cardDataProvider.getCardName(cloudCardId.getCardType(), cloudCardId.getCardId());
        boolean isShow = isAllTriggerConditionMet(cloudCardId, cardName);

        notifySmartCardShow(cloudCardId, isShow);

    }

    /**
     * Returns true only when the trigger is known and its recorded flag already equals isMatch. An
     * unknown trigger gives false.
     */
    @Override
    public boolean isSmartEventStateMatch(String trigger, boolean isMatch) {
        SubscriptionEventData eventData = eventDataMap.get(trigger);
        if (eventData == null) {
            Logger.error(TAG, "isSmartEventStateMatch : no card map to this event = " + trigger);
            return false;
        }
        if (eventData.isShowConditionMet() == isMatch) {
            Logger.debug(TAG, "isSmartEventStateMatch : event=" + trigger + ",  Already triggered, show = " + isMatch);
            return true;
        }
        return false;
    }

    /**
     * The trigger action needs a non-empty bundle, a known trigger and the
     * "cloud_smart_event_show" key, and does nothing without all three. The sleep action passes
     * the bundle to the scene helper with no null or empty check.
     */
    @Override
    public void onAction(String trigger, Bundle extras, String action) {
        if ("com.transsion.kolun.assistant.smartsubscript.ACTION_SMART_EVENT_TRIGGER".equals(action)) {

            if (extras == null || extras.isEmpty()) {
                Logger.warn(TAG, "onAction Error : empty bundle");
                return;
            }

            SubscriptionEventData eventData = eventDataMap.get(trigger);
            if (eventData == null) {
                return;
            }
            if (extras.containsKey("cloud_smart_event_show")) {
                boolean cloud_smart_event_show = extras.getBoolean("cloud_smart_event_show");
                Logger.info(TAG, "ACTION_SMART_EVENT_TRIGGER : eventId = " + trigger + " show = " + cloud_smart_event_show);
                onSmartEventAction(trigger, cloud_smart_event_show);
            }
        }

        if ("com.transsion.kolun.assistant.smartsubscript.ACTION_SLEEP_EVENT_TRIGGER".equals(action)) {
            sceneHandler.restoreSleepScene(extras);
        }

    }

    /**
     * Called only from notifySmartCardShow, with the card type, the card id and the new show
     * state.
     */
    public interface CardStateListener {
        void onCardShowChanged(int cardType, long cardId, boolean show);
    }

    /**
     * Builds a new list of ids of the given type whose stored state is true. Example:
     * {(1,10)=true, (1,11)=false, (2,12)=true} with type 1 gives [10]. The order follows map
     * iteration.
     */
    public List<Long> getShowingCardIds(int cardType) {
        List<Long> cardIds = new ArrayList<>();
        for (Map.Entry<CloudCardId, Boolean> entry : cardShowStates.entrySet()) {
            CloudCardId cloudCardId = entry.getKey();
            Boolean showing = entry.getValue();
            if (cloudCardId == null || cloudCardId.getCardType() != cardType) {
                continue;
            }
            if (showing != null && showing) {
                cardIds.add(cloudCardId.getCardId());
            }

        }
        return cardIds;
    }

    /**
     * Delegates to the provider and adds nothing.
     */
    @Override
    public Map<Long, String> getCardTitles(int cardType, Map<Long, String> cardIds) {
        return cardDataProvider.getCardTitles(cardType, cardIds);
    }
}
