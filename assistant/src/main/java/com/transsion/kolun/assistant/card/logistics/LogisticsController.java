/*
 * Connects a LogisticsData source to a single LogisticsCard. onEnable activates the source,
 * registers this controller as its listener, loads data and starts listening for SIM state
 * broadcasts. Each onDataUpdate copies the source's map into a list, then creates and shows the
 * card on first use or updates it afterwards. It then counts the entries not yet notified by
 * status code ("1", "4", "5" or other) and sends at most one notification per group. Time tick and
 * time change events ask the source to check for updates, while SMS events and JSON command
 * strings feed bill codes or phone numbers into it.
 */
package com.transsion.kolun.assistant.card.logistics;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.card.logistics.extractor.BillCodeExtractor;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.SmsEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.LogUtil;
import unnamed.Logger;
import unnamed.TrackingInfo;

public class LogisticsController implements CardData.IDataUpdateListener, IEventDispatcher {

    private static final String TAG = "LogisticsController";
    /**
     * Evaluated once when the class is initialized, so the debug-only logging below stays fixed
     * for the life of the process.
     */
    private static final boolean DEBUG = LogUtil.isDebuggable(TAG);

    private final LogisticsCardSet mCardSet;
    private LogisticsData mLogisticsData;
    private Handler mHandler;
    /**
     * Stays null until the first non-empty update and is then reused; dismiss() on an empty update
     * does not clear it, so a later update calls updateData on the same card instead of creating a
     * new one.
     */
    private LogisticsCard mCard;
    /**
     * Holds the first controller constructed; later constructions leave it unchanged, so
     * getInstance keeps returning that first one.
     */
    private static LogisticsController sInstance = null;

    public LogisticsController(LogisticsCardSet cardSet, LogisticsData logisticsData) {
        this.mCardSet = cardSet;
        mLogisticsData = logisticsData;
        // The card set's work handler is passed to the data source in onEnable and receives the
        // notification-status writes posted by collectTrackingInfo.
        mHandler = cardSet.getWorkHandler();
        if (sInstance == null) {
            sInstance = this;
        }
    }

    /**
     * The first call creates and shows the card, and later calls update it. Notifications are sent
     * after either path, so every call, including the debug trigger, can notify about entries not
     * yet flagged.
     */
    private void handleLogisticsInfo(List<TrackingInfo> logisticsInfoList) {
        if (mCard == null) {
            mCard = instance(logisticsInfoList);
            mCard.show();
        } else {
            mCard.updateData(logisticsInfoList);
        }

        sendNotification(mCard, logisticsInfoList);
    }

    /**
     * Messages with no extractable bill code return quietly; otherwise the code goes to the data
     * source through onNewLogisticsBill.
     */
    private void handleNewMessage(SmsEvent newMessageEvent) {
        String message = newMessageEvent.message;
        String billCode = BillCodeExtractor.findBillCode(message);
        if (DEBUG) {
            Logger.debug(TAG, "handleNewMessage message: " + message + " billCode: " + billCode);
        }
        if (billCode == null) {
            return;
        }
        onNewLogisticsBill(billCode);
    }

    /**
     * The counter and intent arguments are shared by every entry of one sendNotification pass. An
     * entry already flagged as notified returns before it is counted. Each intent slot is
     * overwritten, so it keeps only the last counted entry's link in list order. For three new
     * bills, the notification says three but opens the third bill's detail link.
     */
    private void collectTrackingInfo(LogisticsCard card, AtomicInteger orderDispatchNumber, AtomicReference<PendingIntent> orderDispatchIntent,
            AtomicInteger orderSignedNumber, AtomicReference<PendingIntent> orderSignedIntent,
            AtomicInteger newOderNumber, AtomicReference<PendingIntent> newOrderIntent,
            AtomicInteger otherStatusNumber, AtomicReference<PendingIntent> otherStatusIntent,
            TrackingInfo logisticsInfo) {
        String statusCode = logisticsInfo.getBillStatus();
        if (logisticsInfo.isNotificationSent()) {
            return;
        }
        // The link base is looked up per entry. When it is empty, the group's count still rises
        // but its intent is not set, and a group whose intent stays null is skipped when
        // notifications are sent.
        String baseUrl = card.getExpressUri("logistics_check_express_detail_link");
        switch (statusCode) {
            case "4":
                orderDispatchNumber.addAndGet(1);
                if (!TextUtils.isEmpty(baseUrl)) {
                    // The detail link is the base URL with the bill code appended, and the status
                    // is passed as an int; the default branch passes 0.
                    orderDispatchIntent.set(card.getItemIntent(baseUrl + logisticsInfo.getBillCode(), Integer.parseInt("4")));
                }
                break;
            case "1":
                newOderNumber.addAndGet(1);
                if (!TextUtils.isEmpty(baseUrl)) {
                    newOrderIntent.set(card.getItemIntent(baseUrl + logisticsInfo.getBillCode(), Integer.parseInt("1")));
                }
                break;
            case "5":
                orderSignedNumber.addAndGet(1);
                if (!TextUtils.isEmpty(baseUrl)) {
                    orderSignedIntent.set(card.getItemIntent(baseUrl + logisticsInfo.getBillCode(), Integer.parseInt("5")));
                }
                break;
            default:
                otherStatusNumber.addAndGet(1);
                if (!TextUtils.isEmpty(baseUrl)) {
                    otherStatusIntent.set(card.getItemIntent(baseUrl + logisticsInfo.getBillCode(), 0));
                }
                break;

        }
        // The flag is written on the work handler, whether or not an intent was built. Either way,
        // later passes skip this bill.
        mHandler.post(() -> mLogisticsData.updateNotificationStatus(logisticsInfo.getBillCode(), true));
    }

