/*
 * Decides when subscribed card triggers should be shown or dismissed, based on Wi-Fi, mobile data,
 * Bluetooth connections, battery and charging, local card visibility and cloud card states.
 * onTriggerChanged sorts each event ID into one of the ID sets by its first genre and evaluates it
 * once against the current device state; the on...Changed callbacks later walk the matching set
 * and rerun the same handle...Condition methods. Results go out through notifyEventTrigger, or
 * through scheduleEventAlarm for delayed cloud card conditions. Cloud card triggers are indexed in
 * cardAssociatedEvents by the card parsed from their condition strings, and cardStates keeps the
 * last reported state of each card. onTriggerRemoved takes an ID out of every set and the index.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.BatteryLevelChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothDeviceConnectStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ChargerStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.WifiStateChangedEvent;
import com.transsion.kolun.cardtemplate.bean.base.CloudCardId;
import com.transsion.kolun.cardtemplate.subscription.SubInfoEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CardEventRuler extends SmartEventRegistry<SubInfoEvent> {
    /**
     * IDs of first-genre-1 triggers; Wi-Fi triggers (second genre 1) and mobile data triggers
     * (second genre 2) share this set, so each listener filters by second genre.
     */
    public final HashSet<String>  dataNetCards = new HashSet<>();
    /**
     * IDs of first-genre-2 triggers, added whatever their second genre is; only second genre 1 is
     * ever evaluated.
     */
    public final HashSet<String>  bluetoothCards = new HashSet<>();
    /**
     * IDs of first-genre-3 triggers; as with Bluetooth, only second genre 1 is evaluated.
     */
    public final HashSet<String>  batteryCards = new HashSet<>();
    /**
     * IDs of first-genre-4 triggers, read by onLocalCardStatusChanged and
     * getRelatedEventIdForControlCard.
     */
    public final HashSet<String>  localCards = new HashSet<>();
    /**
     * Maps each cloud card to the event IDs whose show or dismiss condition names it;
     * removeCardAssociatedEvent drops a card's set once it becomes empty.
     */
    public final Map<CloudCardId, HashSet<String>> cardAssociatedEvents = new ConcurrentHashMap<>();
    /**
     * Last reported state per cloud card. State 4 removes the entry, so a missing key means either
     * no report yet or state 4.
     */
    public final Map<CloudCardId, Integer> cardStates = new ConcurrentHashMap<>();

    public CardEventRuler(RulerCallback callback) {
        super(4, callback);
    }
    @Override
    public void onTriggerChanged(String eventId) {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "startListenerRuler: eventId =" + eventId);
        SubInfoEvent subInfoEvent = getTrigger(eventId);
        if (subInfoEvent == null) return;
        Logger.debug(TAG, "startListenerRuler: subInfoEvent =" + subInfoEvent);
        switch (subInfoEvent.getFirstGenre()) {
            case 1:
                // Added before the second-genre branch, so a second genre other than 1 or 2 stays
                // tracked but is never evaluated.
                dataNetCards.add(eventId);
                if (subInfoEvent.getSecondGenre() == 1) {
                    int wifiState = getWifiState();
                    Logger.debug(TAG, "startListenerRuler: wifiState =" + wifiState);
                    handleWifiCondition(eventId, subInfoEvent, wifiState);
                } else if (subInfoEvent.getSecondGenre() == 2) {
                    handleDataCondition(eventId, subInfoEvent);
                }
                break;
            case 2:
                bluetoothCards.add(eventId);
                if (subInfoEvent.getSecondGenre() != 1)break;
                boolean isBluetoothEnable = isBluetoothEnabled();
                Logger.debug(TAG, "startListenerRuler: isBluetoothEnable =" + isBluetoothEnable);
                // With the adapter off the trigger is dismissed without asking for connection
                // state.
                if (!isBluetoothEnable) {
                    notifyEventTrigger(TAG, eventId, false);
                } else {
                    boolean[] bluetoothStateArray = null;
                    // When the service is absent the array stays null and the check below skips
                    // evaluation.
                    BluetoothStateProvider bluetoothStateProvider = ServiceHub.getInstance().getService(BluetoothStateProvider.class);
                    if (bluetoothStateProvider != null) {
                        bluetoothStateArray = bluetoothStateProvider.getBluetoothGenreConnectState(getHost().getContext().getPackageName(), subInfoEvent.getThirdGenre(), subInfoEvent.getFourthGenre());
                    }
                    // The array must hold exactly two flags: whether a device of the third/fourth
                    // genre classes matches, and whether it is connected. Any other result leaves
                    // the trigger unevaluated until a later Bluetooth broadcast.
                    if (bluetoothStateArray == null || bluetoothStateArray.length != 2) break;
                    boolean isDeviceMatch = bluetoothStateArray[0];
                    boolean isConnected = bluetoothStateArray[1];
                    Logger.debug(TAG, "startListenerRuler: isDeviceMatch =" + isDeviceMatch + " isConnected=" + isConnected);
                    // With no matching device nothing is notified, so whatever was last notified
                    // for this trigger stays in effect.
                    if (isDeviceMatch) {
                        handleBluetoothCondition(eventId, subInfoEvent, isConnected);
                    }
                }
                break;
            case 3:
                batteryCards.add(eventId);
                if (subInfoEvent.getSecondGenre() != 1)break;
                // Both values are read fresh from BatteryManager; without a context both are -1,
                // and status -1 meets neither required state in isBatteryConditionMatch.
                int currentLevel = getBatteryLevel();
                int state = getBatteryStatus();
                Logger.debug(TAG, "startListenerRuler: currentLevel =" + currentLevel + " state=" + state);
                handleBatteryCondition(eventId, subInfoEvent, state, currentLevel);
                break;
            case 4:
                localCards.add(eventId);
                // Local triggers start dismissed; only onLocalCardStatusChanged or
                // onCardControlChanged can show them later.
                getHost().dismissSmartCard(eventId);
                break;
            case 5:
                // Each extend string has the form type_id_action_delay; either one may parse to
                // null.
                CloudCardId showCondCardId = parseCloudCardId(subInfoEvent.getShowConditionExtend());
                CloudCardId disCondCardId = parseCloudCardId(subInfoEvent.getDisConditionExtend());

                // Indexed under both cards, so a state change of either one re-evaluates this
                // trigger.
                cacheCardAssociatedEvent(eventId, showCondCardId);
                cacheCardAssociatedEvent(eventId, disCondCardId);
                // ConcurrentHashMap 不接受 null 键，未解析出卡片时不查询状态
                handleCloudCardCondition(showCondCardId, showCondCardId == null ? null : cardStates.get(showCondCardId), eventId, false);
                // Both calls pass isEvent false, so matching uses the cached-state rules of
                // isCloudCardConditionMatch; a card with no cached state returns early, and the
                // trigger waits for onCloudCardStateChanged.
                handleCloudCardCondition(disCondCardId, disCondCardId == null ? null : cardStates.get(disCondCardId), eventId, false);

                break;
        }
    }

    /**
     * Removes eventId from every card's set and drops sets left empty; removing map entries during
     * entrySet iteration is allowed because ConcurrentHashMap iterators are weakly consistent.
     */
    public final void removeCardAssociatedEvent(String eventId) {
        for (Map.Entry<CloudCardId, HashSet<String>> entry : cardAssociatedEvents.entrySet()) {
            HashSet<String> eventIds = entry.getValue();
            if (eventIds == null || !eventIds.contains(eventId)) continue;
            eventIds.remove(eventId);
            if (eventIds.isEmpty()) {
                cardAssociatedEvents.remove(entry.getKey());
            }
        }
    }

    @Override
    public void onTriggerRemoved(String eventId) {
        // Clears the ID from all four sets and the cloud card index without calling getTrigger, so
        // it works whatever category the trigger had; removing an absent ID changes nothing.
        Logger.debug("EventRulerHelper", "stopListenerRuler: eventId =" + eventId);
        dataNetCards.remove(eventId);
        bluetoothCards.remove(eventId);
        batteryCards.remove(eventId);
        localCards.remove(eventId);
        removeCardAssociatedEvent(eventId);
    }
    /**
     * Takes the level from the broadcast but reads the charging status again from BatteryManager
     * before re-evaluating each second-genre-1 battery trigger.
     */
    public void onBatteryLevelChanged(BatteryLevelChangedEvent event) {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onBatteryLevelChangedEvent:mFirstGenreNetCards size=" + batteryCards.size());
        batteryCards.forEach(eventId -> {
            SubInfoEvent subInfoEvent = getTrigger(eventId);
            Logger.debug(TAG, "onBatteryLevelChangedEvent:subInfoEvent =" + subInfoEvent);
            if (subInfoEvent == null)return;
            if (subInfoEvent.getSecondGenre() == 1) {
                int currentLevel = event.getLevel();
                int state = getBatteryStatus();
                handleBatteryCondition(eventId, subInfoEvent, state, currentLevel);
            }
        });
    }

    /**
     * The third genre selects the required charging status; if the current status does not fit,
     * nothing is notified. The show condition wins: when both match, only show is sent; when
     * neither matches, nothing is sent. Example: show condition 3 with range 20 and level 15 gives
     * 15 < 20, so true, and the card is shown whatever the dismiss result.
     */
    public final void handleBatteryCondition(String eventId, SubInfoEvent subInfoEvent, int state, int currentLevel) {
        if (!isBatteryConditionMatch(subInfoEvent.getThirdGenre(), state)) {
            return;
        }
        String TAG = "EventRulerHelper";
        boolean showCondResult = matchLevelCondition(subInfoEvent.getShowCondition(), currentLevel, subInfoEvent.getShowExtraRange());
        boolean disCondResult = matchLevelCondition(subInfoEvent.getDisCondition(), currentLevel, subInfoEvent.getDisExtraRange());
        if (showCondResult) {
            notifyEventTrigger(TAG, eventId, true);
        } else if (disCondResult) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }

    public void onCloudCardStateChanged(CloudCardId cloudCardId, int newState) {
        // Read before the cache is updated, so the duplicate-exposure check below compares with
        // the previous state.
        Integer oldState = cardStates.get(cloudCardId);
        if (newState == 4) {
            cardStates.remove(cloudCardId);
        } else {
            cardStates.put(cloudCardId, newState);
        }
        // The cache is updated before this lookup, so a state is remembered even when no trigger
        // names the card yet, and a trigger registered later can use it.
        HashSet<String> eventIds = cardAssociatedEvents.get(cloudCardId);
        if (eventIds == null || eventIds.isEmpty()) return;
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onCloudCardStateChanged => cloudCardId=" + cloudCardId + "; newState=" + newState);

        // 卡片已处于曝光状态时，忽略重复的曝光事件
        if (newState == 2 && oldState != null && oldState == 2) {
            Logger.debug(TAG, cloudCardId + " : already exposed, ignore => STATE_EXPOSING_EVENT");
            return;
        }
        // Live changes pass isEvent true, which lets state 4 also satisfy a condition whose action
        // status is 3.
        eventIds.forEach(eventId -> handleCloudCardStateCondition(cloudCardId, newState, eventId));
    }
    /**
     * Only second-genre-1 triggers whose third/fourth genre codes match the broadcast's major
     * class and device class are evaluated; the device class is passed as the minor value.
     */
    public void onBluetoothDeviceConnectStateChanged(BluetoothDeviceConnectStateChangedEvent event) {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onBluetoothDeviceConnectStateChangedEvent:mFirstGenreNetCards size=" + bluetoothCards.size());
        bluetoothCards.forEach(eventId -> {
            SubInfoEvent subInfoEvent = getTrigger(eventId);
            Logger.debug(TAG, "onBluetoothDeviceConnectStateChangedEvent:subInfoEvent =" + subInfoEvent);
            if (subInfoEvent == null)return;
            if (subInfoEvent.getSecondGenre() != 1)return;
            int majorDeviceClass = subInfoEvent.getThirdGenre();
            int minorDeviceClass = subInfoEvent.getFourthGenre();
            if (!isBluetoothDeviceMatch(majorDeviceClass, event.getMajorDeviceClass(), minorDeviceClass, event.getDeviceClass()))return;
            boolean isNowConnected = event.isConnected();
            handleBluetoothCondition(eventId, subInfoEvent, isNowConnected);
        });
    }
    /**
     * Uses the state carried by the broadcast rather than querying WifiManager again.
     */
    public void onWifiStateChanged(WifiStateChangedEvent event) {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onWifiStateChangedEvent:mFirstGenreNetCards size=" + dataNetCards.size());
        dataNetCards.forEach(eventId -> {
            SubInfoEvent subInfoEvent = getTrigger(eventId);
            Logger.debug(TAG, "onWifiStateChangedEvent:subInfoEvent =" + subInfoEvent);
            if (subInfoEvent == null)return;
            if (subInfoEvent.getSecondGenre() != 1)return;
            handleWifiCondition(eventId, subInfoEvent, event.getState());
        });
    }
    /**
     * Both data callbacks carry no state, so refreshDataStateCards reads TelephonyManager again
     * for every data trigger.
     */
    public void onDataSwitch() {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onDataSwitchEvent:mFirstGenreNetCards size=" + dataNetCards.size());
        refreshDataStateCards();
    }
    public void onDataConnectionStateChanged() {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onDataConnectionStateChangedEvent:mFirstGenreNetCards size=" + dataNetCards.size());
        refreshDataStateCards();
    }
    /**
     * The visibility is passed through unchanged; handleLocalCardStatus notifies its inverse.
     */
    public void onLocalCardStatusChanged(long cardId, boolean visibility) {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onLocalCardStatusChanged => cardId=" + cardId + "; visibility=" + !visibility);
        localCards.forEach(eventId -> handleLocalCardStatus(cardId, visibility, eventId));
    }
    public void onCardShownScreen() {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onCardShownScreenEvent");
        refreshAll();
    }
    public void onBluetoothStateDisabled() {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onBluetoothStateDisabled:mFirstGenreNetCards size=" + bluetoothCards.size());
        // Dismisses every second-genre-1 Bluetooth trigger without looking at its show or dismiss
        // conditions.
        bluetoothCards.forEach(this::handleBluetoothDisabled);
    }
    private void handleBluetoothDisabled(String eventId) {
        String TAG = "EventRulerHelper";
        SubInfoEvent subInfoEvent = getTrigger(eventId);
        Logger.debug(TAG, "onBluetoothStateDisabled:subInfoEvent =" + subInfoEvent);
        if (subInfoEvent == null)return;
        if (subInfoEvent.getSecondGenre() != 1)return;
        // 蓝牙关闭时，通知当前事件失效
        notifyEventTrigger(TAG, eventId, false);
    }
    public void onChargerStateChanged(ChargerStateChangedEvent event) {
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "onChargerStateChangedEvent:mFirstGenreNetCards size=" + batteryCards.size());
        batteryCards.forEach(eventId -> handleChargerState(event, eventId));
    }
    /**
     * The third genre picks charging (1) or not charging (2), checked against the broadcast's flag
     * instead of BatteryManager status. If it fits, the same level rules as handleBatteryCondition
     * apply to a freshly read level, with show taking precedence.
     */
    private void handleChargerState(ChargerStateChangedEvent event, String eventId) {
        String TAG = "EventRulerHelper";
        SubInfoEvent subInfoEvent = getTrigger(eventId);
        Logger.debug(TAG, "onChargerStateChangedEvent:subInfoEvent =" + subInfoEvent);
        if (subInfoEvent == null)return;
        if (subInfoEvent.getSecondGenre() != 1)return;
        int targetState = subInfoEvent.getThirdGenre();
        if (!isChargerCondition(targetState, event.isCharging()))return;
        // 是否满足条件取决于电量条件
        int currLevel = getBatteryLevel();
        boolean showCondResult = matchLevelCondition(subInfoEvent.getShowCondition(), currLevel, subInfoEvent.getShowExtraRange());
        boolean disCancelResult = matchLevelCondition(subInfoEvent.getDisCondition(), currLevel, subInfoEvent.getDisExtraRange());
        if (showCondResult) {
            notifyEventTrigger(TAG, eventId, true);
        } else if (disCancelResult) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }

    /**
     * Condition 1 needs WIFI_STATE_ENABLED and condition 2 needs WIFI_STATE_DISABLED, so the
     * enabling, disabling and unknown states, and -1, match neither and nothing is notified. Show
     * wins when both match.
     */
    public final void handleWifiCondition(String eventId, SubInfoEvent mSubInfoEvent, int state) {
        String TAG = "EventRulerHelper";
        boolean showCondResult = isWifiCondition(mSubInfoEvent.getShowCondition(), state);
        boolean disCondResult = isWifiCondition(mSubInfoEvent.getDisCondition(), state);
        if (showCondResult) {
            notifyEventTrigger(TAG, eventId, true);
        } else if (disCondResult) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }

    /**
     * Condition 1 needs a connection and condition 2 needs none; when both conditions hold, only
     * show is notified.
     */
    public final void handleBluetoothCondition(String eventId, SubInfoEvent subInfoEvent, boolean isConnected) {
        String TAG = "EventRulerHelper";
        boolean showCondResult = false;
        boolean disCondResult;
        if (isBluetoothConnectCondition(subInfoEvent.getShowCondition(), isConnected)) {
            // 满足显示条件
            showCondResult = true;
        }
        disCondResult = false;
        if (isBluetoothConnectCondition(subInfoEvent.getDisCondition(), isConnected)) {
            // 满足失效条件
            disCondResult = true;
        }
        if (showCondResult) {
            // 通知事件触发
            notifyEventTrigger(TAG, eventId, true);
        } else if (disCondResult) {
            // 通知事件不触发
            notifyEventTrigger(TAG, eventId, false);
        }
    }

    /**
     * Reads data availability itself instead of taking it from the caller, so every call reflects
     * current TelephonyManager state.
     */
    public final void handleDataCondition(String eventId, SubInfoEvent mSubInfoEvent) {
        boolean isDataEnable = isDataAvailable();
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "parseDataStateInner:isDataEnable=" + isDataEnable);
        boolean showCondResult = isDataCondition(mSubInfoEvent.getShowCondition(), isDataEnable);
        boolean disCondResult = isDataCondition(mSubInfoEvent.getDisCondition(), isDataEnable);
        if (showCondResult) {
            notifyEventTrigger(TAG, eventId, true);
        } else if (disCondResult) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }


    /**
     * Acts only when the trigger's cloud card has type 2 and the same card ID, and the trigger has
     * first genre 4. It notifies the inverse of visibility: the local card becoming visible
     * dismisses the trigger, and becoming hidden shows it.
     */
    private void handleLocalCardStatus(long cardId, boolean visibility, String eventId) {
        String TAG = "EventRulerHelper";
        CloudCardId cloudCardId = getCloudCard(eventId);
        if (cloudCardId == null) return;
        if (2 != cloudCardId.getCardType() || cardId != cloudCardId.getCardId()) {
            return;
        }
        SubInfoEvent subInfoEvent = getTrigger(eventId);
        Logger.debug(TAG, "onLocalCardStatusChanged:subInfoEvent =" + subInfoEvent);
        if (subInfoEvent == null) return;
        boolean isMedia = subInfoEvent.getFirstGenre() == 4;
        if (isMedia) {
            notifyEventTrigger(TAG, eventId, !visibility);
        }
    }


    /**
     * Returns BATTERY_PROPERTY_CAPACITY, the remaining charge in percent, or -1 when the host has
     * no context.
     */
    public final int getBatteryLevel() {
        Context context = getHost().getContext();
        if (context == null) {
            return -1;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Returns a BatteryManager.BATTERY_STATUS_* value, or -1 when the host has no context.
     */
    public final int getBatteryStatus() {
        Context context = getHost().getContext();
        if (context == null) {
            return -1;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
    }

    /**
     * Returns a WifiManager.WIFI_STATE_* value, or -1 when the host has no context.
     */
    public final int getWifiState() {
        Context context = getHost().getContext();
        if (context == null) return -1;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState();
    }

    public final boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * True only when the device supports data, data is enabled and the SIM is ready; false without
     * a context.
     */
    public final boolean isDataAvailable() {
        Context context = getHost().getContext();
        if (context == null) return false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isDataCapable()
                && tm.isDataEnabled()
                && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Codes 1, 2 and 3 mean strictly greater, equal and strictly less than the range value; any
     * other code is false. Example: level 20 against range 20 gives false, true, false for codes
     * 1, 2, 3.
     */
    public final boolean matchLevelCondition(int targetState, int currLevelValue, int dstLevelValue) {
        switch (targetState) {
            case 1:
                return currLevelValue > dstLevelValue;
            case 2:
                return currLevelValue == dstLevelValue;
            case 3:
                return currLevelValue < dstLevelValue;
            default:
                break;
        }
        return false;
    }
    // majorClass 为 BluetoothClass 的主设备类型
    public final boolean isBluetoothDeviceMatch(int major, int majorClass, int minor, int minorClass) {
        switch (major) {
            case 1:
                if (majorClass == 256) {
                    return isBluetoothAvMatch(minor, minorClass);
                }
                return false;
            case 2:
                if (majorClass == 1024) {
                    return isBluetoothAudioMatch(minor, minorClass);
                }
                return false;
            case 3:
                if (majorClass == 1792) {
                    return isBluetoothWearMatch(minor, minorClass);
                }
                return false;
            case 4:
                if (majorClass == 2048) {
                    return isBluetoothHidMatch(minor, minorClass);
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Minor codes 2 and 3 accept either of two class values, for example 260 or 264 for code 2;
     * any code other than 1 to 3 gives false.
     */
    public final boolean isBluetoothAvMatch(int minor, int minorDeviceClass) {
        switch (minor) {
            case 1:
                return minorDeviceClass == 268;
            case 2:
                return minorDeviceClass == 260 || minorDeviceClass == 264;
            case 3:
                return minorDeviceClass == 272 || minorDeviceClass == 276;
            default:
                return false;
        }
    }

    /**
     * Minor code 1 accepts 1028 or 1048, and codes 2 to 5 each accept one value; any other code
     * gives false.
     */
    public final boolean isBluetoothAudioMatch(int minor, int minorDeviceClass) {
        switch (minor) {
            case 1:
                return minorDeviceClass == 1028 || minorDeviceClass == 1048;
            case 2:
                return minorDeviceClass == 1040;
            case 3:
                return minorDeviceClass == 1044;
            case 4:
                return minorDeviceClass == 1052;
            case 5:
                return minorDeviceClass == 1056;
            default:
                return false;
        }
    }

    /**
     * Only minor code 1 with its single class value matches.
     */
    public final boolean isBluetoothWearMatch(int minor, int minorDeviceClass) {
        return minor == 1
                && minorDeviceClass == 1796;
    }

    /**
     * Only minor code 1 with its single class value matches.
     */
    public final boolean isBluetoothHidMatch(int minor, int minorDeviceClass) {
        return minor == 1
                && minorDeviceClass == 2068;
    }

    /**
     * Needs at least four underscore-separated fields and parses only the first two as card type
     * and card ID; for example "2_15_1_0" gives CloudCardId(2, 15). String.split drops trailing
     * empty fields, so "2_15_1_" has three fields and returns null, as do empty or non-numeric
     * input.
     */
    public final CloudCardId parseCloudCardId(String condition) {
        if (!TextUtils.isEmpty(condition)) {
            String[] conditionArray = condition.split("_");
            if (conditionArray.length < 4) {
                // condition数组最少长度
                return null;
            }
            try {
                // conditionArray[2] 是behavior,先不判断。
                int cardType = Integer.parseInt(conditionArray[0]);
                int cardId = Integer.parseInt(conditionArray[1]);
                return new CloudCardId(cardType, cardId);
            } catch (NumberFormatException e) {
                Logger.warn("EventRulerHelper", "onReceiveCloudCardStateChanged: NumberFormatException, conditionArray= "
                        + Arrays.toString(conditionArray));
                return null;
            }
        }
        return null;
    }

    /**
     * Creates the card's set on first use and stores it again under the same key; a null card is
     * ignored and a repeated ID leaves the set unchanged.
     */
    public final void cacheCardAssociatedEvent(String eventId, CloudCardId associatedCardId) {
        if (associatedCardId == null) return;
        Logger.infoIf(DebugOverrides.isAssistantDebuggable(),
                "EventRulerHelper",
                "cacheCardAssociatedEvent: eventId = " + eventId
                        + ", associatedCardId = " + associatedCardId);

        HashSet<String> eventIds = cardAssociatedEvents.get(associatedCardId);
        if (eventIds == null) {
            eventIds = new HashSet<>();
        }

        eventIds.add(eventId);
        cardAssociatedEvents.put(associatedCardId, eventIds);
    }

    /**
     * Needs a card, a known state, a non-empty event ID and a registered trigger. It then checks
     * the show and dismiss extend strings separately, so both can schedule alarms for the same
     * card.
     */
    public final void handleCloudCardCondition(CloudCardId cloudCardId, Integer cloudCardState, String eventId, boolean isEvent) {
        if (cloudCardId == null || cloudCardState == null) return;
        if (TextUtils.isEmpty(eventId)) return;
        SubInfoEvent subInfoEvent = getTrigger(eventId);
        if (subInfoEvent == null) return;

        String showCondition = subInfoEvent.getShowConditionExtend();
        String disCondition = subInfoEvent.getDisConditionExtend();

        handleCardAssociatedCondition(eventId, cloudCardId, showCondition, cloudCardState, isEvent, true);
        handleCardAssociatedCondition(eventId, cloudCardId, disCondition, cloudCardState, isEvent, false);
    }

    /**
     * The condition must name the same card type and ID as the card being evaluated; since each
     * card is checked against both of a trigger's conditions, a condition that names the other
     * card is skipped here.
     */
    public final void handleCardAssociatedCondition(String eventId, CloudCardId cardId, String
            condition, int cloudCardState,
                                               boolean isTrigger, boolean isShow) {
        if (TextUtils.isEmpty(condition)) return;
        int cloudCardType = cardId.getCardType();
        long cloudCardId = cardId.getCardId();

        String[] conditionArray = condition.split("_");
        if (conditionArray.length < 4) {
            // condition数组最少长度
            return;
        }
        try {
            int cardType = Integer.parseInt(conditionArray[0]);
            int conditionCardId = Integer.parseInt(conditionArray[1]);
            int cardActionStatus = Integer.parseInt(conditionArray[2]);
            if (cloudCardType == cardType
                    && conditionCardId == cloudCardId
                    && isCloudCardConditionMatch(cardActionStatus, cloudCardState, isTrigger)) {
                // conditionArray[3] 为延迟分钟数
                int minutesDelay = Integer.parseInt(conditionArray[3]);
                // Example: "2_15_1_30" for card (2, 15) in a matching state schedules an alarm 30
                // × 60000 = 1,800,000 ms from now. The long literal keeps the product in long
                // arithmetic.
                long trigMillis = System.currentTimeMillis() + minutesDelay * 60000L;
                scheduleEventAlarm("EventRulerHelper", eventId, trigMillis, isShow);
            }
        } catch (NumberFormatException e) {
            Logger.warn("EventRulerHelper", "onReceiveCloudCardStateChanged: NumberFormatException, conditionArray= "
                    + Arrays.toString(conditionArray));
        }
    }

    /**
     * With cached state (isTrigger false), action status 1 also matches state 2. On a live change
     * (isTrigger true) to state 4, action status 3 also matches. Otherwise the state must equal
     * the action status. Example: action 1 with state 2 is true at registration but false on a
     * live change.
     */
    public final boolean isCloudCardConditionMatch(int showActionStatus, int cloudCardState, boolean isTrigger) {
        // 先确认条件和卡片状态是否一致
        boolean ruleMatched = cloudCardState == showActionStatus;
        if (!isTrigger && showActionStatus == 1) {
            ruleMatched = ruleMatched || cloudCardState == 2;
        }
        if (isTrigger && cloudCardState == 4) {
            return ruleMatched || showActionStatus == 3;
        }

        return ruleMatched;
    }

    private void handleCloudCardStateCondition(CloudCardId cloudCardId, int cloudCardState,
                                               String eventId) {
        // Marks the call as a live state change so isCloudCardConditionMatch applies its
        // live-event rules.
        handleCloudCardCondition(cloudCardId, cloudCardState, eventId, true);
    }

    /**
     * 是否满足电池条件
     */
    public final boolean isBatteryConditionMatch(int requiredState, int cardState) {
        if (requiredState == 1) {  // 充电条件：充电中或已充满
            return cardState == BatteryManager.BATTERY_STATUS_CHARGING
                    || cardState == BatteryManager.BATTERY_STATUS_FULL;
        } else if (requiredState == 2) {   // 停止充电条件，记录非充电状态、不充电状态和未知状态
            return cardState == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                    || cardState == BatteryManager.BATTERY_STATUS_DISCHARGING
                    || cardState == BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        // Any other third genre never matches, so such a battery trigger is never notified.
        return false;
    }

    public final boolean isBluetoothConnectCondition(int targetState, boolean isNowConnected) {
        if (targetState == 1) {
            return isNowConnected;
        } else if (targetState == 2) {
            return !isNowConnected;
        }
        // Codes other than 1 and 2 never match.
        return false;
    }

    /**
     * 当前充电状态是否满足当前订阅的充电状态
     */
    public final boolean isChargerCondition(int targetState, boolean isCharging) {
        if (targetState == 1) {
            return isCharging;
        } else if (targetState == 2) {
            return !isCharging;
        }
        // Codes other than 1 and 2 never match.
        return false;
    }

    public final boolean isDataCondition(int targetState, boolean isDataEnable) {
        if (targetState == 1) {
            return isDataEnable;
        } else if (targetState == 2) {
            return !isDataEnable;
        }
        // Codes other than 1 and 2 never match.
        return false;
    }

    public final boolean isWifiCondition(int targetState, int curState) {
        if (targetState == 1) {
            return curState == WifiManager.WIFI_STATE_ENABLED;
        } else if (targetState == 2) {
            return curState == WifiManager.WIFI_STATE_DISABLED;
        }
        return false;
    }

    /**
     * Re-evaluates only the mobile data triggers (second genre 2) in the shared data/Wi-Fi set.
     */
    public final void refreshDataStateCards() {
        dataNetCards.forEach(eventId -> {
            SubInfoEvent subInfoEvent = getTrigger(eventId);
            if (subInfoEvent == null) return;
            if (subInfoEvent.getSecondGenre() == 2) {
                handleDataCondition(eventId, subInfoEvent);
            }
        });
    }

    /**
     * For local media triggers (first genre 4) whose cloud card has type 2 and an ID in cardIds,
     * maps card ID to event ID. It also fills the two output maps with the key and value parsed
     * from the show or dismiss extend string. Card IDs are map keys, so when several triggers name
     * one card, the last one visited in HashSet order is kept.
     */
    public Map<Long, String> getRelatedEventIdForControlCard(int cardType,
                                                             List<Long> cardIds,
                                                             Map<Long, String> cardEventIdMap,
                                                             Map<Long, String> cardEventValueMap,
                                                             boolean isShow) {
        Map<Long, String> result = new HashMap<>();
        // An empty list returns at once, leaving both output maps untouched.
        if (cardIds.isEmpty()) {
            return result;
        }
        String TAG = "EventRulerHelper";
        Logger.debug(TAG, "getRelatedEventIdForControlCard => cardType=" + cardType + "; cardIds=" + cardIds);

        localCards.forEach(eventId -> {
            CloudCardId cloudCardId = getCloudCard(eventId);
            if (cloudCardId == null || 2 != cloudCardId.getCardType()) return;
            if (!cardIds.contains(cloudCardId.getCardId())) return;
            SubInfoEvent subInfoEvent = getTrigger(eventId);
            Logger.debug(TAG, "getControlCardEventMap : subInfoEvent =" + subInfoEvent);
            if (subInfoEvent == null) return;
            boolean isMedia = subInfoEvent.getFirstGenre() == 4;
            if (!isMedia) return;
            String conditionKeyAndValue = isShow ? subInfoEvent.getShowConditionExtend()
                    : subInfoEvent.getDisConditionExtend();
            classifyCardControlKeyAndValue(cloudCardId.getCardId(), conditionKeyAndValue, cardEventIdMap, cardEventValueMap);
            result.put(cloudCardId.getCardId(), eventId);
        });
        Logger.debugIf(!result.isEmpty(), TAG, "getControlCardEventMap : cardEventIdMap=" + result);
        return result;
    }

    /**
     * Splits at the first underscore, and both parts must be non-empty; for example "a_b_c" gives
     * key "a" and value "b_c". Invalid input only logs a warning and leaves the maps untouched, so
     * that card later has no value to compare.
     */
    public final void classifyCardControlKeyAndValue(long cardId,
                                                String conditionKeyAndValue,
                                                Map<Long, String> cardEventIdMap,
                                                Map<Long, String> cardEventValueMap) {
        if (!TextUtils.isEmpty(conditionKeyAndValue)) {
            int index = conditionKeyAndValue.indexOf("_");
            if (index > 0 && index < conditionKeyAndValue.length() - 1) {
                String key = conditionKeyAndValue.substring(0, index);
                String value = conditionKeyAndValue.substring(index + 1);
                cardEventIdMap.put(cardId, key);
                cardEventValueMap.put(cardId, value);
                return;
            }
        }
        Logger.warn("EventRulerHelper", "classifyCardControlKeyAndValue: invalid condition, key = "
                + conditionKeyAndValue);
    }

    /**
     * Notifies isShow when the host's current value contains the trigger's value as a substring;
     * "1" is found in both "1,2" and "10". When either value is missing or no match is found, only
     * a show pass sends a dismissal.
     */
    private void handleCardControlValue(Map<Long, String> cardEventValueMap,
                                        Map<Long, String> cardEffectValueMap,
                                        boolean isShow, Long cardId, String eventId) {
        String TAG = "EventRulerHelper";
        // 计算各自关联卡片的开关所对应的值，都有值的情况下，通知失效或显示卡片
        String value = cardEventValueMap.get(cardId);
        String effectValue = cardEffectValueMap.get(cardId);
        if (value != null && effectValue != null && effectValue.contains(value)) {
            Logger.debug(TAG, "onCardControlValueUpdated : eventId=" + eventId + " show=" + isShow);
            notifyEventTrigger(TAG, eventId, isShow);
        } else if (isShow) {
            notifyEventTrigger(TAG, eventId, false);
        }
    }


    /**
     * The order matters: the first step fills cardEventIdMap, which getCardTitles needs to look up
     * current values, and the comparison needs both maps.
     */
    public void onCardControlChanged(int cardType, List<Long> cardIds, boolean isShow) {
        HashMap<Long, String> cardEventIdMap = new HashMap<>();
        Map<Long, String> cardEventValueMap = new HashMap<>();
        Map<Long, String> cardEffectValueMap;

        Map<Long, String> cardEventMap = getRelatedEventIdForControlCard(cardType, cardIds, cardEventIdMap, cardEventValueMap, isShow);
        cardEffectValueMap = getHost().getCardTitles(cardType, cardEventIdMap);
        cardEventMap.forEach((cardId, eventId) -> handleCardControlValue(cardEventValueMap, cardEffectValueMap, isShow, cardId, eventId));
    }

}
