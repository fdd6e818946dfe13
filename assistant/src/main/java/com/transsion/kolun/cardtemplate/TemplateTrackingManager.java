/*
 * Sends tracking events to a remote ICardTrackingInterface that KolunBridge provides for the host
 * package, and builds card-order reports from the current subscriptions. The shared instance needs
 * a Context, so instance(Context) must run before reporting, because getInstance() alone builds
 * one without a context while every report method reads mContext. reportSortedCardList moves its
 * work to a worker handler, splits subscriptions into resident and smart lists, and sends three
 * reports in order: resident cards, smart scenes, then the sorted ID array as a delayed report.
 * Card clicks go instead to a single client callback registered in-process.
 */
package com.transsion.kolun.cardtemplate;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;
import com.transsion.kolun.cardtemplate.utils.TrackingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 埋点上报管理，单例
 */
public class TemplateTrackingManager {

    private static final String TAG = "TemplateTrackingManager";
    /**
     * volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile TemplateTrackingManager sInstance;
    private Context mContext;
    private String mCallingPkgName;
    /**
     * Used both as the Bundle key for the ID array and as the delay key passed with it.
     */
    public static final String KEY_SORTED_CARD_ID_LIST = "sorted_card_list";
    private IClientTrackingCallback mTrackingCallback;

    public TemplateTrackingManager() {}

    /**
     * Creates a context-less instance only when instance(Context) has not set one yet.
     */
    public static TemplateTrackingManager getInstance() {
        if (sInstance == null) {
            synchronized (TemplateTrackingManager.class) {
                if (sInstance == null) {
                    sInstance = new TemplateTrackingManager();
                }
            }
        }
        return sInstance;
    }

    public TemplateTrackingManager(Context context) {
        this.mContext = context;
        this.mCallingPkgName = context.getPackageName();
    }

    /**
     * Replaces any existing instance unconditionally, so references obtained earlier keep pointing
     * at the old one.
     */
    public static void instance(Context context) {
        synchronized (TemplateTrackingManager.class) {
            sInstance = new TemplateTrackingManager(context);
        }
    }

    public ICardTrackingInterface getICardTrackingInterface() {
        Bundle iBundle = KolunBridge.getInstance().getInterface(mContext.getPackageName(),
                "template_card_tracking_interface");
        if (iBundle != null) {
            ICardTrackingInterface iCardTrackingInterface =
                    ICardTrackingInterface.Stub.asInterface(iBundle.getBinder(
                            "template_card_tracking_interface"));
            if (iCardTrackingInterface == null) {
                Log.w(TAG, "getICardTrackingInterface interface == null");
            }
            return iCardTrackingInterface;
        }
        return null;
    }

    /**
     * The only report method with a fallback: when no interface is available, the event goes
     * through the card action manager with the card ID as a string. A RemoteException is only
     * logged and uses no fallback.
     */
    public void reportCardTracking(String event, long cardId, @TrackingEventUtils.TrackingType String trackingType) {
        Log.d(TAG, "reportCardTracking => event=" + event + "; cardId=" + cardId);
        try {
            ICardTrackingInterface iCardTrackingInterface = getICardTrackingInterface();
            if (iCardTrackingInterface != null) {
                iCardTrackingInterface.reportCardTracking(mContext.getPackageName(),
                        event, cardId, trackingType);
            } else {
                Log.w(TAG, "reportCardTracking => iCardTrackingInterface = null");
                TemplateKolunCardManager.getInstance(mContext)
                        .getCardActionManager()
                        .sendTrackingInfo(String.valueOf(cardId), event);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "reportCardTracking error e: " + e);
        }
    }

    /**
     * Without the remote interface the event is dropped after a warning.
     */
    public void reportTracking(String event, Bundle bundle) {
        Log.d(TAG, "reportTracking => event=" + event + "; bundle=" + bundle);
        try {
            ICardTrackingInterface iCardTrackingInterface = getICardTrackingInterface();
            if (iCardTrackingInterface != null) {
                iCardTrackingInterface.reportTracking(mContext.getPackageName(), event, bundle);
            } else {
                Log.w(TAG, "reportTracking => iCardTrackingInterface = null");
            }
        } catch (RemoteException e) {
            Log.w(TAG, "reportTracking error e: " + e);
        }
    }

    public void reportTrackingDelay(String event, String key, Bundle bundle) {
        Log.d(TAG, "reportTrackingDelay => event" + event + "; key=" + key + "; bundle=" + bundle);
        try {
            ICardTrackingInterface iCardTrackingInterface = getICardTrackingInterface();
            if (iCardTrackingInterface != null) {
                iCardTrackingInterface.reportTrackingDelay(mContext.getPackageName(), event, key, bundle);
            } else {
                Log.w(TAG, "reportTrackingDelay => iCardTrackingInterface = null");
            }
        } catch (RemoteException e) {
            Log.w(TAG, "reportTrackingDelay error e: " + e);
        }
    }

