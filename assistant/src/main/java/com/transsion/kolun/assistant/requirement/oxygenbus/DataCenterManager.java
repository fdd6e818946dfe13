/*
 * Turns DataCenter pushes into the app's own events and forwards pull requests to a DataCenterImpl
 * that it owns. initAllDataCenterEvent registers one listener per pushed type. Each listener fills
 * a fresh data object from the pushed string through parse and passes the resulting event to
 * sendEvent. Pushed data enters through notifyDataForWakeUp, and the impl then runs the matching
 * listeners synchronously on that same thread. initAllDataCenterEvent must run before pushes
 * arrive, because a type with no listener is dropped.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import com.transsion.kolun.aidatacenter.exported.data.AlgPoiActivityData;
import com.transsion.kolun.aidatacenter.exported.data.AppWidgetInfoData;
import com.transsion.kolun.aidatacenter.exported.data.BatteryData;
import com.transsion.kolun.aidatacenter.exported.data.BluetoothData;
import com.transsion.kolun.aidatacenter.exported.data.BluetoothStateData;
import com.transsion.kolun.aidatacenter.exported.data.CommonData;
import com.transsion.kolun.aidatacenter.exported.data.DataConnectionData;
import com.transsion.kolun.aidatacenter.exported.data.DataSwitchData;
import com.transsion.kolun.aidatacenter.exported.data.SleepData;
import com.transsion.kolun.aidatacenter.exported.data.SmsData;
import com.transsion.kolun.aidatacenter.exported.data.SmsIntentData;
import com.transsion.kolun.aidatacenter.exported.data.WifiData;
import com.transsion.kolun.aidatacenter.exported.utils.SupportType;
import com.transsion.kolun.assistant.common.components.event.BatteryLevelChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothDeviceConnectStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ChargerStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.DataConnectionStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.DataSwitchEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PaymentAppEvent;
import com.transsion.kolun.assistant.common.components.event.PoiEvent;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;
import com.transsion.kolun.assistant.common.components.event.SmsEvent;
import com.transsion.kolun.assistant.common.components.event.SmsIntentEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.common.components.event.WifiStateChangedEvent;
import com.transsion.kolun.assistant.requirement.RequirementManager;

import unnamed.GsonUtils;
import unnamed.LogUtils;

/**
 * OxygenBus 数据Feed管理类
 */
public class DataCenterManager {

    private static final String TAG = "DataCenterManager";

    /**
     * This one instance holds both the listener map and the support-type list, so every
     * subscription, push and request made here goes through it.
     */
    private final DataCenterImpl mDataCenter;

    public DataCenterManager() {
        // Each manager owns its own DataCenterImpl, so the support-type scan runs once per
        // manager.
        mDataCenter = new DataCenterImpl();
    }

    public void notifyDataForWakeUp(String type, String data) {
        LogUtils.info(TAG, type + " notifyDataForWakeUp : " + data);
        // Every listener below, including its sendEvent calls, runs inside this call on the
        // caller's thread while the impl holds its listener-map lock. A type that was never
        // subscribed returns without sending any event.
        mDataCenter.notifyData(type, data);
    }

    /**
     * A failed request gives a null string, which is then handed to the parser as-is.
     */
    public <T extends CommonData> T requestData(String type, Class<T> clazz) {
        String responseStr = mDataCenter.requestNew(type);
        return GsonUtils.getInstance().fromJson(responseStr, clazz);
    }

    /**
     * Types starting with "alg_" go to the advanced service and all others go to the standard one.
     * A null type throws NullPointerException inside the impl, and a failed request returns null.
     */
    public String requestNew(String type) {
        return mDataCenter.requestNew(type);
    }

    public String requestNew(String type, String param) {
        return mDataCenter.requestNew(type, param);
    }

    public String batchRequest(String dataType, long startTime, long endTime, int type) {
        return mDataCenter.batchRequest(dataType, startTime, endTime, type);
    }

