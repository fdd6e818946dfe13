/*
 * Connects a host client, represented by a KolunCardStub, to two card sources: the template card
 * service, reached through binder interfaces looked up from KolunBridge, and the older card
 * service, wrapped by KolunCardManager. Remote callbacks (ServiceListener, OldCardListener,
 * SubscriptionServiceListener, PriorityListener) fill the shared card, subscription and
 * launcher-config maps. State changes are pushed to the stub on the main looper, either as idle
 * handlers or as posted tasks. connectService has to run before the binder interfaces can be
 * found, and many calls start a reconnect when an interface is missing. While no stub is attached,
 * cards are flagged as needing refresh, and addStub replays them.
 */
package com.transsion.kolun.cardtemplate;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.kolun.cardtemplate.bean.base.CardDeepLink;
import com.transsion.kolun.cardtemplate.bg.ClientModuleRes;
import com.transsion.kolun.cardtemplate.card.KolunCardParser;
import com.transsion.kolun.cardtemplate.card.TemplateKolunCard;
import com.transsion.kolun.cardtemplate.engine.RenderThread;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.parser.SubscriptionParser;
import com.transsion.kolun.cardtemplate.state.KolunCardState;
import com.transsion.kolun.cardtemplate.state.KolunDisplayState;
import com.transsion.kolun.cardtemplate.state.KolunErrorState;
import com.transsion.kolun.cardtemplate.state.KolunServiceState;
import com.transsion.kolun.cardtemplate.state.KolunSubscriptionState;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.style.CardStyleRes;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.utils.CommonUtils;
import com.transsion.kolun.cardtemplate.utils.UIUtils;
import com.transsion.kolun.koluncard.IListener;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.KolunCardDescription;
import com.transsion.kolun.koluncard.KolunCardManager;
import com.transsion.kolun.koluncard.LauncherConfig;
import com.transsion.kolun.koluncard.PackageBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.JsonUtils;

/**
 * Meant to be used as a process-wide singleton through getInstance, although the constructor is
 * public. Every remote call sends the host package name together with mTemplateVersionCode as the
 * client version.
 */
public class TemplateKolunCardManager {
    private static final String TAG = "KolunCardManager_template";

    public static final String KOLUN_ACTION_IN_CARD_SHOWN_SCREEN = "kolun_action_in_card_shown_screen";
    public static final String KOLUN_ACTION_OUT_CARD_SHOWN_SCREEN = "kolun_action_out_card_shown_screen";
    public static final long TEMPLATE_CARD_ID_START = 9000L;
    /**
     * Card id placed in the state that onRegistered sends once registration finishes, so the stub
     * receives a notice that is not tied to any single card.
     */
    public static final int KOLUN_CARD_ID_DEFAULT = -1;
    /**
     * Status value in ServiceListener.onCardStatusChanged that removes the card. Any other status
     * makes the listener fetch pack data and add the card.
     */
    public static final int STATE_INVISIBLE = 0;
    /**
     * Result code that ServiceListener compares against. Any other code is passed on to the stub
     * as an error or shown as a failure state on the card.
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * Type keys passed to the subscription interface to choose which subscription set a query or
     * acknowledgement applies to.
     */
    public static final String TYPE_ALL_SUBSCRIPTION = "all_service";
    public static final String TYPE_SMART_SUBSCRIPTION = "smart_service";
    public static final String TYPE_RESIDENT_SUBSCRIPTION = "resident_service";

    /**
     * Minimum time in milliseconds that a loading state stays on screen. If a result arrives 200
     * ms after a refresh started, the content update or failure state is held back for the
     * remaining 400 ms.
     */
    private static final int REFRESH_SHOW_TIME = 600;

    /**
     * Written only by getInstance. It holds the application context taken in the constructor, not
     * the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    public static TemplateKolunCardManager sInstance = null;

    /**
     * Template cards keyed by card id, built from pack data that ServiceListener fetches. The
     * field is static and public, so every instance and outside caller reads and writes the same
     * map.
     */
    public static final Map<Long, TemplateKolunCard> mKolunCardMap = new ConcurrentHashMap<>();
    /**
     * Cards from the older service, keyed by card id. OldCardListener updates it one card at a
     * time, and getAvailableCardList rebuilds it in full.
     */
    public static final Map<Long, TemplateKolunCard> mKolunCardMapOld = new ConcurrentHashMap<>();
    private final Context mContext;
    /**
     * Bound to the main looper. Idle handlers added to its MessageQueue run only when the main
     * thread has no pending messages, so state pushes to the stub happen after the current UI
     * work.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final TemplateCardActionManager mCardActionManager;
    private ServiceListener mServiceListener = new ServiceListener();

    /**
     * Sent with every template and subscription call as the client version string.
     */
    private final String mTemplateVersionCode = String.valueOf(30023);
    private final TemplateKolunProtocol mKolunCardProtocol;

    /**
     * The currently attached client. It is null before addStub and after removeStub, and while it
     * is null, card notifications are either dropped or deferred by setting the card's needRefresh
     * flag.
     */
    private KolunCardStub mClientStub = null;

    private final PriorityListener mPriorityListener = new PriorityListener();
    /**
     * Launcher configs keyed by card id. They come from the older service's getCardConfig or from
     * priority JSON. disConnectService does not clear this map.
     */
    private final Map<Long, KolunCardLauncherConfig> mLauncherConfigMap = new ConcurrentHashMap<>();
    /**
     * The two readiness flags. The CONNECTED state with ServiceType.ALL is sent only by whichever
     * service finishes connecting second, once it sees the other flag already set.
     */
    private final AtomicBoolean mIsTemplateServiceReady = new AtomicBoolean(false);
    private final AtomicBoolean mIsOldServiceReady = new AtomicBoolean(false);
    /**
     * Reacts to the service package being removed or replaced. Removal tears down both connections
     * and clears the caches. Replacement re-requests the cards and subscriptions.
     */
    private final PackageBroadcastReceiver.PackageListener mPackageChangeCallBack = new PackageBroadcastReceiver.PackageListener() {

        @Override
        public void onRemoved() {
            // Disconnects first and clears all four card and subscription maps, so the
            // PACKAGE_CHANGED state reaches the client after its cached data is gone.
            disConnectService();
            if (mClientStub != null) {
                mClientStub.setServiceState(new KolunServiceState(KolunServiceState.State.PACKAGE_CHANGED,
                        KolunServiceState.ServiceType.ALL));
            }
        }

        @Override
        public void onReplaced() {
            // A full request also replays old cards whose needRefresh flag is set, and
            // onSubscribeResume then asks again for all subscription info.
            onResumeCard(true);
            onSubscribeResume();
        }
    };

    /**
     * Runs when KolunBridge connects. It registers the card listener, the priority listener and
     * the subscription listener in turn. A RemoteException in one step is logged and the next step
     * still runs.
     */
    private final KolunBridge.ServiceConnectCallback mConnectCallback = new KolunBridge.ServiceConnectCallback() {
        @Override
        public void connectSuccessful() {
            //Card Service Listener
            ICardInterface iCardInterface = getICardInterface();
            if (iCardInterface != null) {
                try {
                    iCardInterface.registerListener(getPackageName(), mTemplateVersionCode, mServiceListener);
                    synchronized (TemplateKolunCardManager.this) {
                        // pendingResume was set by onResumeCard when it could not reach the
                        // interface. The in-screen action it could not send then is sent here,
                        // once the listener is registered.
                        if (pendingResume) {
                            sendCardShownAction(iCardInterface, KOLUN_ACTION_IN_CARD_SHOWN_SCREEN);
                        }
                    }
                } catch (RemoteException e) {
                    Log.d(TAG, "listenService failed e: " + e);
                }
            }
            //Priority Listener
            ICardPriority iCardPriority = getICardPriority();
            if (iCardPriority != null) {
                try {
                    iCardPriority.setPriorityListener(mPriorityListener);
                } catch (RemoteException e) {
                    Log.d(TAG, "listenPriority failed e: " + e);
                }
            }

            onSubscriptionServiceConnectSuccessful(mSubscriptionServiceListener);
            mIsTemplateServiceReady.set(true);
            // CONNECTED is reported only when the older service is also ready. Otherwise
            // mRemoteServiceCallback sends it when that side connects.
            if (mIsOldServiceReady.get() && mClientStub != null) {
                mClientStub.setServiceState(new KolunServiceState(KolunServiceState.State.CONNECTED,
                        KolunServiceState.ServiceType.ALL));
            }
        }

        // Only the TEMPLATE_BRIDGE side is reported as disconnected. The older service's state and
        // its cached maps are left as they are.
        @Override
        public void onDisconnected() {
            if (mClientStub != null) {
                mClientStub.setServiceState(new KolunServiceState(KolunServiceState.State.DISCONNECTED,
                        KolunServiceState.ServiceType.TEMPLATE_BRIDGE));
            }
            unListenCardService();
            onSubscriptionServicecDisconnected(mSubscriptionServiceListener);
            mIsTemplateServiceReady.set(false);
        }
    };