    /**
     * Fresh counters and intent slots are made on each call, so counts reflect only this list.
     * After forEach, the groups are sent in a fixed order: new, signed, dispatch, other. For
     * example, with two unflagged "1" entries and one unflagged "5", this sends a new-bill
     * notification with count 2 and a signed one with count 1. Dispatch and other have count 0 and
     * are skipped.
     */
    private void sendNotification(LogisticsCard c, List<TrackingInfo> logisticsInfoList) {

        AtomicInteger newOderNumber = new AtomicInteger();
        AtomicInteger orderSignedNumber = new AtomicInteger();
        AtomicInteger orderDispatchNumber = new AtomicInteger();
        AtomicInteger otherStatusNumber = new AtomicInteger();

        AtomicReference<PendingIntent> orderDispatchIntent = new AtomicReference<>();
        AtomicReference<PendingIntent> orderSignedIntent = new AtomicReference<>();
        AtomicReference<PendingIntent> newOrderIntent = new AtomicReference<>();
        AtomicReference<PendingIntent> otherStatusIntent = new AtomicReference<>();

        final LogisticsCardConsumer consumer = new LogisticsCardConsumer(this, c,
                orderDispatchNumber, orderDispatchIntent,
                orderSignedNumber, orderSignedIntent,
                newOderNumber, newOrderIntent,
                otherStatusNumber, otherStatusIntent);
        logisticsInfoList.forEach(consumer);

        sendNotification(c, newOrderIntent.get(), newOderNumber.get(), R.string.logistics_notification_new_bill, "1");
        sendNotification(c, orderSignedIntent.get(), orderSignedNumber.get(), R.string.logistics_notification_signed_bill, "5");
        sendNotification(c, orderDispatchIntent.get(), orderDispatchNumber.get(), R.string.logistics_notification_dispatch_bill, "4");
        // With more than one entry the plural string is used, otherwise the singular one. The
        // empty type falls to the default branch of getNotificationTrack.
        sendNotification(c, otherStatusIntent.get(), otherStatusNumber.get(), otherStatusNumber.get() > 1 ? R.string.logistics_notification_other_status_changed_bill
                : R.string.logistics_notification_other_status_changed_bill_one, "");
    }

    /**
     * A group is dropped when its count is 0 or it has no intent. Otherwise the count is passed as
     * the format argument of the message string.
     */
    private void sendNotification(LogisticsCard c, PendingIntent intent, int number, int resourceId, String type) {
        if (number == 0 || intent == null) {
            return;
        }
        c.sendCardNotification(intent, mCardSet.getApplication().getString(R.string.logistics_card_title),
                mCardSet.getApplication().getString(resourceId, number), getNotificationTrack(type));
    }

    /**
     * Adapts collectTrackingInfo to Consumer for forEach. It holds the same atomic objects that
     * sendNotification created, so their values are readable there once iteration ends.
     */
    private static class LogisticsCardConsumer implements Consumer<TrackingInfo> {

        private final LogisticsController controller;
        private final LogisticsCard card;
        AtomicInteger dispatchNumber;
        AtomicReference<PendingIntent> dispatchIntent;

        AtomicInteger signedNumber;
        AtomicReference<PendingIntent> signedIntent;