    /**
     * One listener per pushed type whose event the app consumes: the pushed record is read by the
     * type's data class and sent on as the app's event.
     */
    public void initAllDataCenterEvent() {
        LogUtils.info(TAG, "register all listener");
        // Each subscribe call appends to that type's listener list. Calling this method twice
        // therefore registers every listener twice, and each push then sends its events twice.
        mDataCenter.subscribe(SupportType.SMS_EVENT, content -> {
            SmsData data = parse(content, new SmsData());
            sendEvent(new SmsEvent(data.message, data.number));
        });
        mDataCenter.subscribe(SupportType.ALG_SMS_INTENT, content -> {
            SmsIntentData data = parse(content, new SmsIntentData());
            sendEvent(new SmsIntentEvent(data.model, data.flag, data.intent, data.timestamp, data.code));
        });
        mDataCenter.subscribe(SupportType.ALG_SLEEP, content -> {
            SleepData data = parse(content, new SleepData());
            sendEvent(new SleepEvent(data.getUserSleepMillis(), data.getUserWakeUpMillis()));
        });
        mDataCenter.subscribe(SupportType.ALG_APP_WIDGET,
                content -> sendEvent(new TipsRecAppEvent(parse(content, new AppWidgetInfoData()))));
        mDataCenter.subscribe(SupportType.ALG_PAYMENT_APP, content -> {
            // When PaymentAppEvent.of returns null, this push sends no event. The ALG_APP_WIDGET
            // listener above, by contrast, sends a TipsRecAppEvent for every push.
            PaymentAppEvent event = PaymentAppEvent.of(new TipsRecAppEvent(parse(content, new AppWidgetInfoData())));
            if (event != null) {
                sendEvent(event);
            }
        });
        mDataCenter.subscribe(SupportType.WIFI_EVENT,
                content -> sendEvent(new WifiStateChangedEvent(parse(content, new WifiData()).wifiState)));
        mDataCenter.subscribe(SupportType.DATA_CONNECTION_STATE, content -> {
            DataConnectionData data = parse(content, new DataConnectionData());
            sendEvent(new DataConnectionStateChangedEvent(data.state, data.networkType));
        });
        mDataCenter.subscribe(SupportType.DATA_SWITCH_STATE,
                content -> sendEvent(new DataSwitchEvent(parse(content, new DataSwitchData()).switchEnabled)));
        mDataCenter.subscribe(SupportType.BLUETOOTH_STATE_EVENT,
                content -> sendEvent(new BluetoothStateChangedEvent(parse(content, new BluetoothStateData()).state)));
        mDataCenter.subscribe(SupportType.BLUETOOTH, content -> {
            BluetoothData data = parse(content, new BluetoothData());
            sendEvent(new BluetoothDeviceConnectStateChangedEvent(data.connected, data.deviceClass, data.majorDeviceClass, data.address));
        });
        // Nothing tells which change a battery record reports (batteryEventType), so each record
        // sends both the level and the charger state.
        mDataCenter.subscribe(SupportType.BATTERY_EVENT, content -> {
            BatteryData data = parse(content, new BatteryData());
            sendEvent(new BatteryLevelChangedEvent(data.level, data.oldLevel));
            // The level event is always sent before the charger event, so receivers see the two in
            // that order for one record.
            sendEvent(new ChargerStateChangedEvent(data.chargeType, data.charging));
        });
        mDataCenter.subscribe(SupportType.ALG_POI_ACTIVITY, content -> {
            AlgPoiActivityData data = parse(content, new AlgPoiActivityData());
            sendEvent(new PoiEvent(data.poiType, data.currentStatus, data.switchStatus, data.timestamp));
        });
    }

    /**
     * Fills the given instance through CommonData.format and returns that same instance, so
     * callers keep the concrete type. For example, parse(content, new WifiData()) yields a
     * WifiData. Listeners pass a new object on every push, so no parsed state carries over between
     * records.
     */
    private static <T extends CommonData> T parse(String content, T data) {
        data.format(content);
        return data;
    }

    /**
     * Every event goes to the RequirementManager singleton. Because listeners run inside
     * notifyDataForWakeUp, this send happens while the impl's listener-map lock is still held.
     */
    private static void sendEvent(EventBus.Event event) {
        RequirementManager.getInstance().sendEvent(event);
    }
}
