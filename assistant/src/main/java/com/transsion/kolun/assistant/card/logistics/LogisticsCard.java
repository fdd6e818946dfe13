/*
 * Builds a launcher card that lists parcel tracking entries and opens web links when its button,
 * its items or its notification intents are tapped. getKolunCardInner first updates the hot
 * priority from a stored timestamp, then getCardView sets title and icon, gets the item list from
 * getContentView and adds the search button and menu. Each item click carries an operation code of
 * 20 plus the item's position and a bundle with the bill code, and onEvent rebuilds that code from
 * the bundle to match it. updateData swaps in new entries and asks clients to rebuild the card.
 */
package com.transsion.kolun.assistant.card.logistics;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.NotificationCard;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AnalyticsManager;
import unnamed.ActivityTransitions;
import unnamed.CardClickEvent;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.TrackingInfo;

class LogisticsCard extends NotificationCard {
    private static final String TAG = "LogisticsCard";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, the length of the hot-priority window used by
     * setHotPriority.
     */
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;
    private static final String KEY_ITEM_BILL_CODE = "key_item_bill_code";
    private static final String KEY_ITEM_INDEX = "key_item_index";
    private static final String KEY_ITEM_NOTIFICATION_EVENT_STATUS = "key_item_event_notification_status";
    private static final String KEY_ITEM_NOTIFICATION_EVENT_URL = "key_item_notification_event_url";
    /**
     * Fixed button codes come first; the two item query codes are bases to which an item position
     * or a notification status is added.
     */
    private static final int OPERATION_LOGISTICS_BUTTON_EVENT_SEND = 17;
    private static final int OPERATION_LOGISTICS_BUTTON_EVENT_CHECK = 18;
    private static final int OPERATION_LOGISTICS_EVENT_ITEM_QUERY = 20;
    public static final int OPERATION_LOGISTICS_EVENT_ITEM_NOTIFICATION_QUERY = 40;
    private final KolunCard mKolunCard;
    /**
     * Holds a copy of the entries; updateData replaces it, and getContentView and setHotPriority
     * read it.
     */
    private final List<TrackingInfo> mLogisticsInfoList = new ArrayList<>();
    /**
     * Reassigned on every getCardView call, and getContentView sets the subtitle through it, so it
     * must be assigned before getContentView runs.
     */
    private KolunCardView.Builder mBuilder;
    private Application mApplication;

    public LogisticsCard(CardSet cardSet, List<TrackingInfo> logisticsInfoList) {
        super(cardSet);
        mApplication = cardSet.getApplication();
        // Created once; each getKolunCardInner call puts fresh views into this same object.
        mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());