        AtomicInteger newOderNumber;
        AtomicReference<PendingIntent> newOrderIntent;

        AtomicInteger otherStatusNumber;
        AtomicReference<PendingIntent> otherStatusIntent;


        public LogisticsCardConsumer(LogisticsController controller, LogisticsCard c,
                AtomicInteger dispatchNumber, AtomicReference<PendingIntent> dispatchIntent,
                AtomicInteger signedNumber, AtomicReference<PendingIntent> signedIntent,
                AtomicInteger newOderNumber, AtomicReference<PendingIntent> newOrderIntent,
                AtomicInteger otherStatusNumber, AtomicReference<PendingIntent> otherStatusIntent) {
            this.controller = controller;
            this.card = c;
            this.dispatchNumber = dispatchNumber;
            this.dispatchIntent = dispatchIntent;
            this.signedNumber = signedNumber;
            this.signedIntent = signedIntent;
            this.newOderNumber = newOderNumber;
            this.newOrderIntent = newOrderIntent;
            this.otherStatusNumber = otherStatusNumber;
            this.otherStatusIntent = otherStatusIntent;
        }

        @Override
        public void accept(TrackingInfo logisticsInfo) {
            controller.collectTrackingInfo(card, dispatchNumber, dispatchIntent,
                    signedNumber, signedIntent,
                    newOderNumber, newOrderIntent,
                    otherStatusNumber, otherStatusIntent,
                    logisticsInfo);
        }
    }