    /**
     * 上报卡片排序的方法。这里上报 保命泡 和智能场景两部分。
     */
    public void reportSortedCardList(List<Long> list) {
        Log.d(TAG, "reportSortedCardList => list= " + list);

        // Runs later on the worker handler, so this method returns before any report is sent.
        RenderThreadHelper.getWorkHandler().post(() -> {
            // 1.常驻卡片和AI场景的埋点
            List<SubscriptionLocalInfo> smartSubscriptionInfoList = new ArrayList<>();
            List<SubscriptionLocalInfo> residentCardSubscriptionInfoList = new ArrayList<>();
            // Fills both empty lists in place, sorting each current subscription into resident or
            // smart.
            TemplateKolunCardManager.getInstance(mContext)
                    .classifyCurrentSubscriptionInfoList(residentCardSubscriptionInfoList,
                            smartSubscriptionInfoList);

            // 1.1 保命泡的埋点
            reportSubscribeResidentCardTracking(list, residentCardSubscriptionInfoList);

            // 1.2 智能场景的埋点
            reportSmartCardTracking(list, smartSubscriptionInfoList);

            // 2.这里是卡片排序的埋点
            reportSortedCardListInner(list);
        });
    }

    /**
     * 真正去上报卡片排序
     */
    private void reportSortedCardListInner(List<Long> list) {
        Log.d(TAG, "reportSortedCardList => sortedCardIds=" + list);

        long[] datas = list.stream().mapToLong(Long::longValue).toArray();
        Bundle bundle = new Bundle();
        bundle.putLongArray(KEY_SORTED_CARD_ID_LIST, datas);
        // Sent with a null event name; the key alone identifies this report.
        reportTrackingDelay(null, KEY_SORTED_CARD_ID_LIST, bundle);
    }

    /**
     * 上报AI场景的信息
     */
    private void reportSmartCardTracking(List<Long> list, List<SubscriptionLocalInfo> smartSubscriptionInfoList) {
        String[] contributeInfo = getSmartCardTrackingInfoList(list, smartSubscriptionInfoList);
        Bundle bundle = new Bundle();
        // Arrays.toString joins the JSON strings into one value, for example two entries a and b
        // become "[a, b]", and an empty array becomes "[]".
        bundle.putString("smart", Arrays.toString(contributeInfo));
        reportTracking("AI_scene_list", bundle);
    }

    /**
     * 上报保命泡的信息
     */
    private void reportSubscribeResidentCardTracking(List<Long> list, List<SubscriptionLocalInfo> residentCardSubscriptionInfoList) {
        String[] residentCardInfo = getResidentCardTrackingInfoList(list, residentCardSubscriptionInfoList);
        Bundle bundle = new Bundle();
        bundle.putString("permanent", Arrays.toString(residentCardInfo));
        reportTracking("subscribe_list", bundle);
    }

    /**
     * 生成AI场景的埋点json
     */
    private String[] getSmartCardTrackingInfoList(List<Long> cardList, List<SubscriptionLocalInfo> contributeCards) {
        List<String> jsonList = new ArrayList<>();
        contributeCards.forEach(contributeCard -> {
            SubscriptionCmsInfo info = contributeCard.getDetailInfo();
            // Entries without detail info are skipped, so the result can be shorter than the
            // subscription list.
            if (info != null) {
                long cardId = info.getCardId();
                // The long is boxed to Long for the lookup, and the index is -1 when the card is
                // not in the sorted list. Example: with [101, 205], card 205 gives 1 and card 300
                // gives -1.
                int index = cardList.indexOf(cardId);
                String name = info.getServiceTitle();
                // Unlike resident cards, smart entries also carry whether the card is subscribed.
                String json = TrackingHelper.getSmartCardTraceJson(cardId, name, index, contributeCard.isSubscribed());
                jsonList.add(json);
            }
        });
        return jsonList.toArray(new String[0]);
    }

    /**
     * 生成保命泡的埋点json
     */
    private String[] getResidentCardTrackingInfoList(List<Long> cardList, List<SubscriptionLocalInfo> residentCards) {
        List<String> list = new ArrayList<>();
        residentCards.forEach(residentCard -> {
            SubscriptionCmsInfo info = residentCard.getDetailInfo();
            if (info != null) {
                long cardId = info.getCardId();
                int index = cardList.indexOf(cardId);
                String name = info.getServiceTitle();
                String json = TrackingHelper.getResidentCardTraceJson(cardId, name, index);
                list.add(json);
            }
        });
        return list.toArray(new String[0]);
    }

    public interface IClientTrackingCallback {
        void onCardClick(Bundle bundle);
    }

    /**
     * 提供客户端结构化的埋点
     */
    public void setTrackingCallback(IClientTrackingCallback callback) {
        // A null argument is ignored, so once set the callback cannot be cleared through this
        // method.
        if (callback != null) {
            mTrackingCallback = callback;
        }
    }

    public void sendCardClickTracking(Bundle bundle) {
        // Does nothing when no callback has been registered.
        if (mTrackingCallback != null) {
            mTrackingCallback.onCardClick(bundle);
        }
    }
}