        LauncherConfigHelper.addConfigInfo(getId(), LauncherConfigHelper.LOGISTICS);
        mLogisticsInfoList.addAll(logisticsInfoList);
    }

    /**
     * Returns null when no entry yields an item view, so the caller leaves the card's views as
     * they were.
     */
    private KolunCard.Views getCardView(CardClient cardClient) {
        mBuilder = new KolunCardView.Builder(getApplication(), cardClient.packageName, getId());
        mBuilder.setTitle(R.string.logistics_card_title).setIcon(R.drawable.svg_logistics_card);
        RemoteViews contentRemoteView = getContentView(cardClient);
        if (contentRemoteView == null) {
            return null;
        }
        mBuilder.setCustomContentView(contentRemoteView);
        String searchBillCode = getApplication().getString(R.string.logistics_bill_code_search);
        // On systems not above version twelve the button label is shown in upper case.
        if (!CommonUtils.isVersionAboveTwelve) {
            String oldString = searchBillCode;
            searchBillCode = oldString.toUpperCase();
        }
        //add search button
        String queryExpressUri = getExpressUri("logistics_check_express_link");
        // The search button is added only when a check link has been stored under this key.
        if (!TextUtils.isEmpty(queryExpressUri)) {
            mBuilder.setNeutralButton(searchBillCode, CardOperator.create(getId()).createDefaultButtonPendingIntent(cardClient, null,
                    getButtonTrackingBundle(2), OPERATION_LOGISTICS_BUTTON_EVENT_CHECK));
        }
        KolunCard.Views views = new KolunCard.Views(0, -1, 90, new Bundle(), mBuilder.build().getView());
        CardRemoteViewsHelper.addMenuView(getApplication(), views, CardOperator.create(getId()).createDefaultOperationPendingIntent(cardClient, 1, getButtonTrackingBundle(1, true)), 1);
        return views;
    }

    private RemoteViews getContentView(CardClient cardClient) {
        RemoteViews emptyCard = new RemoteViews(getApplication().getPackageName(), R.layout.card_common_empty_container);
        List<RemoteViews> contentRemoteViewList = new ArrayList<>();
        // A mutable counter is needed inside the lambda; it counts only kept items, so an index is
        // the position in the displayed list, not in mLogisticsInfoList.
        AtomicInteger index = new AtomicInteger();
        mLogisticsInfoList.forEach(trackingInfo -> {
            String status = trackingInfo.getBillStatus();
            // The subtitle is set only when there is exactly one entry, and this happens before
            // the message check, so it is set even if that entry is later skipped.
            if (mLogisticsInfoList.size() == 1 && !TextUtils.isEmpty(status)) {
                mBuilder.setSubTitle(LogisticsHelper.getBillStatus(getApplication(), status));
            }
            // Returning from the lambda skips to the next entry; entries without a track message
            // are not shown.
            if (trackingInfo.getTrackMessage() == null || "".equals(trackingInfo.getTrackMessage())) {
                return;
            }
            RemoteViews contentRemoteView = new RemoteViews(getApplication().getPackageName(), R.layout.card_logistics_content);
            contentRemoteView.setTextViewText(R.id.bill_track_message, trackingInfo.getTrackMessage());
            // An entry with a message but no bill code is also dropped: its view is discarded and
            // the index is not advanced.
            if (trackingInfo.getBillCode() == null || "".equals(trackingInfo.getBillCode())) {
                return;
            }
            contentRemoteView.setTextViewText(R.id.bill_code, trackingInfo.getBillCode());
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ITEM_BILL_CODE, trackingInfo.getBillCode());
            bundle.putInt(KEY_ITEM_INDEX, index.get());
            // Example: the third kept item has index 2, so its operation is 20 + 2 = 22, and
            // onEvent finds 2 under KEY_ITEM_INDEX to match it.
            contentRemoteView.setOnClickPendingIntent(R.id.logistics_item, CardOperator.create(getId()).createDefaultButtonPendingIntent(cardClient,
                    bundle, getDefalutClickTrackingBundle(), OPERATION_LOGISTICS_EVENT_ITEM_QUERY + index.get()));
            contentRemoteViewList.add(contentRemoteView);
            index.addAndGet(1);
        });
        if (DEBUG) {
            Logger.debug(TAG, "getKolunCard contentRemoteViewList size: " + contentRemoteViewList.size());
        }
        // Null tells getCardView there is nothing to show.
        if (contentRemoteViewList.isEmpty()) {
            return null;
        }
        int contentViewCount = contentRemoteViewList.size();
        for (int i = 0; i < contentViewCount; i++) {
            RemoteViews contentItem = contentRemoteViewList.get(i);
            // Every item after the first shows its top spacer so the items are separated; the
            // first keeps the layout's own setting.
            if (i != 0) {
                contentItem.setViewVisibility(R.id.item_top_space, View.VISIBLE);
            }
            emptyCard.addView(R.id.content_container, contentItem);
        }
        return emptyCard;
    }

    /**
     * Turns a notification status into an analytics label by comparing its decimal text, e.g. 4
     * gives "logistics_status_dispatch"; unknown values give "logistics_status_other".
     */
    private String getNotificationClickTrackValue(int status) {
        switch (String.valueOf(status)) {
            case "1":
                return "logistics_status_receive";
            case "4":
                return "logistics_status_dispatch";
            case "5":
                return "logistics_status_signed";
            default:
                return "logistics_status_other";
        }
    }

    private void setHotPriority() {
        if (mLogisticsInfoList.isEmpty()) {
            return;
        }
        if (mKolunCard == null) {
            return;
        }
        // True if any entry has bill status "4", the same value that maps to the dispatch label.
        AtomicBoolean containsDispatchRecord = new AtomicBoolean(false);
        mLogisticsInfoList.forEach(trackingInfo -> {
            if (trackingInfo.getBillStatus().equals("4")) {
                containsDispatchRecord.set(true);
            }
        });
        // A stored -1 means no window is open; the first call that finds -1 starts a window at the
        // current time, whether or not a dispatch entry exists.
        long logisticsHotPriorityTimeRecord = CardMMKV.readLong("logistics_hot_priority_time_record");
        if (logisticsHotPriorityTimeRecord == -1L) {
            logisticsHotPriorityTimeRecord = System.currentTimeMillis();
            CardMMKV.writeLong("logistics_hot_priority_time_record", logisticsHotPriorityTimeRecord);
        }
        // Example: a window started at 10:00 with a dispatch entry keeps the hot priority on every
        // build until 12:00; the first build after that, or any build without a dispatch entry,
        // resets the record to -1, so the next call opens a new window.
        if (containsDispatchRecord.get() && System.currentTimeMillis() - logisticsHotPriorityTimeRecord < TWO_HOURS) {
            mKolunCard.setHotPriority(6000000);
            LauncherConfigHelper.addConfigInfo(getId(), LauncherConfigHelper.LOGISTICS_HIGH);
        } else {
            CardMMKV.writeLong("logistics_hot_priority_time_record", -1L);
            mKolunCard.clearHotPriority();
            LauncherConfigHelper.addConfigInfo(getId(), LauncherConfigHelper.LOGISTICS);
        }
    }

    /**
     * NEW_TASK is required because the activity is started from the application context rather
     * than an activity; a missing handler is only logged.
     */
    private void startActivity(Intent intent) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTransitions.startActivityWithBundle(getApplication(), intent, CardOperator.getActivityOptionsAnimation().toBundle());
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "intent not exist");
        }
    }

    /**
     * Returns null for empty data. The status is added to 40 for the operation and also stored in
     * the bundle so onEvent can rebuild the code; status 5 gives operation 45.
     */
    public PendingIntent getItemIntent(String trackData, int notificationStatus) {
        if (TextUtils.isEmpty(trackData)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ITEM_NOTIFICATION_EVENT_URL, trackData);
        bundle.putInt(KEY_ITEM_NOTIFICATION_EVENT_STATUS, notificationStatus);
        return CardOperator.create(getId()).createDefaultClickEventPendingIntent(getClientController().getHost(),
                bundle, getDefalutClickTrackingBundle(), OPERATION_LOGISTICS_EVENT_ITEM_NOTIFICATION_QUERY + notificationStatus);
    }

    @Override
    public KolunCard getKolunCardInner(CardClient cardClient) {
        // Priority is set before the views are built, and it is updated even when no views result.
        setHotPriority();
        KolunCard.Views kolunCardView = getCardView(cardClient);
        if (kolunCardView != null) {
            mKolunCard.putViews(kolunCardView, true);
        }
        return mKolunCard;
    }

    @Override
    public boolean onUpdate() {
        return true;
    }

    @Override
    public boolean onEnable() {
        return true;
    }

    @Override
    public boolean onDisable() {
        return true;
    }

    /**
     * The two button codes open their stored links; any other code is matched against the code
     * rebuilt from the event bundle.
     */
    @Override
    public void onEvent(CardBundle cardBundle) {
        Logger.debug(TAG, "onEvent tag: " + cardBundle);
        String param = null;
        int operation = CardOperator.getOperation(cardBundle);
        switch (operation) {
            case OPERATION_LOGISTICS_BUTTON_EVENT_SEND:
                param = getExpressUri("logistics_send_express_link");
                AnalyticsManager.getInstance().getService(CardClickEvent.class).track("sa_delivery_mail_cl");
                break;
            case OPERATION_LOGISTICS_BUTTON_EVENT_CHECK:
                param = getExpressUri("logistics_check_express_link");
                AnalyticsManager.getInstance().getService(CardClickEvent.class).track("sa_delivery_query_cl");
                break;
            default:
                Bundle bundle = getBundle(cardBundle);
                if (bundle == null) {
                    return;
                }
                // Bundle.getInt returns 0 for a missing key, so a notification bundle gives 20
                // here and an item bundle gives 40 below. Example: item operation 22 with index 2
                // matches here; notification operation 45 with status 5 gives 20 here and matches
                // 45 below.
                int billCodeQueryIndex = bundle.getInt(KEY_ITEM_INDEX) + OPERATION_LOGISTICS_EVENT_ITEM_QUERY;
                int notificationStatus = bundle.getInt(KEY_ITEM_NOTIFICATION_EVENT_STATUS);
                int notificationQueryIndex = notificationStatus + OPERATION_LOGISTICS_EVENT_ITEM_NOTIFICATION_QUERY;
                if (operation == billCodeQueryIndex) {
                    String billCode = bundle.getString(KEY_ITEM_BILL_CODE);
                    String trackQueryUri = getExpressUri("logistics_check_express_detail_link");
                    if (!TextUtils.isEmpty(trackQueryUri)) {
                        // The bill code is appended as-is to the stored detail link.
                        param = trackQueryUri + billCode;
                        AnalyticsManager.getInstance().getService(CardClickEvent.class).track("sa_delivery_link_cl");
                    }
                } else if (operation == notificationQueryIndex) {
                    String url = bundle.getString(KEY_ITEM_NOTIFICATION_EVENT_URL);
                    if (TextUtils.isEmpty(url)) {
                        // Leaves the switch with param still null, so nothing is opened.
                        break;
                    }
                    // Notification clicks start their own activity here instead of going through
                    // param.
                    Intent stepIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(stepIntent);
                    AnalyticsManager.getInstance().getService(CardClickEvent.class).trackLogisticsStatus(getNotificationClickTrackValue(notificationStatus));
                }
                break;
        }
        // Launch point shared by the button cases and the item case.
        if (!TextUtils.isEmpty(param)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
            startActivity(intent);
        }
    }

    @Override
    public void kick() {
    }

    /**
     * Replaces all entries rather than merging, then asks clients to fetch the card again, which
     * rebuilds it through getKolunCardInner.
     */
    public void updateData(List<TrackingInfo> logisticsInfoList) {
        mLogisticsInfoList.clear();
        mLogisticsInfoList.addAll(logisticsInfoList);
        notifyClientUpdate();
    }

    @Override
    public boolean onInactive() {
        return true;
    }

    @Override
    public boolean onActive() {
        AnalyticsManager.getInstance().getService(CardClickEvent.class).track("sa_delivery_create");
        return true;
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return null;
    }

    @Override
    public Handler getWorkHandler() {
        return null;
    }

    /**
     * Links are read from CardMMKV by key; an empty result leaves the related button out or means
     * nothing is opened.
     */
    public String getExpressUri(String name) {
        return CardMMKV.readString(name);
    }

    @Override
    public int getPriority() {
        return 7010000;
    }
}