    /**
     * Ignores every action except SIM_STATE_CHANGED. On that action it reads the current state
     * from TelephonyManager rather than from the intent, and reports valid only for
     * SIM_STATE_READY. Nothing is reported while no listener is set.
     */
    public static class SimStateReceiver extends BroadcastReceiver {
        public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
        private OnSimChangeListener mOnSimSwitchListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                int simState = telephonyManager.getSimState();
                if (DEBUG) {
                    Logger.debug(TAG, "SimStateReceiver onReceive sim statue changed");
                }
                if (mOnSimSwitchListener != null) {
                    mOnSimSwitchListener.simValid(simState == TelephonyManager.SIM_STATE_READY);
                }
            }
        }

        public void setOnSimSwitchListener(OnSimChangeListener listener) {
            this.mOnSimSwitchListener = listener;
        }

        public interface OnSimChangeListener {
            void simValid(boolean valid);
        }
    }

    /**
     * A null or empty map dismisses any existing card and sends no notification. The values are
     * copied into a new list before being handed to the card and the notification pass.
     */
    @Override
    public void onDataUpdate() {

        Map<String, TrackingInfo> logisticsInfoMap = mLogisticsData.getLogisticsInfoMap();
        if (logisticsInfoMap == null || logisticsInfoMap.isEmpty()) {
            if (mCard != null) {
                mCard.dismiss();
            }
            return;
        }
        Collection<TrackingInfo> values = logisticsInfoMap.values();
        List<TrackingInfo> logisticsInfoList = new ArrayList<>(values);
        if (DEBUG) {
            Logger.debug(TAG, "logisticsInfoList size: " + logisticsInfoList.size());
        }
        if (logisticsInfoList.isEmpty()) {
            return;
        }
        handleLogisticsInfo(logisticsInfoList);
    }

    /**
     * Shuts down the data source and unregisters the SIM receiver; the card itself is not
     * dismissed here.
     */
    public void onDisable() {
        mLogisticsData.onDisable();
        registerSimReceiver(false);
    }

    /**
     * The source is activated with the handler and application before this listener is registered
     * and before loadData, so data loaded here can reach onDataUpdate. The SIM receiver is
     * registered last.
     */
    public void onEnable() {
        mLogisticsData.active(mHandler, mCardSet.getApplication());
        mLogisticsData.registerListener(this);
        mLogisticsData.loadData();
        registerSimReceiver(true);
    }

    /**
     * Each type check runs independently. This log line is not gated by DEBUG, so every event is
     * logged.
     */
    @Override
    public void onEventReceived(EventBus.Event event) {
        Logger.debug(TAG, "onEventReceived() called with: event = [" + event + "]");
        if (event instanceof TimeTickEvent) {
            onBusEvent((TimeTickEvent) event);
        }
        if (event instanceof TimeChangedEvent) {
            onBusEvent((TimeChangedEvent) event);
        }
        if (event instanceof SmsEvent) {
            onBusEvent((SmsEvent) event);
        }
    }

    /**
     * mHasRegister keeps registration and unregistration from repeating. Unregistering when
     * nothing is registered does nothing. The receiver and its listener are created once and
     * reused across enable cycles.
     */
    public void registerSimReceiver(boolean register) {
        if (!register) {
            if (mSimStateReceiver != null && mHasRegister) {
                mHasRegister = false;
                mCardSet.getApplication().unregisterReceiver(mSimStateReceiver);
            }
            return;
        }
        if (mSimStateReceiver == null) {
            mSimStateReceiver = new SimStateReceiver();
            mSimStateReceiver.setOnSimSwitchListener(valid -> {
                Logger.debug(TAG, "registerSimReceiver valid: " + valid);
                // Only a SIM that becomes ready triggers handleSimStateChanged; other states are
                // logged and ignored.
                if (valid) {
                    mLogisticsData.handleSimStateChanged();
                }
            });
        }

        IntentFilter intentFilter = new IntentFilter(
                SimStateReceiver.ACTION_SIM_STATE_CHANGED);
        if (!mHasRegister) {
            mHasRegister = true;
            mCardSet.getApplication().registerReceiver(mSimStateReceiver, intentFilter, 2);
        }
    }

    private SimStateReceiver mSimStateReceiver;
    private boolean mHasRegister = false;

    /**
     * Time ticks and time changes both just ask the data source to check whether an update is due.
     */
    public final void onBusEvent(TimeTickEvent event) {
        mLogisticsData.checkUpdate();
    }

    public final void onBusEvent(TimeChangedEvent event) {
        mLogisticsData.checkUpdate();
    }

    public final void onBusEvent(SmsEvent newMessageEvent) {
        if (DEBUG) {
            Logger.debug(TAG, "onBusEvent NewMessageEvent " + newMessageEvent);
        }
        // A null event returns after the debug log, so the log may print null.
        if (null == newMessageEvent) {
            return;
        }

        handleNewMessage(newMessageEvent);
    }

    /**
     * Returns null until a controller has been constructed.
     */
    public static LogisticsController getInstance() {
        return sInstance;
    }

    private LogisticsCard instance(List<TrackingInfo> logisticsInfoList) {
        return new LogisticsCard(mCardSet, logisticsInfoList);
    }

    /**
     * Maps a status code to a tracking action. The empty code and any unknown code give
     * "logistics_status_other".
     */
    private String getNotificationTrack(String statusCode) {
        String action;
        switch (statusCode) {
            case "5":
                action = "logistics_status_signed";
                break;
            case "1":
                action = "logistics_status_receive";
                break;
            case "4":
                action = "logistics_status_dispatch";
                break;
            default:
                action = "logistics_status_other";
                break;
        }
        return action;
    }


    public void onNewLogisticsBill(String billCode) {
        mLogisticsData.handleMessageBillCode(billCode);
    }

    /**
     * Parses the parameter as a JSON array of bill codes. Forwarding happens after the loop, so if
     * parsing fails at any point the exception skips the call and no partial list reaches the data
     * source.
     */
    public void handelCmdBillCode(String billCodeParam) {
        List<String> billCodeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(billCodeParam);
            for (int i = 0; i < jsonArray.length(); i++) {
                billCodeList.add(jsonArray.getString(i));
            }
            mLogisticsData.handelCmdBillCode(billCodeList);
            if (DEBUG) {
                Logger.debug(TAG, "handelCmdBillCode billCodeList: " + billCodeList);
            }
        } catch (JSONException exception) {
            // Malformed input is ignored.
        }
    }

    /**
     * Same parsing as handelCmdBillCode, applied to phone numbers. A parse failure anywhere
     * forwards nothing.
     */
    public void handelCmdPhoneNumber(String phoneNumberParam) {
        List<String> phoneNumberList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(phoneNumberParam);
            for (int i = 0; i < jsonArray.length(); i++) {
                phoneNumberList.add(jsonArray.getString(i));
            }
            mLogisticsData.handelCmdPhoneNumber(phoneNumberList);
            if (DEBUG) {
                Logger.debug(TAG, "handelCmdPhoneNumber phoneNumberList: " + phoneNumberList);
            }
        } catch (JSONException exception) {
            // Malformed input is ignored.
        }
    }

    /**
     * Skips the data source and drives the card directly. Notifications are still sent for
     * unflagged entries, and their flags are still written to the data source through the work
     * handler.
     */
    public void triggerDebugLogisticsCards(List<TrackingInfo> logisticsInfoList) {
        handleLogisticsInfo(logisticsInfoList);
    }
}