    /**
     * Guarded by this object's monitor. onResumeCard sets it when the interface or the bridge is
     * unavailable, connectSuccessful reads it, and removeStub clears it.
     */
    private boolean pendingResume = false;
    /**
     * Receives add, remove and event callbacks for cards from the older service. It is registered
     * with the remote manager each time that service connects.
     */
    private OldCardListener mListener = new OldCardListener();
    private KolunCardManager mRemoteManager;
    /**
     * Callback for the older service's connection. It adds or removes mListener and updates
     * mIsOldServiceReady.
     */
    private final KolunCardManager.ServiceListener mRemoteServiceCallback = new KolunCardManager.ServiceListener() {
        @Override
        public void onServiceConnected() {
            Log.d(TAG, "old callback service connected");
            getRemoteManager().addListener(mListener);
            mIsOldServiceReady.set(true);
            // Sends the combined CONNECTED state only when the template bridge is also ready, the
            // mirror of the check in connectSuccessful.
            if (mIsTemplateServiceReady.get() && mClientStub != null) {
                mClientStub.setServiceState(new KolunServiceState(KolunServiceState.State.CONNECTED,
                        KolunServiceState.ServiceType.ALL));
            }
        }

        @Override
        public void onServiceDisconnected() {
            getRemoteManager().removeListener(mListener);
            mIsOldServiceReady.set(false);
            if (mClientStub != null) {
                mClientStub.setServiceState(new KolunServiceState(KolunServiceState.State.DISCONNECTED,
                        KolunServiceState.ServiceType.CARD_WIDGET));
            }
        }
    };

    private final SubscriptionServiceListener mSubscriptionServiceListener = new SubscriptionServiceListener();
    /**
     * Subscription info keyed by card id. mInfoMap holds template subscriptions from
     * SubscriptionServiceListener, and mInfoMapOld holds descriptions from the older service
     * converted by transformInfo.
     */
    private final Map<Long, SubscriptionLocalInfo> mInfoMap = new ConcurrentHashMap<>();
    private final Map<Long, SubscriptionLocalInfo> mInfoMapOld = new ConcurrentHashMap<>();

    public TemplateKolunCardManager(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold on to the
        // caller's context.
        mContext = context.getApplicationContext();

        // The remote manager is created first, because the protocol object built on the next line
        // is given getRemoteManager(). Callbacks from the remote manager run on the
        // RenderThreadHelper work handler.
        mRemoteManager = new KolunCardManager(context, mRemoteServiceCallback,
                RenderThreadHelper.getWorkHandler(), 23);
        mKolunCardProtocol = new TemplateKolunProtocol(mContext, getRemoteManager(), getPackageName(), mTemplateVersionCode);
        mCardActionManager = new TemplateCardActionManager(mContext, getPackageName());

        TemplateTrackingManager.instance(mContext);

        Log.d(TAG, "TEMPLATE_SDK_VERSION = [3.0.00.023]");
    }

    /**
     * Inserts the card and sends an add notice only when its id is new. A repeated callback for
     * the same id keeps the card already stored and sends nothing more.
     */
    private void addToMap(TemplateKolunCard kolunCard) {
        if (!mKolunCardMap.containsKey(kolunCard.getCardId())) {
            mKolunCardMap.put(kolunCard.getCardId(), kolunCard);
            notifyCardAdd(kolunCard.getCardId());
        }
    }

    /**
     * Replaces any old card with the same id and caches its launcher config when the older service
     * has one. With no stub attached, the card is flagged so that addStub replays it through
     * notifyKolunCardCache.
     */
    private void addToMapOld(TemplateKolunCard kolunCard) {
        mKolunCardMapOld.put(kolunCard.getCardId(), kolunCard);

        KolunCardLauncherConfig config = getOldCardLauncherConfig(kolunCard);
        if (config != null) {
            mLauncherConfigMap.put(kolunCard.getCardId(), config);
        }

        if (mClientStub != null) {
            notifyCardAddAndMark(kolunCard);
        } else {
            kolunCard.setNeedRefresh(true);
        }
    }

    /**
     * Applies a loading-related special state on the main thread when it is idle. States other
     * than DATA_LOADING are dropped if the card is no longer refreshing. This means a failure or
     * no-network state that arrives after notifyUpdateCardContent has already cleared the
     * refreshing flag changes nothing.
     */
    private void configureAndNotifyCardSpecialState(final TemplateKolunCard targetCard,
                                                    SpecialState state) {
        // Uses the same flag pattern as notifyCardUpdate, so the stub redraws the card to show its
        // new special state.
        final KolunCardState cardState = new KolunCardState(targetCard.getCardId(), false, true,
                false, false, false);
        mHandler.getLooper().getQueue().addIdleHandler(() -> {
            if (!targetCard.isRefreshing() && state != SpecialState.SPECIAL_STATE_DATA_LOADING) {
                return false;
            }

            // DATA_LOADING records when the refresh started. notifySpecialState and updateCard
            // measure elapsed time from this value. Every other state resets it to 0.
            if (state == SpecialState.SPECIAL_STATE_DATA_LOADING) {
                targetCard.setTryRefreshTime(System.currentTimeMillis());
                targetCard.setRefreshing(true);
            } else {
                targetCard.setTryRefreshTime(0L);
                targetCard.setRefreshing(false);
            }
            targetCard.setSpecialState(state);

            if (mClientStub != null) {
                mClientStub.setCardState(cardState);
                Log.d(TAG, "NotifyCardSpecialState : " + targetCard.getCardId()
                        + " ; card state :" + targetCard.getSpecialState());
            } else {
                Log.d(TAG, "Null clientStub, NotifyCardSpecialState FAIL : " + targetCard.getCardId()
                        + " ; card state :" + targetCard.getSpecialState());
            }
            return false;
        });
    }

    /**
     * Lazy double-checked creation. The first caller's context decides the application context,
     * and later calls ignore their argument.
     */
    public static TemplateKolunCardManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TemplateKolunCardManager.class) {
                if (sInstance == null) {
                    sInstance = new TemplateKolunCardManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Converts the older service's LauncherConfig for this card into a KolunCardLauncherConfig
     * keyed by the old card id. Returns null when the manager or card is null, or when no config
     * exists.
     */
    private KolunCardLauncherConfig getOldCardLauncherConfig(TemplateKolunCard kolunCard) {
        if (getRemoteManager() == null || kolunCard == null) {
            return null;
        }

        KolunCard oldCard = kolunCard.getKolunCard();
        LauncherConfig launcherConfig = getRemoteManager().getCardConfig(oldCard);
        if (launcherConfig == null) {
            return null;
        }

        return new KolunCardLauncherConfig(oldCard.cardId, launcherConfig.cardType,
                launcherConfig.cardTag, launcherConfig.spanX, launcherConfig.spanY);
    }

    /**
     * Fetches the card's raw pack string from the template interface. Returns null when the
     * interface is missing or the remote call fails, and every caller skips null or empty results.
     */
    private String getPackData(Context context, String clientVersion, long cardId) {
        Log.d(TAG, "getPackData() called with: cardId = [" + cardId + "]");
        try {
            ICardInterface iCardInterface = getICardInterface();
            if (iCardInterface != null) {
                return iCardInterface.getPackRawData(context.getPackageName(), clientVersion, cardId);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "getPackData error e: " + e);
        }
        return null;
    }

    /**
     * Takes a snapshot of template subscriptions followed by old ones. An id present in both maps
     * shows up twice in the list.
     */
    @SuppressLint("NewApi")
    private List<SubscriptionLocalInfo> getSubscriptionLocalInfoList() {
        Collection<SubscriptionLocalInfo> mapItems = mInfoMap.values();
        List<SubscriptionLocalInfo> infoList = new ArrayList<>(mapItems);
        Collection<SubscriptionLocalInfo> mapItemsOld = mInfoMapOld.values();
        infoList.addAll(mapItemsOld);

        Log.d(TAG, "getSubscriptionInfoList() -> size = [" + infoList.size() + "]");
        return infoList;
    }

    /**
     * Returns template cards followed by old cards. As a side effect, every card's special state
     * and refreshing flag are reset, so any loading or failure overlay is cleared whenever the
     * client fetches the full list.
     */
    @SuppressLint("NewApi")
    private List<TemplateKolunCard> getTemplateCardList() {
        Collection<TemplateKolunCard> mapItems = mKolunCardMap.values();
        List<TemplateKolunCard> cardList = new ArrayList<>(mapItems);
        Collection<TemplateKolunCard> mapItemsOld = mKolunCardMapOld.values();
        cardList.addAll(mapItemsOld);

        List<Long> cardIds = new ArrayList<>();
        cardList.forEach(card -> {
            if (card != null) {
                card.setSpecialState(SpecialState.SPECIAL_STATE_NONE);
                card.setRefreshing(false);
                cardIds.add(card.getCardId());
            }
        });
        Log.d(TAG, "getAvailableCardList() ->  Size = [" + cardList.size() + "], ids = " + cardIds);
        return cardList;
    }

    /**
     * Same lookup as getPackData, but it asks the template interface for the template raw data.
     */
    private String getTemplateData(Context context, String clientVersion, long cardId) {
        Log.d(TAG, "getTemplateData() called with: cardId = [" + cardId + "]");
        try {
            ICardInterface iCardInterface = getICardInterface();
            if (iCardInterface != null) {
                return iCardInterface.getTemplateRawData(context.getPackageName(), clientVersion, cardId);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "getPackData error e: " + e);
        }
        return null;
    }

    /**
     * Fills missing launcher configs, old cards first, then template cards.
     */
    private void initLauncherConfig() {
        initOldCardLauncherConfig();
        initNewCardLauncherConfig();
    }

    /**
     * Collects the template ids that have no config and asks the priority service for their JSON.
     * Each result is stored under the cardId parsed from it. For example, ids {5, 7} with 5
     * already configured send only [7]. A RemoteException or JSON error ends the loop, and configs
     * parsed before it are kept.
     */
    @SuppressLint("NewApi")
    private void initNewCardLauncherConfig() {
        final Set<Long> templateCardIds = mKolunCardMap.keySet();
        List<Long> noConfigIds = new ArrayList<>();
        for (Long id : templateCardIds) {
            if (!mLauncherConfigMap.containsKey(id)) {
                noConfigIds.add(id);
            }
        }

        final long[] cardIdsArray = noConfigIds.stream().mapToLong(Long::longValue).toArray();
        try {
            ICardPriority iCardPriority = getICardPriority();
            if (iCardPriority != null) {
                final String[] priorities = iCardPriority.getPriority(cardIdsArray);
                if (priorities != null) {
                    for (String info : priorities) {
                        // Null or empty strings in the reply are skipped, not parsed.
                        if (info != null && !"".equals(info)) {
                            KolunCardLauncherConfig launcherConfig =
                                    JsonUtils.parseObject(info, KolunCardLauncherConfig.class);
                            mLauncherConfigMap.put(launcherConfig.cardId, launcherConfig);
                        }
                    }
                }
            }
        } catch (RemoteException | com.alibaba.fastjson.JSONException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Queries the older service only for old cards that have no cached config. Cards whose lookup
     * returns null are skipped and will be queried again on the next call.
     */
    private void initOldCardLauncherConfig() {
        Set<Long> ids = mKolunCardMapOld.keySet();
        for (Long id : ids) {
            if (!mLauncherConfigMap.containsKey(id)) {
                TemplateKolunCard oldCard = mKolunCardMapOld.get(id);
                KolunCardLauncherConfig config = getOldCardLauncherConfig(oldCard);
                if (oldCard == null || config == null) {
                    continue;
                }
                mLauncherConfigMap.put(oldCard.getCardId(), config);
            }
        }
    }

    /**
     * Uses the card-tracked setCardState, so the card's needRefresh flag is cleared once the
     * notice is delivered, or set when no stub is attached.
     */
    private void notifyCardAddAndMark(TemplateKolunCard card) {
        setCardState(new KolunCardState(card.getCardId(), true,
                false, false, false, false), card);
    }

    /**
     * Untracked notice queued as an idle handler. If no stub is attached when it runs, the removal
     * notice is lost.
     */
    private void notifyCardRemove(long cardId) {
        setCardState(new KolunCardState(cardId, false, false, true, false, false));
    }

    private void notifyCardUpdate(long cardId) {
        setCardState(new KolunCardState(cardId, false, true, false, false, false));
    }

    private void notifyCardUpdateAndMark(TemplateKolunCard card) {
        setCardState(new KolunCardState(card.getCardId(), false, true,
                false, false, false), card);
    }

    /**
     * For a known template card, shows LOADING_FAIL no sooner than REFRESH_SHOW_TIME after the
     * refresh began. For example, a refresh started 250 ms ago posts the state after 350 ms. A
     * card with tryRefreshTime 0 gives a very large elapsed time and switches at once.
     */
    private void notifySpecialState(long cardId, int code, String reason) {
        if (contains(cardId)) {
            final TemplateKolunCard targetCard = getCard(cardId);
            if (targetCard != null) {
                long showTime = System.currentTimeMillis() - targetCard.getTryRefreshTime();
                if (showTime > 0 && showTime < REFRESH_SHOW_TIME) {
                    RenderThreadHelper.getWorkHandler().postDelayed(() -> configureAndNotifyCardSpecialState(targetCard,
                            SpecialState.SPECIAL_STATE_LOADING_FAIL), (REFRESH_SHOW_TIME - showTime));
                } else {
                    configureAndNotifyCardSpecialState(targetCard, SpecialState.SPECIAL_STATE_LOADING_FAIL);
                }
                Log.d(TAG, "Update card = [ " + cardId + "]"
                        + ", notifySpecialState => code = [" + code + "]" + ", reason = [" + reason + "]");
            }
        } else {
            // Ids that are not in the template map have no card to mark, so the code and reason go
            // to the stub as a general error.
            if (mClientStub != null) {
                mClientStub.setErrorState(new KolunErrorState(code, reason));
            }
            Log.d(TAG, "card = [" + cardId + "], notifySpecialState"
                    + " => code  [" + code + "]" + ", reason = [" + reason + "]");
        }
    }

    /**
     * On the main thread when it is idle, clears the loading overlay and refreshing flag, then
     * sends the update notice. Because the flag is cleared here, a failure state that arrives
     * later is ignored by configureAndNotifyCardSpecialState.
     */
    private void notifyUpdateCardContent(TemplateKolunCard targetCard) {
        final KolunCardState cardState = new KolunCardState(targetCard.getCardId(), false,
                true, false, false, false);
        mHandler.getLooper().getQueue().addIdleHandler(() -> {
            targetCard.setSpecialState(SpecialState.SPECIAL_STATE_NONE);
            targetCard.setRefreshing(false);

            if (mClientStub != null) {
                mClientStub.setCardState(cardState);
                Log.d(TAG, "notifyUpdateCardContent" + " -> id = [" + targetCard.getCardId()
                        + "], cardState = [" + targetCard.getSpecialState() + "]");
            } else {
                Log.d(TAG, "Null clientStub, notifyUpdateCardContent FAIL" + " -> id = [" + targetCard.getCardId()
                        + "], cardState = [" + targetCard.getSpecialState() + "]");
            }

            return false;
        });
    }

    /**
     * Registers the subscription listener. The final true registers it, and
     * onSubscriptionServicecDisconnected passes false with the same listener to remove it.
     */
    private void onSubscriptionServiceConnectSuccessful(ISubscriptionListener listener) {
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        Log.d(TAG, "subscribe connect mInterface: " + iSubscriptionInterface);
        try {
            if (iSubscriptionInterface != null) {
                iSubscriptionInterface.registerSubscriptionListener(mContext.getPackageName(),
                        mTemplateVersionCode, listener, true);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "subscribe failed");
        }
    }

    private void onSubscriptionServicecDisconnected(ISubscriptionListener listener) {
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        try {
            if (iSubscriptionInterface != null) {
                iSubscriptionInterface.registerSubscriptionListener(mContext.getPackageName(),
                        mTemplateVersionCode, listener, false);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "unListenService e: " + e);
        }
    }

    /**
     * Only the older service's permission list is collected here. The template service is asked
     * separately in isPermissionRequestNeeded.
     */
    private List<String> querySupportedCardRequirePermissionList() {
        List<String> oldResult = new ArrayList<>();
        if (getRemoteManager() != null) {
            oldResult.addAll(getRemoteManager().queryCardRequirePermissions());
        }
        return oldResult;
    }

    /**
     * Sends a removal notice even when the id was unknown. The return value tells whether a card
     * was actually removed.
     */
    private boolean removeFromMap(long cardId) {
        final TemplateKolunCard removedCard = mKolunCardMap.remove(cardId);
        notifyCardRemove(cardId);
        return removedCard != null;
    }

    /**
     * Notifies only when a card was stored, and uses the card-tracked path so that a missing stub
     * sets the card's needRefresh flag.
     */
    private boolean removeFromMapOld(long cardId) {
        final TemplateKolunCard removeCard = mKolunCardMapOld.remove(cardId);
        KolunCardState cardState = new KolunCardState(cardId, false, false,
                true, false, false);
        if (removeCard != null) {
            setCardState(cardState, removeCard);
        }
        return removeCard != null;
    }

    /**
     * A null interface argument means look it up now. Any Throwable is caught and logged, so
     * callers on worker threads are never interrupted by a failed action.
     */
    private void sendCardShownAction(ICardInterface cardInterface, String action) {
        try {
            if (cardInterface == null) {
                cardInterface = getICardInterface();
            }
            if (cardInterface != null) {
                cardInterface.executeAction(getPackageName(), mTemplateVersionCode, action, null);
            }
        } catch (Throwable e) {
            Log.d(TAG, "sendCardShownAction failed " + e);
        }
    }

    /**
     * The stub is checked when the idle handler runs, not when it is queued. Returning false
     * removes the handler after a single run.
     */
    private void setCardState(final KolunCardState kolunCardState) {
        mHandler.getLooper().getQueue().addIdleHandler(() -> {
            if (mClientStub != null) {
                mClientStub.setCardState(kolunCardState);
            }
            return false;
        });
    }

    /**
     * Maps each KolunCardDescription from the older service to a SubscriptionLocalInfo flagged as
     * non-template. The description's cardType becomes the card id. The launch intent's package
     * and action are kept for getSettingIntent. An empty list is returned when no remote manager
     * exists.
     */
    private List<SubscriptionLocalInfo> transformInfo(List<KolunCardDescription> descriptionList) {
        List<SubscriptionLocalInfo> infoList = new ArrayList<>();
        if (getRemoteManager() != null) {
            descriptionList.forEach(description -> {
                SubscriptionCmsInfo info = new SubscriptionCmsInfo();
                info.setCardId(description.cardType);
                info.setServiceTitle(description.title);
                info.setAppDetail(description.summary);
                info.setCategory(description.flags);
                info.setInvisible(description.isInvisible());
                info.setSmartCardInfo(description.isSmartCard());
                info.setPriority(description.getSubscriptionPriority());

                String ico = description.getTitleIcon();
                // Icon and preview are set only when non-empty, so the fields keep their defaults
                // otherwise.
                if (!TextUtils.isEmpty(ico)) {
                    info.setTitleIcon(ico);
                }

                String preview = description.getPreviewImage();
                if (!TextUtils.isEmpty(preview)) {
                    info.setServicePreview(preview);
                }

                Intent intent = description.launchIntent;

                SubscriptionLocalInfo localInfo = new SubscriptionLocalInfo(info);
                localInfo.setSubscribed(description.isEnabled());
                localInfo.setTemplateInfo(false);

                // A deeplink is built only when the intent names a component. Its package comes
                // from the component and falls back to the intent's package.
                if (intent != null) {
                    ComponentName component = intent.getComponent();
                    if (component != null) {
                        String packageName = component.getPackageName();
                        if (packageName == null) {
                            packageName = intent.getPackage();
                        }

                        info.setDeeplink(new CardDeepLink(intent.getDataString(), packageName, 1));
                    }

                    localInfo.setPackageName(intent.getPackage());
                    localInfo.setAction(intent.getAction());
                }
                infoList.add(localInfo);

            });
        }
        return infoList;
    }

    /**
     * Removes mServiceListener from the template interface. Failures are logged and ignored.
     */
    private void unListenCardService() {
        ICardInterface iCardInterface = getICardInterface();
        try {
            if (iCardInterface != null) {
                iCardInterface.unregisterListener(getPackageName(), mTemplateVersionCode, mServiceListener);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "unListenService e: " + e);
        }
    }

    /**
     * The flag chooses which card hook recomputes the layout. With no stub, the card is flagged so
     * addStub replays it. With a stub, a notice is sent only when the hook returns false: template
     * cards get an add notice, other cards an update notice.
     */
    private void updateCardStyle(final TemplateKolunCard targetCard, boolean isCardStyleResChanged) {
        if (targetCard == null) {
            Log.e(TAG, "updateCardStyle -> card is null");
            return;
        }
        boolean configChange = isCardStyleResChanged ? targetCard.onCardStyleResUpdated(mContext)
                : targetCard.onDisplayConfigChanged(mContext);
        if (mClientStub == null) {
            targetCard.setNeedRefresh(true);
            Log.d(TAG, "updateCardStyle => isCardStyleResChanged = " + isCardStyleResChanged
                    + "; notify later : " + targetCard.getCardId());
        } else {
            if (!configChange) {
                if (targetCard.isTemplateCard()) {
                    notifyCardAddAndMark(targetCard);
                } else {
                    notifyCardUpdateAndMark(targetCard);
                }
            }
        }
    }

    /**
     * Runs a style-resource restyle on every card in both maps.
     */
    private void updateExistCardsStyleAndConfig() {
        mKolunCardMap.values()
                .forEach(card -> updateCardStyleAndConfig(card));
        mKolunCardMapOld.values()
                .forEach(oldCard -> updateCardStyleAndConfig(oldCard));
    }

    /**
     * Runs a display-config update on every card in both maps.
     */
    private void updateExistTCardsDisplayConfig() {
        mKolunCardMap.values()
                .forEach(card -> updateCardDisplayConfig(card));
        mKolunCardMapOld.values()
                .forEach(oldCard -> updateCardDisplayConfig(oldCard));
    }

    /**
     * Stores the config, replacing any earlier one, and queues the priority-change notice (the
     * fourth flag). Returns true only when an earlier config was replaced.
     */
    private boolean updatePriorityMap(KolunCardLauncherConfig config) {
        boolean changed = false;
        long cardId = config.cardId;
        KolunCardLauncherConfig oldConfig = mLauncherConfigMap.put(cardId, config);
        if (oldConfig != null) {
            changed = true;
        }
        setCardState(new KolunCardState(cardId, false, false,
                false, true, false));
        return changed;
    }

    /**
     * Stores the card, then sends the content update at once, or after refreshTime milliseconds on
     * the work handler, so that a short loading state stays visible for its minimum time.
     */
    private void updateToMap(final TemplateKolunCard kolunCard, long refreshTime) {
        mKolunCardMap.put(kolunCard.getCardId(), kolunCard);
        if (refreshTime > 0) {
            RenderThreadHelper.getWorkHandler().postDelayed(() -> notifyUpdateCardContent(kolunCard), refreshTime);
        } else {
            notifyUpdateCardContent(kolunCard);
        }
    }

    /**
     * Attaches the stub and first replays cards flagged for refresh. A style change is detected
     * against the stored custom resources and takes precedence: it stores the new display state
     * and restyles every card. Otherwise, a changed display state alone triggers a display update.
     * A null display state is treated as the default one.
     */
    public void addStub(KolunCardStub stub) {
        Log.i(TAG, "addStub => stub=" + stub);
        mClientStub = stub;
        final ClientModuleRes clientModuleRes = mClientStub.getClientModuleRes();
        final KolunDisplayState displayState = mClientStub.getDisplayState() == null ?
                DisplayAdaptConfigHelper.DEFAULT_DISPLAY_STATE : mClientStub.getDisplayState();

        CardStyleRes cardStyleRes = CardStyleResHelper.getCardStyleRes(
                clientModuleRes, UIUtils.isNightMode(mContext));
        boolean isStyleChanged = cardStyleRes != null &&
                !cardStyleRes.equals(CardStyleResHelper.getCustomCardStyleRes());
        boolean isDisplayConfigChanged = !DisplayAdaptConfigHelper.getDisplayState()
                .equals(displayState);

        notifyKolunCardCache();
        notifyTemplateCardCache();
        if (isStyleChanged) {
            Log.d(TAG, "addStub => cardStyleChanged");
            DisplayAdaptConfigHelper.setDisplayState(displayState);
            onCardStyleChanged(clientModuleRes);
        } else if (isDisplayConfigChanged) {
            Log.d(TAG, "addStub => displayConfigChanged");
            onDisplayConfigChanged(displayState);
        }
    }

    /**
     * Appends template subscriptions and then old ones into the caller's lists. Entries are not
     * de-duplicated, and the lists are not cleared first.
     */
    public void classifyCurrentSubscriptionInfoList(List<SubscriptionLocalInfo> subscribedList,
                                                    List<SubscriptionLocalInfo> smartList) {
        classifySubscriptionByCardType(mInfoMap.values(), subscribedList, smartList);
        classifySubscriptionByCardType(mInfoMapOld.values(), subscribedList, smartList);
    }

    /**
     * Starts both connections and registers the package receiver. Readiness is reported later
     * through mConnectCallback and mRemoteServiceCallback.
     */
    public void connectService() {
        KolunBridge.getInstance().connect(mContext, mConnectCallback, "card client connect");
        //old
        getRemoteManager().connectClient();
        PackageBroadcastReceiver instance = PackageBroadcastReceiver.register(mContext);
        instance.setListener(mPackageChangeCallBack);
    }

    /**
     * Disconnects and clears the card and subscription maps and both readiness flags. Launcher
     * configs and the attached stub stay as they are.
     */
    public void disConnectService() {
        if (KolunBridge.getInstance().isServiceConnect()) {
            KolunBridge.getInstance().disConnect(mContext);
        }

        getRemoteManager().disconnectClient();
        mKolunCardMapOld.clear();
        mKolunCardMap.clear();
        mInfoMapOld.clear();
        mInfoMap.clear();

        mIsTemplateServiceReady.set(false);
        mIsOldServiceReady.set(false);
    }

    /**
     * get available card list  current our cards and old cards
     **/
    @SuppressLint("NewApi")
    public List<TemplateKolunCard> getAvailableCardList() {
        // Returns null while no stub is attached. Otherwise it rebuilds the old-card map from the
        // older service; when that service returns null, the previous old map is kept.
        if (mClientStub == null) {
            return null;
        }

        /* old */
        List<KolunCard> oldCardList = getRemoteManager().getAvailableCards();
        if (oldCardList != null) {
            Map<Long, TemplateKolunCard> cardMap = new HashMap<>();
            oldCardList.forEach(card -> {
                final TemplateKolunCard tCard = TemplateKolunCard.create(card);
                cardMap.put(tCard.getCardId(), tCard);
            });
            mKolunCardMapOld.clear();
            mKolunCardMapOld.putAll(cardMap);
        }
        return getTemplateCardList();
    }

    /**
     * Template cards win when the same id exists in both maps.
     */
    public TemplateKolunCard getCard(long cardId) {
        TemplateKolunCard tCard = mKolunCardMap.get(cardId);
        if (tCard != null) {
            return tCard;
        }

        return mKolunCardMapOld.get(cardId);
    }

    /**
     * Loads configs lazily. An empty map loads both sides. A missing id reloads only the side that
     * owns the card. The result is still null when neither service has a config.
     */
    public KolunCardLauncherConfig getCardConfigById(long id) {
        if (mLauncherConfigMap.isEmpty()) {
            initLauncherConfig();
        } else if (!mLauncherConfigMap.containsKey(id)) {
            if (mKolunCardMapOld.containsKey(id)) {
                initOldCardLauncherConfig();
            } else if (mKolunCardMap.containsKey(id)) {
                initNewCardLauncherConfig();
            }
        }

        return mLauncherConfigMap.get(id);
    }

    /**
     * Looks up the binder for this interface key in the bundle that KolunBridge holds. Returns
     * null when the bridge has no bundle, which callers treat as not connected.
     */
    public ICardInterface getICardInterface() {
        ICardInterface iCardInterface = null;
        Bundle bundle = getInterfaceBundle("template_card_interface");
        if (bundle != null) {
            iCardInterface = ICardInterface.Stub.asInterface(
                    bundle.getBinder("template_card_interface"));
            if (iCardInterface == null) {
                Log.w(TAG, "getICardInterface interface == null");
            }
        }
        return iCardInterface;
    }

    public ICardPriority getICardPriority() {
        ICardPriority iCardPriority = null;
        Bundle bundle = getInterfaceBundle("template_card_priority_interface");
        if (bundle != null) {
            iCardPriority = ICardPriority.Stub.asInterface(
                    bundle.getBinder("template_card_priority_interface"));
            if (iCardPriority == null) {
                Log.w(TAG, "getICardPriority interface == null");
            }
        }
        return iCardPriority;
    }

    /**
     * Returns null when the subscription interface is missing or the remote call fails.
     */
    public long[] getNewSubscriptions(String type) {
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        try {
            if (iSubscriptionInterface != null) {
                return iSubscriptionInterface.getNewSubscriptions(getPackageName(),
                        mTemplateVersionCode, type);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "getNewSubscriptions failed -> type : " + type);
        }
        return null;
    }

    /**
     * Template subscription info is checked first, then old. A missing action or package, or a
     * VIEW action, leads to a VIEW intent built from the stored deeplink. Otherwise the stored
     * package and action are used. Returns null when there is no info or no deeplink.
     */
    public Intent getSettingIntent(long cardId) {
        SubscriptionLocalInfo info = mInfoMap.get(cardId);
        if (info == null) {
            info = mInfoMapOld.get(cardId);
        }
        if (info != null) {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(info.getAction()) || TextUtils.isEmpty(info.getPackageName())
                    || Intent.ACTION_VIEW.equals(info.getAction())) {
                SubscriptionCmsInfo detailInfo = info.getDetailInfo();
                if (detailInfo != null) {
                    CardDeepLink deepLink = detailInfo.getDeeplink();
                    if (deepLink != null) {
                        String url = deepLink.getUrl();
                        if (url != null) {
                            intent.setData(Uri.parse(url));
                        }
                        intent.setPackage(deepLink.getAppPackage());
                        intent.setAction(Intent.ACTION_VIEW);
                        return intent;
                    }
                }
            } else {
                intent.setPackage(info.getPackageName());
                intent.setAction(info.getAction());
                return intent;
            }
        }
        return null;
    }

    /**
     * Looks up ids only in the template subscription map, so the list has one entry per id, in the
     * same order, and unknown ids give null entries.
     */
    public List<SubscriptionLocalInfo> getSubscriptionInfoList(List<Long> subscribedCardIds) {
        if (subscribedCardIds == null || subscribedCardIds.isEmpty()) {
            return null;
        }

        List<SubscriptionLocalInfo> infoList = new ArrayList<>();
        for (Long cardId : subscribedCardIds) {
            infoList.add(mInfoMap.get(cardId));
        }
        return infoList;
    }

    public ISubscriptionInterface getSubscriptionInterface() {
        ISubscriptionInterface iSubscriptionInterface = null;
        Bundle bundle = getInterfaceBundle("template_subscription_interface");
        if (bundle != null) {
            iSubscriptionInterface = ISubscriptionInterface.Stub.asInterface(
                    bundle.getBinder("template_subscription_interface"));
            if (iSubscriptionInterface == null) {
                Log.d(TAG, "getSubscriptionInterface iSubscriptionInterface == null");
            }
        }
        return iSubscriptionInterface;
    }

    /**
     * checks whether old cards or the template service still need permissions to be requested
     **/
    public boolean isPermissionRequestNeeded() {
        // True when the older service lists any required permission or the template service asks
        // for agreement. A failed remote call counts as no request from the template side.
        Log.d(TAG, "isPermissionRequestNeeded called");
        List<String> permissionList = querySupportedCardRequirePermissionList();

        ICardInterface iCardInterface = getICardInterface();
        boolean needClientAgree = false;
        try {
            if (iCardInterface != null) {
                needClientAgree = iCardInterface.needRequestPermission(getPackageName(), mTemplateVersionCode);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "get template permission failed e: " + e);
        }

        return !permissionList.isEmpty() || needClientAgree;
    }

    /**
     * Untracked add notice, queued as an idle handler.
     */
    public void notifyCardAdd(long id) {
        setCardState(new KolunCardState(id, true,
                false, false, false, false));
    }

    /**
     * Stores the style resources for the current night mode together with the display-config list,
     * then restyles every cached card. A null argument changes nothing.
     */
    public void onCardStyleChanged(ClientModuleRes clientModuleRes) {
        Log.d(TAG, "onCardStyleChanged -> " + clientModuleRes);
        if (clientModuleRes != null) {
            CardStyleResHelper.setCardStyleRes(clientModuleRes, UIUtils.isNightMode(mContext));
            DisplayAdaptConfigHelper.setDisplayConfigList(clientModuleRes);
            updateExistCardsStyleAndConfig();
        }
    }

    /**
     * A null display state is ignored. Otherwise it is stored, and each card's display config is
     * updated.
     */
    public void onDisplayConfigChanged(KolunDisplayState displayState) {
        Log.d(TAG, "onDisplayConfigChanged -> " + displayState);
        if (displayState != null) {
            DisplayAdaptConfigHelper.setDisplayState(displayState);
            updateExistTCardsDisplayConfig();
        }
    }

    /**
     * With the bridge and interface available, this requests all cards and sends the in-screen
     * action at once. Otherwise it sets pendingResume and reconnects, so connectSuccessful sends
     * the action later. The older service is resumed in every case, and a full request also
     * replays old cards flagged for refresh.
     */
    public void onResumeCard(boolean fullRequest) {
        if (KolunBridge.getInstance().isServiceConnect()) {
            Log.d(TAG, "onResumeCard => service is connected");
            try {
                ICardInterface iCardInterface = getICardInterface();
                if (iCardInterface != null) {
                    iCardInterface.requestUpdateAllCard(getPackageName(), mTemplateVersionCode, fullRequest);
                    sendCardShownAction(iCardInterface, KOLUN_ACTION_IN_CARD_SHOWN_SCREEN);
                } else {
                    Log.d(TAG, "onResumeCard => null interface, reconnect");
                    synchronized (TemplateKolunCardManager.this) {
                        pendingResume = true;
                    }
                    KolunBridge.getInstance().connect(mContext, mConnectCallback,
                            "iCardInterface == null, card onResumeCard");
                }
            } catch (Throwable e) {
                Log.e(TAG, "onResumeCard requestUpdateAllCard failed " + e);
            }
        } else {
            synchronized (TemplateKolunCardManager.this) {
                pendingResume = true;
            }
            Log.d(TAG, "onResumeCard => connect service now");
            KolunBridge.getInstance().connect(mContext, mConnectCallback, "card onResumeCard");
        }

        getRemoteManager().onResume();

        if (fullRequest) {
            notifyKolunCardCache();
        }
    }

    //for all, smart, resident subscription
    public void onSubscribeResume() {
        // Requests all subscription info when connected. Otherwise it reconnects, and the
        // subscription listener registered in connectSuccessful then receives the data.
        if (KolunBridge.getInstance().isServiceConnect()) {
            Log.d(TAG, "onSubscribeResume  service is connected");
            try {
                ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
                if (iSubscriptionInterface != null) {
                    iSubscriptionInterface.requestAllSubscriptionInfo(mContext.getPackageName(), mTemplateVersionCode);
                } else {
                    KolunBridge.getInstance().connect(mContext, mConnectCallback,
                            "client requestSubscriptionInfo");
                }
            } catch (RemoteException e) {
                Log.d(TAG, "requestAllSubscriptionInfo failed");
            }
        } else {
            Log.d(TAG, "onSubscribeResume connect service now");
            KolunBridge.getInstance().connect(mContext, mConnectCallback, "subscribe onSubscribeResume");
        }

        getRemoteManager().onResume();
    }

    /**
     * pendingResume is cleared for any stub. The current stub is detached only when it is the one
     * passed in, so an outdated removal leaves a newer stub attached. Unregistering and the
     * out-of-screen action run on the work handler.
     */
    public void removeStub(KolunCardStub kolunCardStub) {
        Log.i(TAG, "removeStub => " + kolunCardStub);
        synchronized (this) {
            pendingResume = false;
        }
        if (kolunCardStub == mClientStub) {
            mClientStub = null;
            RenderThreadHelper.getWorkHandler().post(() -> {
                getRemoteManager().unregisterReceiverAsync();//old
                // for kolun card
                sendCardShownAction(null, KOLUN_ACTION_OUT_CARD_SHOWN_SCREEN);
            });
        }
    }

    /**
     * Without an interface, this starts a reconnect, and the action is not queued for later.
     */
    public void requestExecuteDefaultAction(final long cardId, String uiEvent) {
        try {
            ICardInterface iCardInterface = getICardInterface();
            if (iCardInterface != null) {
                iCardInterface.executeDefaultCardAction(getPackageName(), mTemplateVersionCode,
                        cardId, uiEvent);
            } else {
                KolunBridge.getInstance().connect(mContext, mConnectCallback,
                        "iCardInterface == null, requestExecuteDefaultAction");
                Log.w(TAG, "iCardInterface == null, requestExecuteDefaultAction");
            }
        } catch (RemoteException e) {
            Log.w(TAG, "requestExecuteDefaultAction failed: " + e.getMessage());
        }

    }

    /**
     * Sends a fixed UI event string through the default-action path, or reconnects when the
     * template interface is unavailable.
     */
    public void requestIgnoreCard(long cardId) {
        if (getICardInterface() != null) {
            requestExecuteDefaultAction(cardId, "lgnored_this_time_cl");
        } else {
            KolunBridge.getInstance().connect(mContext, mConnectCallback, "iCardInterface == null, card onIgnoreCard");
            Log.w(TAG, "iCardInterface == null, ignoreCard");
        }
    }

    public void setNewSubscriptionsKnown(String type) {
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        try {
            if (iSubscriptionInterface != null) {
                iSubscriptionInterface.setNewSubscriptionsKnown(getPackageName(), mTemplateVersionCode, type);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "setNewSubscriptionsKnown failed -> type : " + type);
        }
    }

    /**
     * Ids in mInfoMap go to the subscription interface, and the local subscribed flag is then set
     * from the result on the render thread. Other ids are toggled through the older service's
     * description, with the id cast to int. A missing interface, a remote failure or an unknown
     * old id gives false.
     */
    public boolean subscribeCard(long cardId, boolean enable) {
        if (mInfoMap.containsKey(cardId)) {
            ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
            if (iSubscriptionInterface == null) {
                Log.d(TAG, "subscribeCard() => service is disconnected");
                return false;
            }
            try {
                final boolean result = iSubscriptionInterface.subscribeCard(mContext.getPackageName(),
                        mTemplateVersionCode, cardId, enable);
                RenderThread.getInstance().getThreadHandler().post(() ->
                        toggleCardSwitchByProtocol(cardId, result));
                return result;
            } catch (RemoteException e) {
                Log.d(TAG, "subscribeCard() =>  failed");
            }
        } else {
            List<KolunCardDescription> descriptions = getRemoteManager().queryCardDescriptionsByIds(new int[]{(int) cardId});
            if (descriptions == null || descriptions.isEmpty()) {
                return false;
            }
            KolunCardDescription description = descriptions.get(0);
            Log.d(TAG, "subscribeCard() =>  old card");
            return description.toggle(enable);
        }

        return false;
    }

    /**
     * Updates the local subscribed flag only for template subscriptions that are already cached.
     */
    public void toggleCardSwitchByProtocol(long cardId, boolean isSubscribed) {
        SubscriptionLocalInfo localInfo = mInfoMap.get(cardId);
        if (localInfo != null) {
            localInfo.setSubscribed(isSubscribed);
            mInfoMap.put(cardId, localInfo);
        }
    }

    /**
     * Passes an empty exclusion array. longToInt turns that into null for the older service.
     */
    public void toggleSubscriptionMainSwitch(boolean enable, String type) {
        toggleSubscriptionMainSwitch(enable, new long[]{}, type);
    }

    /**
     * Works only on template cards that are not already loading. It shows DATA_LOADING. With
     * network, it returns true so the caller sends the refresh. Without network, it switches to
     * NO_NETWORK after REFRESH_SHOW_TIME and returns false.
     */
    public boolean tryRefreshCard(long cardId) {
        TemplateKolunCard targetCard = mKolunCardMap.get(cardId);
        if (targetCard != null && targetCard.getSpecialState() != SpecialState.SPECIAL_STATE_DATA_LOADING) {
            configureAndNotifyCardSpecialState(targetCard, SpecialState.SPECIAL_STATE_DATA_LOADING);
            if (CommonUtils.isNetworkAvailable(mContext)) {
                Log.d(TAG, "refreshCard : " + targetCard.getCardId());
                return true;
            } else {
                RenderThreadHelper.getWorkHandler().postDelayed(() ->
                                configureAndNotifyCardSpecialState(targetCard, SpecialState.SPECIAL_STATE_NO_NETWORK),
                        REFRESH_SHOW_TIME);
            }
        }
        return false;
    }

    /**
     * Only template card ids are handled. Refresh events are sent only when tryRefreshCard allows
     * them, and other events go straight through.
     */
    public void tryRequestExecuteDefaultAction(final long cardId, String uiEvent) {
        if (mKolunCardMap.containsKey(cardId)) {
            if ((uiEvent.equals("retry_refresh_cl") || uiEvent.equals("refresh_cl"))) {
                if (!tryRefreshCard(cardId)) {
                    return;
                }
            }

            requestExecuteDefaultAction(cardId, uiEvent);
        }
    }

    /**
     * Posted rather than added as an idle handler. The card's needRefresh flag records whether the
     * notice reached a stub, so addStub can replay cards whose notice had no stub to receive it.
     */
    private void setCardState(final KolunCardState kolunCardState, final TemplateKolunCard tCard) {
        mHandler.post(() -> {
            if (mClientStub != null) {
                mClientStub.setCardState(kolunCardState);
                tCard.setNeedRefresh(false);
            } else {
                Log.d(TAG, " setCardState() => mClientStub = [null], notify later");
                tCard.setNeedRefresh(true);
            }
        });
    }

    /**
     * The older service's feature setting is changed first, and it is changed even when the
     * subscription interface is missing. Then the template side is told, with the same exclusions.
     */
    public void toggleSubscriptionMainSwitch(boolean isChecked, long[] excludedIds, String type) {
        Log.d(TAG, "toggleSubscriptionMainSwitch => "
                + "enable = [" + isChecked + "]"
                + ", uncontrolledCardIds = [" + Arrays.toString(excludedIds) + "]，"
                + " type = [" + type + "]");
        toggleCardFeature(isChecked, excludedIds);

        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        if (iSubscriptionInterface == null) {
            Log.d(TAG, "toggleSubscriptionMainSwitch => service is disconnected");
        } else {
            try {
                iSubscriptionInterface.toggleSubscriptionMainSwitch(mContext.getPackageName(), mTemplateVersionCode,
                        type, isChecked, excludedIds);
            } catch (RemoteException e) {
                Log.d(TAG, "toggleSmartSubscriptionMainSwitch failed");
            }
        }
    }

    /**
     * Rebuilds mInfoMapOld from the older service's descriptions, keyed by each description's card
     * id, so a repeated id keeps the last one. Then it returns template and old info combined.
     */
    @SuppressLint("NewApi")
    public List<SubscriptionLocalInfo> getSubscriptionInfoList() {
        // for old card
        if (getRemoteManager() != null) {
            List<SubscriptionLocalInfo> oldInfoList = transformInfo(getRemoteManager().queryCardDescriptions());

            Log.d(TAG, "getSubscriptionInfoList() -> Old Subscription size = [" + oldInfoList.size() + "]");
            Map<Long, SubscriptionLocalInfo> cardMap = new HashMap<>();
            oldInfoList.forEach(oldInfo -> cardMap.put(oldInfo.getDetailInfo().getCardId(), oldInfo));
            mInfoMapOld.clear();
            mInfoMapOld.putAll(cardMap);
        }

        return getSubscriptionLocalInfoList();
    }

    /**
     * Smart subscriptions go to smartList whether or not they are subscribed. Other subscriptions
     * go to subscribedList only when subscribed. Entries without detail info are skipped.
     */
    private void classifySubscriptionByCardType(final Collection<SubscriptionLocalInfo> infoCollection,
                                                final List<SubscriptionLocalInfo> subscribedList,
                                                final List<SubscriptionLocalInfo> smartList) {
        infoCollection.forEach(info -> {
            SubscriptionCmsInfo cmsInfo = info.getDetailInfo();
            if (cmsInfo == null) {
                return;
            }

            if (cmsInfo.isSmartCardInfo()) {
                smartList.add(info);
            } else {
                if (info.isSubscribed()) {
                    subscribedList.add(info);
                }
            }
        });
    }

    private boolean contains(long cardId) {
        return mKolunCardMap.containsKey(cardId);
    }

    /**
     * Reads the interface bundle that KolunBridge holds for this package and action key.
     */
    private Bundle getInterfaceBundle(String action) {
        return KolunBridge.getInstance().getInterface(getPackageName(), action);
    }

    private String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * Replays only the old cards that missed a notice, sending them as adds.
     */
    private void notifyKolunCardCache() {
        mKolunCardMapOld.values()
                .forEach(card -> {
                    if (card.isNeedRefresh()) {
                        notifyCardAddAndMark(card);
                    }
                });
    }

    /**
     * Replays only the template cards that missed a notice, sending them as updates.
     */
    private void notifyTemplateCardCache() {
        mKolunCardMap.values()
                .forEach(card -> {
                    if (card.isNeedRefresh()) {
                        notifyCardUpdateAndMark(card);
                    }
                });
    }

    private void toggleCardFeature(boolean isChecked, long[] uncontrolledIds) {
        getRemoteManager().setCardFeatureSettings(isChecked, longToInt(uncontrolledIds));
    }

    /**
     * Returns null for a null or empty array, and otherwise narrows each element with a cast. For
     * example, 9001L becomes 9001.
     */
    private int[] longToInt(long[] longArr) {
        if (longArr == null) {
            return null;
        }
        int length = longArr.length;
        if (length == 0) {
            return null;
        }
        int[] intArr = new int[length];
        for (int i = 0; i < length; i++) {
            intArr[i] = (int) longArr[i];
        }
        return intArr;
    }

    private void updateCardDisplayConfig(final TemplateKolunCard targetCard) {
        updateCardStyle(targetCard, false);
    }

    private void updateCardStyleAndConfig(final TemplateKolunCard targetCard) {
        updateCardStyle(targetCard, true);
    }

    public TemplateCardActionManager getCardActionManager() {
        return mCardActionManager;
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public Map<Long, TemplateKolunCard> getCardMap() {
        return mKolunCardMap;
    }

    public TemplateKolunProtocol getCardProtocol() {
        return mKolunCardProtocol;
    }

    public Map<Long, KolunCardLauncherConfig> getLauncherConfigMap() {
        return mLauncherConfigMap;
    }

    public OldCardListener getLocalListener() {
        return mListener;
    }

    public long[] getNewResidentSubscribeServiceIds() {
        return getNewSubscriptions(TYPE_RESIDENT_SUBSCRIPTION);
    }

    public long[] getNewSmartSubscribeServiceIds() {
        return getNewSubscriptions(TYPE_SMART_SUBSCRIPTION);
    }

    public long[] getNewSubscribeServiceIds() {
        return getNewSubscriptions(TYPE_ALL_SUBSCRIPTION);
    }

    public Map<Long, TemplateKolunCard> getOldCardMap() {
        return mKolunCardMapOld;
    }

    public KolunCardManager getRemoteManager() {
        return mRemoteManager;
    }

    public ServiceListener getServiceListener() {
        return mServiceListener;
    }

    /**
     * children should convert the resource to the bitmap for the client
     */
    public Bitmap getSubscriptionBitmap(long cardId, String url, int drawableSize) {
        // Passes the work to UIUtils with the application context.
        return UIUtils.getSubscriptionBitmap(mContext, cardId, url, drawableSize);
    }

    public Map<Long, SubscriptionLocalInfo> getmInfoMap() {
        return mInfoMap;
    }

    public Map<Long, SubscriptionLocalInfo> getmInfoMapOld() {
        return mInfoMapOld;
    }

    public boolean isCardFeatureEnabled() {
        return getRemoteManager().isCardFeatureEnabled();
    }

    public void onNewResidentSubscriptionKnown() {
        setNewSubscriptionsKnown(TYPE_RESIDENT_SUBSCRIPTION);
    }

    public void onNewSmartSubscriptionKnown() {
        setNewSubscriptionsKnown(TYPE_SMART_SUBSCRIPTION);
    }

    public void onNewSubscriptionKnown() {
        setNewSubscriptionsKnown(TYPE_ALL_SUBSCRIPTION);
    }

    /**
     * children should call this method to set the animation for launching apps from cards
     */
    public void setActivityOptionsAnimation(ActivityOptions activityOptions) {
        mCardActionManager.setActivityOptions(activityOptions);
    }

    /**
     * set tracking callback for subscription
     *
     * @param trackingCallback callback
     */
    public void setCardTrackingCallback(TemplateTrackingManager.IClientTrackingCallback trackingCallback) {
        TemplateTrackingManager.getInstance().setTrackingCallback(trackingCallback);
    }

    /**
     * Replaces the listener object. onServiceConnected adds whatever is stored here at that time.
     */
    public void setLocalListener() {
        this.mListener = new OldCardListener();
    }

    public void setRemoteManager(KolunCardManager manager) {
        this.mRemoteManager = manager;
    }

    public void setServiceListener() {
        this.mServiceListener = new ServiceListener();
    }

    /**
     * onRegistered replaces the whole template subscription map and reports every id.
     * onSubscriptionUpdate merges new entries, removes the ones not mentioned, and reports the
     * remaining ids.
     */
    public class SubscriptionServiceListener extends ISubscriptionListener.Stub {

        @Override
        public void onRegistered(boolean mainSwitchStatus, List<String> infoList) throws RemoteException {
            List<SubscriptionLocalInfo> results = SubscriptionParser.parseJson2SubscriptionInfo(infoList);
            Log.d(TAG, "onSubscriptionRegistered() -> mainSwitch = [" + mainSwitchStatus + "], Subscription size = [" + results.size() + "]");
            List<Long> updateList = new ArrayList<>();
            Map<Long, SubscriptionLocalInfo> cards = new HashMap<>();
            // A fresh map is filled and swapped in, so subscriptions missing from this
            // registration are dropped.
            results.forEach(result -> addSubscriptionToMaps(cards, updateList, result));
            mInfoMap.clear();
            mInfoMap.putAll(cards);
            if (mClientStub != null) {
                mClientStub.setSubscriptionState(new KolunSubscriptionState(updateList));
            }
        }

        @Override
        public void onSubscriptionUpdate(boolean mainSwitchEnable, List<String> subscriptionInfo,
                                         int code, String reason) throws RemoteException {
            Log.d(TAG, "onSubscriptionUpdate() -> mainSwitchStatus = [" + mainSwitchEnable + "]"
                    + ", code = [" + code + "]" + ", reason = [" + reason + "]");
            // Code 0 means success. Any other code is sent to the stub as an error, and the cached
            // map is left unchanged.
            if (code == 0) {
                List<SubscriptionLocalInfo> infoList = SubscriptionParser.parseJson2SubscriptionInfo(subscriptionInfo);
                List<Long> availableSubscribedIds = new ArrayList<>();
                infoList.forEach(info -> addSubscriptionToInfoMap(availableSubscribedIds, info));
                Log.d(TAG, "onSubscriptionUpdate => size= " + infoList.size() + "; cards= " + availableSubscribedIds);

                // Iterates over a copy of the keys while removing from the live map. For example,
                // cached {1,2,3} and an update with {2,4} first give {1,2,3,4}, and pruning then
                // leaves {2,4}.
                Map<Long, SubscriptionLocalInfo> tempMap = new HashMap<>(mInfoMap);
                tempMap.keySet().forEach(key -> removeStaleSubscription(availableSubscribedIds, key));
                if (mClientStub != null) {
                    mClientStub.setSubscriptionState(new KolunSubscriptionState(availableSubscribedIds));
                }
            } else {
                Log.d(TAG, "onError errorCode: " + code + " reason: " + reason);
                if (mClientStub != null) {
                    mClientStub.setErrorState(new KolunErrorState(code, reason));
                }
            }
        }

        private void addSubscriptionToMaps(Map<Long, SubscriptionLocalInfo> allCards, List<Long> cardIds, SubscriptionLocalInfo info) {
            allCards.put(info.getDetailInfo().getCardId(), info);
            cardIds.add(info.getDetailInfo().getCardId());
        }

        private void addSubscriptionToInfoMap(List<Long> cardIds, SubscriptionLocalInfo info) {
            mInfoMap.put(info.getDetailInfo().getCardId(), info);
            cardIds.add(info.getDetailInfo().getCardId());
        }

        private void removeStaleSubscription(List<Long> updatedCardAvailableIds, Long key) {
            if (!updatedCardAvailableIds.contains(key)) {
                mInfoMap.remove(key);
            }
        }
    }

    /**
     * Each priority string is parsed into a config and stored, and a priority-change notice is
     * sent. A JSON error stops the loop, and entries already stored are kept.
     */
    public class PriorityListener extends ICardPriorityListener.Stub {

        @Override
        public void onPriorityChange(String[] priorityList) throws RemoteException {
            Log.d(TAG, "onPriorityChange()  [" + Arrays.toString(priorityList) + "]");

            try {
                for (String info : priorityList) {
                    KolunCardLauncherConfig launcherConfig =
                            JsonUtils.parseObject(info, KolunCardLauncherConfig.class);
                    if (launcherConfig != null) {
                        updatePriorityMap(launcherConfig);
                    }
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                Log.e(TAG, "onPriorityChange Error : " + e);
            }
        }
    }

    public class OldCardListener extends IListener.Stub {
        /**
         * isAdd chooses between converting and storing the card, or removing it by id.
         */
        @Override
        public void onCardUpdated2(final KolunCard card, boolean isAdd) throws RemoteException {
            Log.d(TAG, " old onCardStatusChanged => status = [" + isAdd + " ], card = [" + card.cardId + "]");
            if (isAdd) {
                final TemplateKolunCard kolunCard = TemplateKolunCard.create(card);
                addToMapOld(kolunCard);
            } else {
                removeFromMapOld(card.cardId);
            }
        }

        /**
         * Treated the same as an add in onCardUpdated2.
         */
        @Override
        public void onCardAdded(final KolunCard card) throws RemoteException {
            Log.d(TAG, " old onCardUpdated => card = [" + card.cardId + "]");
            final TemplateKolunCard kolunCard = TemplateKolunCard.create(card);
            addToMapOld(kolunCard);
        }

        /**
         * Events with a bundle are forwarded as click tracking. Events without one are only
         * logged.
         */
        @Override
        public void onEvent(int id, Bundle bundle) throws RemoteException {
            Log.d(TAG, " old onCardActionTracking => id = [" + id + "]");
            if (bundle != null) {
                TemplateTrackingManager.getInstance().sendCardClickTracking(bundle);
            }
        }
    }

    /**
     * Receives template card callbacks. Each fetches pack data by card id, parses it with
     * KolunCardParser and stores the resulting TemplateKolunCard.
     */
    public class ServiceListener extends ICardListener.Stub {

        @Override
        public void onCardStatusChanged(final long cardId, int status) throws RemoteException {
            Log.d(TAG, "onCardStatusChanged() -> cardId = [" + cardId + "]" + ", state = [" + status + "]");

            if (status == STATE_INVISIBLE) {
                removeFromMap(cardId);
            } else {
                final String packData = getPackData(mContext, mTemplateVersionCode, cardId);
                Log.d(TAG, "manager onCardStatusChanged packData => " + packData);
                // An empty pack means nothing is added, and the client receives no notice.
                if (TextUtils.isEmpty(packData)) {
                    return;
                }

                final Pack pack = KolunCardParser.create(packData);
                final TemplateKolunCard card = TemplateKolunCard.create(pack);
                addToMap(card);
            }
        }

        /**
         * Each id is handled on its own. On success, the pack is fetched and the card rebuilt. On
         * failure, the card shows its failure state, or the stub receives an error.
         */
        @Override
        public void onCardUpdated(final long[] cardIds, int code, String reason) throws RemoteException {
            Log.d(TAG, "onCardUpdated() called" + " with: code = [" + code + "]" + ", reason = [" + reason + "]");
            if (cardIds == null || cardIds.length == 0) {
                Log.d(TAG, "onCardUpdated() return for empty card");
                return;
            }

            for (long cardId : cardIds) {
                if (code == CODE_SUCCESS) {
                    final String packData = getPackData(mContext, mTemplateVersionCode, cardId);
                    Log.d(TAG, "manager onCardUpdated packData => " + packData);
                    if (TextUtils.isEmpty(packData)) {
                        continue;
                    }

                    final Pack pack = KolunCardParser.create(packData);
                    // A pack that cannot be parsed is reported through notifySpecialState with
                    // code 1.
                    if (pack == null) {
                        notifySpecialState(cardId, 1, reason);
                        return;
                    }

                    TemplateKolunCard oldCard = getCard(cardId);
                    updateCard(cardId, oldCard, pack);
                } else {
                    notifySpecialState(cardId, code, reason);
                }
            }
        }

        /**
         * An existing template card is rebuilt in place, and the content update is held back so
         * the loading state lasts REFRESH_SHOW_TIME. For example, a refresh started 150 ms ago
         * waits 450 ms, and one started 700 ms ago waits 0. Ids not in the template map get a new
         * card with no delay.
         */
        private void updateCard(long cardId, TemplateKolunCard oldCard, Pack pack) {
            final boolean isExistTCard = contains(cardId);
            final long refreshTime;
            if (isExistTCard && oldCard != null) {
                refreshTime = System.currentTimeMillis() - oldCard.getTryRefreshTime();
                Log.d(TAG, "updateCard => exist templateKolunCard : [" + cardId + "]");
                oldCard.reCreate(pack);
            } else {
                Log.d(TAG, "updateCard => create new templateKolunCard : [" + cardId + "]");
                refreshTime = 0L;
                oldCard = TemplateKolunCard.create(pack);
            }
            long sleepTime = refreshTime > 0 && refreshTime < REFRESH_SHOW_TIME ? (REFRESH_SHOW_TIME - refreshTime) : 0;
            updateToMap(oldCard, sleepTime);
        }

        /**
         * On success, an empty id list with a non-empty cache removes every card, with a notice
         * for each. A non-empty list rebuilds the template map from fetched packs. In both cases a
         * registration-complete notice with the default id follows. A failure code goes to the
         * stub as an error.
         */
        @Override
        public void onRegistered(long[] availableCardIds, int code, String reason) throws RemoteException {
            Log.d(TAG, "onRegistered() called" + " with: code = [" + code + "]" + ", reason = [" + reason + "]");
            if (code == CODE_SUCCESS) {
                if (availableCardIds == null) {
                    Log.d(TAG, "availableCardIds null");
                    return;
                }

                if (!mKolunCardMap.isEmpty() && availableCardIds.length == 0) {
                    Log.d(TAG, "onRegistered() -> AI Assistant Cache Clear -> clear SDK card cache");
                    mKolunCardMap.keySet().forEach(key -> {
                        KolunCardState cardState = new KolunCardState(key, false, false,
                                true, false, false);
                        setCardState(cardState);
                        Log.d(TAG, "notify client remove card id: " + key);
                    });

                    mKolunCardMap.clear();

                    Log.d(TAG, "onRegistered() -> TemplateKolunCards Size: " + mKolunCardMap.size());
                }

                // Cards whose pack is empty are left out of the rebuilt map.
                if (availableCardIds.length > 0) {
                    Map<Long, TemplateKolunCard> cardMap = new HashMap<>();
                    for (long cardId : availableCardIds) {
                        final String packData = getPackData(mContext, mTemplateVersionCode, cardId);
                        Log.d(TAG, "manager onCardStatusChanged packData => " + packData);
                        if (TextUtils.isEmpty(packData)) {
                            continue;
                        }

                        final Pack pack = KolunCardParser.create(packData);
                        final TemplateKolunCard kolunCard = TemplateKolunCard.create(pack);
                        cardMap.put(kolunCard.getCardId(), kolunCard);
                    }
                    mKolunCardMap.clear();
                    mKolunCardMap.putAll(cardMap);
                }

                KolunCardState cardState = new KolunCardState(KOLUN_CARD_ID_DEFAULT, false,
                        false, false, false, true);
                setCardState(cardState);
            } else {
                if (mClientStub != null) {
                    mClientStub.setErrorState(new KolunErrorState(code, reason));
                }
            }
        }

        /**
         * Adds the card only when its id is new, through addToMap.
         */
        @Override
        public void onSubscribeCard(long cardId, String packData) throws RemoteException {
            Log.d(TAG, "onSubscribeCard() called with: cardId = [" + cardId + "]"
                    + ", packData = [" + packData + "]");
            if (TextUtils.isEmpty(packData)) {
                return;
            }

            final Pack pack = KolunCardParser.create(packData);
            final TemplateKolunCard kolunCard = TemplateKolunCard.create(pack);
            addToMap(kolunCard);
        }
    }
}
