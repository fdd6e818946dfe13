/*
 * Keeps the subscription state of assistant cards and serves it to client apps over a binder
 * interface. Card infos come from the local card store for the current language, or through
 * applySubscriptionList. They are merged with subscription flags kept in preferences, checked
 * against installed app versions and smart-event support, and held in subscriptionInfoMap, whose
 * monitor is also the lock for most card state. Each subscribe or unsubscribe goes through
 * notifyTemplateCardStatusChanged to the callback, the smart transport, the template controller or
 * URI grants, and clients registered per uid and package get JSON snapshots. Three persisted
 * switches (main, smart, resident) decide whether a card may be active, and newly available card
 * ids are kept in preferences until a client marks them known.
 */
package unnamed;

import android.util.Pair;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.cardtemplate.ISubscriptionInterface;
import com.transsion.kolun.cardtemplate.ISubscriptionListener;
import com.transsion.kolun.cardtemplate.parser.SubscriptionParser;
import com.transsion.kolun.cardtemplate.subscription.SmartTriggerEvents;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionEventData;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionLocalInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Passes itself to the SmartSubscriptManager it builds, both as data provider and as
 * CardStateListener. Every overridden provider method that takes a source argument ignores that
 * argument.
 */
public class SubscriptionManager implements SubscriptionDataProvider, SmartSubscriptManager.CardStateListener {
    /**
     * Read once when the class loads; it only turns on the extra per-card logging loops.
     */
    public static final boolean isDebug = LogUtil.isLoggable("SubscriptionManager");
    public final Context context;
    public final SubscriptionBinder mBinder;
    public final Handler handler;
    public final PrivacyManager privacyHelper;
    public final SubscriptionCallback callback;

    /**
     * Keyed by ClientListenerHolder.buildKey(uid, pkg) and guarded by its own monitor. Holders are
     * created on first use and are never removed here; unregistering only drops a listener from
     * its holder.
     */
    public final Map<String, ClientListenerHolder> clientMap;
    public final LocalCardStore localCardStore;
    /**
     * Card id to merged info. Besides the data, its monitor guards invalidCardIds, requestCardIds
     * and the switch-dependent notifications. It is cleared by stopProcess and at the start of
     * every loadSubscriptionInfo.
     */
    public final HashMap<Long, SubscriptionLocalInfo> subscriptionInfoMap = new HashMap<>();
    /**
     * Ids of cards that failed the app-version or smart-event check. They are hidden from clients
     * by getLocalSubscriptions, and the whole set is passed to onSubscriptionOffline on every
     * verification pass.
     */
    public final Set<Long> invalidCardIds = new HashSet<>();
    /**
     * Ids not yet acknowledged by a client, saved as a JSON array under "key_new_subscription".
     * Its monitor also guards newSmartIds.
     */
    public final List<Long> newSubscriptionIds = new ArrayList<>();
    /**
     * The smart subset of newSubscriptionIds. It is not saved separately; loadNewSubscriptionIds
     * rebuilds it from which loaded cards are smart.
     */
    public final List<Long> newSmartIds = new ArrayList<>();
    /**
     * Ids sent to the template controller by requestSubscriptionData; this class only adds to it.
     */
    public final Set<Long> requestCardIds;
    public final DebugCommandHandler debugCommands;
    public final SmartSubscriptManager transport;

    /**
     * Together with mainSwitchOn, gates smart cards in isCardSwitchOn and getShowingCardIds.
     */
    public boolean smartSwitchOn;
    /**
     * Together with mainSwitchOn, gates every card that is not smart.
     */
    public boolean residentSwitchOn;
    /**
     * The three switch flags default to true when nothing is stored, and handleSwitchChanged sets
     * them.
     */
    public boolean mainSwitchOn;
    /**
     * Set when the store has no items for the current language. It is then passed as forceUpdate
     * by reloadAllInfo and requestUpdateIfCloudEnabled, which skips the one-hour throttle in
     * shouldForceUpdate.
     */
    public boolean pendingRequest;
    /**
     * Set by reloadAllInfo and cleared after mergeSubscriptionStatus. While set, applyStoredStatus
     * adds every card that has a stored status to the map of cards to notify, so a newly
     * registered client sees them all again.
     */
    public boolean reloadPending;
    /**
     * Epoch milliseconds read from "key_subscription_request_time"; the base for the one-hour
     * throttle and the 24-hour check.
     */
    public long lastReceivedUpdateTime;

    /**
     * Only wires collaborators and reads persisted switches and the last update time.
     * subscriptionInfoMap stays empty until startProcess or another load fills it, so the map
     * shown in the log is always empty here.
     */
    public SubscriptionManager(Context context, SubscriptionCallback callback) {
        clientMap = new HashMap<>();
        requestCardIds = new HashSet<>();
        this.context = context;
        mBinder = new SubscriptionBinder();
        handler = HandlerProvider.getHandler();
        privacyHelper = new PrivacyManager(this);
        this.callback = callback;
        localCardStore = DataSourceLocator.getInstance().getService(LocalCardStore.class);
        debugCommands = new DebugCommandHandler();
        transport = new SmartSubscriptManager(context, handler, this);
        // Switches must be loaded before any card is merged, because applyStoredStatus and
        // notifyTemplateCardStatusChanged read them through isCardSwitchOn.
        loadSwitchStates();
        lastReceivedUpdateTime = PreferenceStore.readLong("key_subscription_request_time", 0L);
        Logger.debug("SubscriptionManager", "init mSubscribeMap=" + subscriptionInfoMap.keySet() + ", lastReceivedUpdateTime=" + CalendarUtils.formatDateTime(lastReceivedUpdateTime));
    }

    /**
     * Runs for a card that passed validation. isPreviouslyInvalid holds the value computed in
     * processSubscriptionInfo, which is true when the card was not in invalidCardIds.
     */
    public final void restoreValidCard(SubscriptionLocalInfo localInfo, SubscriptionCmsInfo cardInfo, boolean isPreviouslyInvalid) {
        long cardId = cardInfo.getCardId();
        // 0 only for a smart, local-type card whose package lacks write permission on the card's
        // control URI; every other card gets 1.
        int isControl = isSmartCardById(cardId) && localInfo.isTypeLocal() && !checkLocalCardUriPermission(cardInfo) ? 0 : 1;
        // Restores either a card that was in invalidCardIds, or a smart local card that lost its
        // URI grant. Re-notifying a subscribed card of the second kind goes through
        // updateUriPermission and grants the permission again; a valid card with nothing to repair
        // is left alone.
        if (!isPreviouslyInvalid || isControl == 0) {
            invalidCardIds.remove(cardId);
            if (localInfo.isSubscribed()) {
                notifyTemplateCardStatusChanged(localInfo, cardId, true, true);
            }
            Logger.debug("SubscriptionManager", "Valid Subscription, Restore -> cardId : " + cardId + "; pkg : " + cardInfo.getApkPackageName() + "; minVersion : " + cardInfo.getApkVersion());
        }
    }

    /**
     * Returns true at once for a forced call or in debug mode. Otherwise it returns true only when
     * more than 3,600,000 ms (one hour) have passed since lastReceivedUpdateTime; for example,
     * 1,800,000 ms after the last update it returns false.
     */
    public final boolean shouldForceUpdate(boolean forceUpdate, String reason) {
        boolean forceFlag = true;
        if (!forceUpdate && !debugCommands.isDebugMode()) {
            if (System.currentTimeMillis() - lastReceivedUpdateTime <= 3600000) {
                forceFlag = false;
            }
        } else {
            Logger.debug("SubscriptionManager", "force update subscription!  reason : " + reason + ", forceUpdate=" + forceUpdate + ", isDebugMode=" + debugCommands.isDebugMode());
        }
        return forceFlag;
    }

    /**
     * Requests an update only when more than 86,400,000 ms (24 hours) have passed since the last
     * received update. It passes forceUpdate false, but that gap already clears the one-hour
     * throttle in shouldForceUpdate.
     */
    public void onTimeChanged() {
        boolean forceUpdate = System.currentTimeMillis() - lastReceivedUpdateTime > 24 * 60 * 60 * 1000L;
        Logger.debug("SubscriptionManager", "onTimeChanged : lastReceivedUpdateTime = " + CalendarUtils.formatDateTime(lastReceivedUpdateTime) + ", shouldUpdate = " + forceUpdate);
        if (forceUpdate) {
            requestUpdateSubscription(false, "daily request (time tick/changed)");
        }
    }

    /**
     * A card that is unknown, or has no detail info, counts as not smart, so isCardSwitchOn treats
     * it by the resident switch.
     */
    public boolean isSmartCardById(long cardId) {
        synchronized (subscriptionInfoMap) {
            return isSmartSubscription(subscriptionInfoMap.get(cardId));
        }
    }

    /**
     * Merges stored flags into the new infos, puts them in the map, checks validity, then posts
     * notifications. A null list does nothing.
     */
    public final void applySubscriptionList(List<SubscriptionLocalInfo> cmsInfoList, boolean isResetAll) {
        if (cmsInfoList != null) {
            synchronized (subscriptionInfoMap) {
                // Must run before the map changes: applyStoredStatus treats a card that has no map
                // entry yet as new.
                Map<Long, SubscriptionLocalInfo> subscribedMap = mergeSubscriptionStatus(cmsInfoList);
                // A full reset replaces the map entries with the given objects. Otherwise
                // refreshTemplateInfos updates existing entries in place and writes the result
                // back to the store.
                if (isResetAll) {
                    saveSubscriptionInfos(cmsInfoList);
                } else {
                    refreshTemplateInfos(cmsInfoList);
                    saveCardItems();
                }
                // Updates invalidCardIds and requests content for cards that have just become
                // valid.
                verifyAllAvailableList();
                // The notifications are posted to the handler, so they run after this locked
                // section, against the switch and invalid state at that time.
                postStatusUpdates(subscribedMap);
            }
        }
    }

    /**
     * Smartness comes only from the detail info; a null info or detail counts as not smart.
     */
    public final boolean isSmartSubscription(SubscriptionLocalInfo localInfo) {
        if (localInfo != null) {
            SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
            if (detailInfo != null) {
                return detailInfo.isSmartCardInfo();
            }
        }
        return false;
    }

    /**
     * Copies the ids under the lock and calls the controller outside it, so the controller call
     * never holds subscriptionInfoMap.
     */
    public final void requestSubscriptionData() {
        long[] cardIds;
        synchronized (subscriptionInfoMap) {
            cardIds = requestCardIds.stream().mapToLong(Long::longValue).toArray();
        }
        TemplateController controller = TemplateController.getInstance();
        controller.requestSubscriptionData(cardIds);
    }

    /**
     * Loads card infos before the new-id list, because loadNewSubscriptionIds uses the loaded map
     * to tell smart ids apart. Any exception is logged and the rest of the start is skipped, not
     * rethrown.
     */
    public void startProcess(String processName) {
        Logger.debug("SubscriptionManager", "Start process : " + processName);
        synchronized (subscriptionInfoMap) {
            try {
                loadSubscriptionInfo();
                loadNewSubscriptionIds();
                List<Long> cardIds = getEventSubscribedIds();
                transport.addListener(this);
                // Starts transport event subscriptions only for subscribed cards with an event
                // type whose switches are on. The source value 2 is the one used in all of this
                // class's transport calls.
                transport.updateSmartSubscript(2, true, cardIds.stream().filter(this::isCardSwitchOn).collect(Collectors.toList()));
            } catch (Exception error) {
                Logger.logException("SubscriptionManager", "start error", error);
            }
        }
    }

    /**
     * Order matters: clients get an empty list and local cards an unsubscribe while the map still
     * holds the ids that are needed. The map is cleared last.
     */
    public void stopProcess(String processName) {
        Logger.debug("SubscriptionManager", "Stop process : " + processName);
        synchronized (subscriptionInfoMap) {
            // An empty list with what 0 tells every client that no subscriptions are left; the
            // process name goes in the package slot.
            notifyClients(new ArrayList<>(), 0, processName);
            notifyLocalCardStatusChanged(false, getLocalSubscribedIds());
            transport.updateSmartSubscript(2, false, getEventSubscribedIds());
            transport.removeListener(this);
            subscriptionInfoMap.clear();
        }
    }

    /**
     * Writes every card in the map to the store for the current language. If the store already has
     * items for that language, matching items are updated (detail and subscribed flag) and new
     * ones created. If the store returns null, every item is built fresh.
     */
    public final void saveCardItems() {
        synchronized (subscriptionInfoMap) {
            String current = Locale.getDefault().getLanguage();
            List<CardSubscriptionItem> existItems = localCardStore.queryItemsByLanguage(context, current);
            if (existItems != null) {
                // Store items whose card is no longer in the map are not part of the array passed
                // to saveItems.
                List<CardSubscriptionItem> collect = subscriptionInfoMap.values().stream().map((SubscriptionLocalInfo localInfo) -> findOrCreateCardItem(existItems, localInfo)).filter(Objects::nonNull).collect(Collectors.toList());
                localCardStore.saveItems(context, collect.toArray(new CardSubscriptionItem[0]));
            } else {
                List<CardSubscriptionItem> items = new ArrayList<>();
                subscriptionInfoMap.values().forEach((SubscriptionLocalInfo localInfo) -> addCardItem(items, localInfo));
                localCardStore.saveItems(context, items.toArray(new CardSubscriptionItem[0]));
            }
        }
    }

    /**
     * Updates the stored item of one card, touching only items whose flag differs. The store's
     * updateItems is called even when the query returns nothing.
     */
    public final void updateCardItemSubscribed(long cardId, boolean isSubscribed) {
        List<Long> ids = new ArrayList<>();
        ids.add(cardId);
        List<CardSubscriptionItem> itemList = localCardStore.queryItems(context, ids);
        if (itemList != null && !itemList.isEmpty()) {
            itemList.forEach((CardSubscriptionItem item) -> setCardItemSubscribed(isSubscribed, item));
        }
        localCardStore.updateItems(context, itemList);
    }

    /**
     * Reads the whole status JSON, changes one entry and writes it all back, keeping every other
     * card's stored flag. A card missing from the map writes nothing. It takes no lock itself; the
     * caller in this class, setSubscribedIfChanged, holds subscriptionInfoMap.
     */
    public final void storeSubscriptionStatus(long cardId) {
        SubscriptionStatusHolder holder = loadSubscriptionStatus();
        Map<Long, Boolean> statusMap = holder.getStatusMap();
        SubscriptionLocalInfo localInfo = subscriptionInfoMap.get(cardId);
        if (localInfo != null) {
            statusMap.put(cardId, localInfo.isSubscribed());
            String statusJson = JsonUtils.toJSONString(holder);
            Logger.debug("SubscriptionManager", "storage Subscription Status : " + cardId + ", " + statusJson);
            PreferenceStore.writeString("key_subscription_status", statusJson);
        }
    }

    /**
     * Writes into the stored status only the current flags of privacy-type-2 cards; stored entries
     * of all other cards stay as they were.
     */
    public void storeAllSubscriptionStatus() {
        synchronized (subscriptionInfoMap) {
            SubscriptionStatusHolder holder = loadSubscriptionStatus();
            Map<Long, Boolean> statusMap = holder.getStatusMap();
            subscriptionInfoMap.forEach((Long cardId, SubscriptionLocalInfo info) -> collectPrivacySubscribeStatus(statusMap, cardId, info));
            String statusJson = JsonUtils.toJSONString(holder);
            Logger.debug("SubscriptionManager", "storage Subscription Status : " + statusJson);
            PreferenceStore.writeString("key_subscription_status", statusJson);
        }
    }

    /**
     * Entry point for a user or client subscribe. The local-card notification is requested (last
     * argument true). An unknown card id also takes the warning path, because
     * setSubscribedIfChanged returns false for it.
     */
    public void setCardSubscribed(long cardId, boolean isSubscribed) {
        synchronized (subscriptionInfoMap) {
            if (setSubscribedIfChanged(cardId, isSubscribed)) {
                notifyTemplateCardStatusChanged(subscriptionInfoMap.get(cardId), cardId, isSubscribed, true);
            } else {
                Logger.warn("SubscriptionManager", "cardId : " + cardId + " is already " + isSubscribed);
            }
        }
    }

    /**
     * Does nothing unless the cloud platform switch is active and PhoneStatus reports network
     * status 1. After that, the throttle in shouldForceUpdate decides whether a request goes out.
     */
    public final void requestUpdateSubscription(boolean forceUpdate, String reason) {
        int networkStatus = PhoneStatus.getInstance().getNetworkStatus();
        boolean cloudPlatformAvailable = TemplateController.isCloudPlatformSwitchActive();
        Logger.debug("SubscriptionManager", "tryRequestUpdateSubscription: " + reason + ", networkStatus = " + networkStatus + ", isCloudPlatformAvailable = " + cloudPlatformAvailable);
        if (cloudPlatformAvailable && 1 == networkStatus) {
            boolean validRequest = shouldForceUpdate(forceUpdate, reason);
            Logger.info("SubscriptionManager", "tryRequestUpdateSubscription: " + reason + ", lastReceivedUpdateTime = " + CalendarUtils.formatDateTime(lastReceivedUpdateTime) + ", forceUpdate = " + forceUpdate + ", validRequest = " + validRequest);
            if (validRequest) {
                requestSubscriptionData();
            }
        }
    }

    /**
     * Debug shell support. Its debugMode flag is what shouldForceUpdate checks to lift the
     * one-hour limit.
     */
    public final class DebugCommandHandler implements TemplateController.Debugger {
        public boolean debugMode = false;

        public int debugInterval = 10000;


        /**
         * Lists the registered client keys and then each card's subscribed flag, taking each map's
         * lock while it is read.
         */
        @Override
        public void handleCommand(ShellCommand shell) {
            PrintWriter printer = shell.getOutPrintWriter();
            printer.println("current subscription client : ");
            synchronized (clientMap) {
                clientMap.keySet().forEach(printer::println);
            }
            printer.println();
            printer.println("current subscription info : ");
            synchronized (subscriptionInfoMap) {
                subscriptionInfoMap.forEach((cardId, localInfo) -> printSubscriptionInfo(printer, cardId, localInfo));
            }
        }

        @Override
        public void dump(PrintWriter printer) {
            printer.println("SubscriptionManager : ");
            printer.println("\t update cardId => update 1 ");
            printer.println("");
        }

        /**
         * Commands work only when DebugConfig.debuggable is set. The first argument picks the
         * action and later arguments are read in order from the shell.
         */
        @Override
        public void processCommand(ShellCommand shell) {
            String cmd = shell.getNextArg();
            PrintWriter printer = shell.getOutPrintWriter();
            if (DebugConfig.debuggable) {
                switch (cmd) {
                    case "update":
                        requestUpdateSubscription(true, "debug command");
                        printer.println("force update subscription !");
                        break;
                    case "subscribe":
                        // Expects "subscribe <cardId> <1|0>"; any second value other than "1"
                        // means unsubscribe. A non-numeric id makes Long.parseLong throw
                        // NumberFormatException out of this method.
                        long cardId = Long.parseLong(shell.getNextArg());
                        boolean isSubscribed = "1".equals(shell.getNextArg());
                        setCardSubscribed(cardId, isSubscribed);
                        printer.println("cardId : " + cardId + " is " + (isSubscribed ? "subscribe" : "unsubscribe"));
                        break;
                    case "debug":
                        // "1" turns debug mode on and any other value turns it off. While on,
                        // every requestUpdateSubscription call passes the throttle.
                        debugMode = "1".equals(shell.getNextArg());
                        printer.println("SubscriptionManager current subscription debug mode : " + debugMode);
                        printer.println("SubscriptionManager 移除请求时间限制 : " + debugMode);
                        break;
                    // Unknown commands print the usage text.
                    default:
                        dump(printer);
                        break;
                }
            } else {
                printer.println("not debug/root, can't use command!!");
            }
        }


        private void printSubscriptionInfo(PrintWriter printer, Long cardId, SubscriptionLocalInfo localInfo) {
            printer.println("\t cardId : " + cardId + ", subscribe : " + localInfo.isSubscribed());
        }

        public boolean isDebugMode() {
            return debugMode;
        }
    }


    /**
     * Sends the same payload to every holder together with the current main switch state. In debug
     * builds the JSON is parsed back only to log each card's id and flag.
     */
    public final void notifyClients(List<String> msg, int what, String pkg) {
        synchronized (clientMap) {
            if (isDebug) {
                List<SubscriptionLocalInfo> infos = SubscriptionParser.parseJson2SubscriptionInfo(msg);
                for (SubscriptionLocalInfo info : infos) {
                    Logger.debug("SubscriptionManager", "notifyClientUpdate => cardId= " + info.getDetailInfo().getCardId() + "; subscribe= " + info.isSubscribed());
                }
            }
            clientMap.values().forEach(client -> client.notifyUpdate(mainSwitchOn, msg, what, pkg));
        }
    }



    /**
     * Used when a client registers. It marks a reload so that all stored statuses are re-notified,
     * reloads from the store, then requests a server update, forced if an earlier load found
     * nothing. With the cloud platform off it only logs.
     */
    public final void reloadAllInfo() {
        Logger.debug("SubscriptionManager", "reloadAllInfoWhenRegister");
        if (!TemplateController.isCloudPlatformSwitchActive()) {
            Logger.warn("SubscriptionManager", "reload subscription info denied, cuz cloud platform is closed.");
        } else {
            reloadPending = true;
            loadSubscriptionInfo();
            requestUpdateSubscription(pendingRequest, "listener register!");
        }
    }

    /**
     * Persists the switch under a key equal to type, then handles the change on the handler thread
     * with type as the message token. It returns true whatever the type, even a type that
     * handleSwitchChanged later ignores.
     */
    public final boolean scheduleSwitchChange(String type, boolean isOn, long[] ids) {
        PreferenceStore.writeBoolean(type, isOn);
        handler.removeCallbacks(() -> handleSwitchChanged(type, isOn, ids), type);
        handler.postDelayed(() -> handleSwitchChanged(type, isOn, ids), type, 0);
        return true;
    }


    /**
     * Changes only a known card whose flag differs, then saves it both to preferences and to the
     * card store. It returns true only in that case, so callers notify only on a real change.
     */
    public final boolean setSubscribedIfChanged(long cardId, boolean isSubscribed) {
        synchronized (subscriptionInfoMap) {
            SubscriptionLocalInfo localInfo = subscriptionInfoMap.get(cardId);
            if (localInfo != null && localInfo.isSubscribed() != isSubscribed) {
                localInfo.setSubscribed(isSubscribed);
                storeSubscriptionStatus(cardId);
                updateCardItemSubscribed(cardId, isSubscribed);
                return true;
            }
        }
        return false;
    }

    /**
     * Cards count only when subscribed and their detail has an event type greater than 0; these
     * are the ones the smart transport is started and stopped for.
     */
    public final List<Long> getEventSubscribedIds() {
        synchronized (subscriptionInfoMap) {
            List<Long> cardIds = new ArrayList<>();
            for (SubscriptionLocalInfo subscribeInfo : subscriptionInfoMap.values()) {
                SubscriptionCmsInfo detailInfo = subscribeInfo.getDetailInfo();
                if (subscribeInfo.isSubscribed() && detailInfo != null) {
                    if (detailInfo.getEventType() > 0) {
                        cardIds.add(detailInfo.getCardId());
                    }
                }
            }
            return cardIds;
        }
    }
    /**
     * Grants or revokes write access to the card's control content URI for the card's package.
     * Failures, such as an unknown package, are logged and never thrown.
     */
    public final void updateUriPermission(SubscriptionCmsInfo cmsInfo, boolean grant) {
        if (cmsInfo != null) {
            long cardId = cmsInfo.getCardId();
            try {
                Uri cardUri = Uri.parse("content://com.transsion.kolun.assistant.localcard.provider/local_card/control/" + cardId);
                String pkgName = cmsInfo.getApkPackageName();
                if (grant) {
                    context.grantUriPermission(pkgName, cardUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // Context.revokeUriPermission(Uri, int) removes the grant from every package
                    // holding it, not only from this card's package.
                    context.revokeUriPermission(cardUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                if (isDebug) {
                    Logger.debug("SubscriptionManager", "Update Local APP Control Uri Permission -> pkg=" + pkgName + " ; cardId=" + cardId + "; Granted=" + grant);
                }
            } catch (Exception e) {
                Logger.error("SubscriptionManager", "update Local Card Control Uri Permission ERROR -> id=" + cardId + "; error=" + e.getMessage());
            }
        }
    }
    /**
     * Passes the subscribe state to the TimedEventListener service. If no such service is
     * registered, nothing happens.
     */
    public final void notifyLocalCardSubscribe(long cardId, boolean isSubscribe) {
        TimedEventListener delegate = ServiceLocator.getInstance().getService(TimedEventListener.class);
        if (delegate != null) {
            if (isSubscribe) {
                delegate.onStart(cardId);
            } else {
                delegate.onStop(cardId);
            }
        }
    }
    public final boolean isLocalTypeInfo(SubscriptionLocalInfo localInfo) {
        return localInfo != null ? localInfo.isTypeLocal() : false;
    }

    /**
     * Central fan-out for a card's subscribed state. Smart cards go through the transport and URI
     * grants; all other cards go to the callback and, if asked, to the local-card path. A null
     * info only logs.
     */
    public final void notifyTemplateCardStatusChanged(SubscriptionLocalInfo localInfo, long cardId, boolean isSubscribed, boolean isNeedNotifyLocal) {
        if (localInfo == null) {
            Logger.warn("SubscriptionManager", "notifyTemplateCardStatusChanged localInfo is null");
        } else if (isSubscribed && !isCardSwitchOn(cardId)) {
            return;
        } else {
            Logger.debug("SubscriptionManager", "notifyTemplateCardStatusChanged => id = " + cardId + "; subscribe = " + isSubscribed);
            boolean isLocal = isLocalTypeInfo(localInfo);
            if (isSmartSubscription(localInfo)) {
                if (isLocal) {
                    updateUriPermission(localInfo.getDetailInfo(), isSubscribed);
                }
                // Smart local cards get their URI grant changed before the transport is told, so
                // the app already holds write access when the card starts.
                notifySmartStatusChanged(cardId, isLocal, isSubscribed);
            } else {
                callback.onSubscribeStatusChanged(cardId, isSubscribed);
                if (isLocal && isNeedNotifyLocal) {
                    notifyLocalCardStatusChanged(isSubscribed, cardId);
                }
            }
        }
    }
    /**
     * For example, main on, smart off and resident on gives false for a smart card and true for
     * any other card.
     */
    public final boolean isCardSwitchOn(long cardId) {
        return isSmartCardById(cardId) ? this.mainSwitchOn && this.smartSwitchOn : this.mainSwitchOn && this.residentSwitchOn;
    }

    /**
     * Runs on the handler thread for cards picked by mergeSubscriptionStatus. Cards that are
     * switched off or invalid are skipped, and the local-card path is not triggered.
     */
    private void notifyLanguageChangedStatus(Long cardId, SubscriptionLocalInfo localInfo) {
        if (isCardSwitchOn(cardId) && !invalidCardIds.contains(cardId)) {
            boolean isSubscribe = localInfo.isSubscribed();
            notifyTemplateCardStatusChanged(localInfo, cardId, isSubscribe, false);
            Logger.debug("SubscriptionManager", "After loadSubscriptionStatus & language changed => notify subscribe= " + isSubscribe + "; id=" + cardId);
        }
    }

    /**
     * Decides a card's subscribed flag from the stored status map and adds to resultMap the cards
     * that must be notified afterwards. Cards without detail info are ignored.
     */
    private void applyStoredStatus(Map<Long, Boolean> storedStatusMap, Map<Long, SubscriptionLocalInfo> resultMap, SubscriptionLocalInfo localInfo) {
        if (localInfo != null) {
            SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
            if (detailInfo != null) {
                long cardId = detailInfo.getCardId();
                if (storedStatusMap.containsKey(cardId)) {
                    boolean userSubscribed = false;
                    // A missing or false stored value means not subscribed.
                    if (storedStatusMap.get(cardId) != null && Boolean.TRUE.equals(storedStatusMap.get(cardId))) {
                        userSubscribed = true;
                    }
                    if (isSmartSubscription(localInfo)) {
                        // A smart card also needs privacy consent; for example, stored true with
                        // privacy type 2 and no consent gives false.
                        userSubscribed = userSubscribed && hasPrivacyConsent(detailInfo);
                    }
                    // A card that is subscribed by the user but not yet in the map is new and must
                    // be notified, even while reloadPending is false.
                    if (userSubscribed && subscriptionInfoMap.get(cardId) == null) {
                        resultMap.put(cardId, localInfo);
                    }
                    boolean cardSwitchOn = isCardSwitchOn(cardId);
                    // The effective flag also needs the card's switches on, so a switched-off card
                    // loads as unsubscribed while its stored status stays true.
                    localInfo.setSubscribed(userSubscribed && cardSwitchOn);
                    Logger.debug("SubscriptionManager", "load subscription status => " + cardId + ", subscribeStatus : " + localInfo.isSubscribed() + "; userSubscribed=" + userSubscribed + "; cardSwitch=" + cardSwitchOn);
                    if (this.reloadPending) {
                        resultMap.put(cardId, localInfo);
                    }
                } else if (localInfo.isAutoSubscribe() && (!detailInfo.isSmartCardInfo() || hasPrivacyConsent(detailInfo))) {
                    // the merged info is notified below and kept when the card is new; a known one is set too
                    localInfo.setSubscribed(true);
                    if (!invalidCardIds.contains(cardId)) {
                        Logger.debug("SubscriptionManager", "After loadSubscriptionStatus, notify autosub => id=" + cardId);
                        // setSubscribedIfChanged saves and updates the stored item only if the map
                        // entry for this id differs; it does not notify by itself.
                        setSubscribedIfChanged(cardId, true);
                    } else {
                        // An invalid card is not notified, but its stored item is still marked
                        // subscribed.
                        updateCardItemSubscribed(cardId, true);
                    }
                    resultMap.put(cardId, localInfo);
                }
            }
        }
    }
    /**
     * Syncs the new-id lists for one card. resetIds holds the cards that are currently valid. A
     * new id that is no longer valid leaves both lists; a valid id not yet listed is added, and
     * also goes to newSmartIds if it is smart. For example, with card 5 valid and unlisted it is
     * added, and once 5 turns invalid it is dropped.
     */
    private void updateNewSubscriptionList(List<Long> resetIds, List<Long> smartIds, Long cardId) {
        if (newSubscriptionIds.contains(cardId) && !resetIds.contains(cardId)) {
            newSubscriptionIds.remove(cardId);
            newSmartIds.remove(cardId);
        }
        if (!newSubscriptionIds.contains(cardId) && resetIds.contains(cardId)) {
            newSubscriptionIds.add(cardId);
            if (smartIds.contains(cardId)) {
                newSmartIds.add(cardId);
            }
        }
    }

    /**
     * isValid carries processSubscriptionInfo's flag for "was not in invalidCardIds", so the
     * unsubscribe notification fires only the first time a card turns invalid.
     */
    public final void markCardInvalid(SubscriptionLocalInfo localInfo, SubscriptionCmsInfo detailInfo, boolean isValid) {
        long cardId = detailInfo.getCardId();
        invalidCardIds.add(cardId);
        if (isValid) {
            notifyTemplateCardStatusChanged(localInfo, cardId, false, true);
        }
        Logger.debug("SubscriptionManager", "Invalid Subscription, Remove -> cardId : " + cardId + "; pkg : " + detailInfo.getApkPackageName() + "; minVersion : " + detailInfo.getApkVersion());
    }


    /**
     * Adds every card id known to the store to requestCardIds, so those ids are included in the
     * next server request.
     */
    public final void loadLocalCardIds() {
        synchronized (subscriptionInfoMap) {
            List<Long> cardIds = localCardStore.queryCardIds(context);
            if (cardIds != null) {
                requestCardIds.addAll(cardIds);
            }
        }
    }


    /**
     * Returns true only when the package's uid resolves and already holds write permission on the
     * card's control URI. An unresolved uid or any exception gives false.
     */
    public final boolean checkLocalCardUriPermission(SubscriptionCmsInfo cmsInfo) {
        boolean isGranted = false;
        long cardId = cmsInfo.getCardId();
        String pkgName = cmsInfo.getApkPackageName();
        int uid = -1;
        try {
            Uri cardUri = Uri.parse("content://com.transsion.kolun.assistant.localcard.provider/local_card/control/" + cardId);
            uid = PackageInfoUtils.getPackageUid(context, pkgName);
            if (uid >= 0) {
                // Passing pid 0 makes the check depend on the uid alone.
                isGranted = context.checkUriPermission(cardUri, 0, uid, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            Logger.error("SubscriptionManager", "check Local Card Control Uri Permission ERROR -> id=" + cardId + "; error=" + e.getMessage());
        }
        if (isDebug) {
            Logger.debug("SubscriptionManager", "Check Local APP Control Uri Permission -> pkg=" + pkgName + " ; cardId=" + cardId + " ; uid=" + uid + "; granted=" + isGranted);
        }
        return isGranted;
    }

    /**
     * Hiding is always forwarded. Showing is forwarded only for a known card with detail info
     * whose privacy consent holds, so an unconsented privacy-type-2 card is never shown.
     */
    @Override
    public void onCardShowChanged(int source, long cardId, boolean isShow) {
        SubscriptionLocalInfo info = subscriptionInfoMap.get(cardId);
        if (!isShow || (info != null && info.getDetailInfo() != null && hasPrivacyConsent(info.getDetailInfo()))) {
            callback.onSmartSubscribeCard(cardId, isShow);
            Logger.debug("SubscriptionManager", "Smart control : " + cardId + "; Show : " + isShow);
        }
    }

    /**
     * Sends only valid cards, as JSON, to all clients.
     */
    public final void notifyAllClients(int what, String reason) {
        List<SubscriptionLocalInfo> localSubscriptions = getLocalSubscriptions();
        List<String> list = DataConverter.getInstance().toJsonList(localSubscriptions);
        notifyClients(list, what, reason);
        Logger.info("SubscriptionManager", "notify client " + list.size() + " subscriptions, " + subscriptionInfoMap.keySet());
    }
    /**
     * Only privacy type 2 needs consent from the privacy helper; every other type passes.
     */
    public final boolean hasPrivacyConsent(SubscriptionCmsInfo cmsInfo) {
        return cmsInfo.getPrivacyType() == 2 ? privacyHelper.hasConsent(cmsInfo.getCardId()) : true;
    }

    /**
     * Returns a copy taken under the new-list lock, so callers can use it freely.
     */
    public final long[] getNewSubscriptionIds() {
        long[] arr;
        synchronized (newSubscriptionIds) {
            arr = newSubscriptionIds.stream().mapToLong(Long::longValue).toArray();
        }
        return arr;
    }

    /**
     * Returns the conditional relation string of the card's trigger events, or null when the card,
     * detail or events are missing.
     */
    @Override
    public String getCardName(int source, long cardId) {
        synchronized (subscriptionInfoMap) {
            SubscriptionLocalInfo localInfo = subscriptionInfoMap.get(cardId);
            if (localInfo != null) {
                SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
                if (detailInfo != null) {
                    SmartTriggerEvents events = detailInfo.getSmartTriggerEvents();
                    if (events != null) {
                        return events.getConditionalRelation();
                    }
                }
            }
            return null;
        }
    }


    /**
     * When the package or version is empty, a local-type card is invalid and every other card is
     * valid. Otherwise the app must be installed at the required version.
     */
    public final boolean isApkValid(boolean isTypeLocal, String pkgName, String version) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(version)) {
            return !isTypeLocal;
        }
        return PackageInfoUtils.isAppAvailableWithVersion(context, pkgName, version);
    }

    /**
     * Lists cards that are currently shown. A card needs a valid app and the main switch, and then
     * either to be shown by the transport with the smart switch on, or to be a subscribed resident
     * card with the resident switch on.
     */
    public List<Long> getShowingCardIds() {
        synchronized (subscriptionInfoMap) {
            List<Long> cardIds = new ArrayList<>();
            List<Long> smartCardIds = transport.getShowingCardIds(2);
            for (SubscriptionLocalInfo localInfo : subscriptionInfoMap.values()) {
                SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
                if (detailInfo != null) {
                    boolean isValid = isApkValid(localInfo.isTypeLocal(), detailInfo.getApkPackageName(), detailInfo.getApkVersion());
                    long cardId = detailInfo.getCardId();
                    if (isValid) {
                        // Only membership in the transport's showing list is checked here, not the
                        // card's own smart flag.
                        boolean isSmart = smartCardIds.contains(cardId) && smartSwitchOn;
                        // A resident card is one that is not smart and has no positive event type.
                        boolean isEvent = detailInfo.getEventType() <= 0 && !detailInfo.isSmartCardInfo();
                        boolean isResident = localInfo.isSubscribed() && isEvent && residentSwitchOn;
                        if ((isResident || isSmart) && mainSwitchOn) {
                            cardIds.add(detailInfo.getCardId());
                        }
                    } else {
                        Logger.debug("SubscriptionManager", "Found showing card related apk is invalid => cardId= " + cardId + "; pkg=" + detailInfo.getApkPackageName() + "; version=" + detailInfo.getApkVersion());
                    }
                }
            }
            return cardIds;
        }
    }

    /**
     * Returns the trigger event list, or an empty list when the card, detail or events are
     * missing, so callers never get null.
     */
    @Override
    public List<SubscriptionEventData> getSubscriptionEvents(int source, long cardId) {
        synchronized (subscriptionInfoMap) {
            SubscriptionLocalInfo localInfo = subscriptionInfoMap.get(cardId);
            if (localInfo != null) {
                SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
                if (detailInfo != null) {
                    SmartTriggerEvents triggerEvents = detailInfo.getSmartTriggerEvents();
                    if (triggerEvents != null) {
                        return triggerEvents.getEventDataList();
                    }
                }
            }
            return Collections.emptyList();
        }
    }

    /**
     * Only cards that are valid, subscribed and local-type count; this is the set that local-card
     * notifications go to on start and stop.
     */
    public final long[] getLocalSubscribedIds() {
        synchronized (subscriptionInfoMap) {
            List<Long> cardIds = new ArrayList<>();
            for (SubscriptionLocalInfo localInfo : getLocalSubscriptions()) {
                SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
                if (localInfo.isSubscribed() && detailInfo != null && localInfo.isTypeLocal()) {
                    cardIds.add(detailInfo.getCardId());
                }
            }
            return cardIds.stream().mapToLong(Long::longValue).toArray();
        }
    }

    /**
     * A card with detail info and trigger events is valid only if the transport supports every
     * event in the expression. No detail or no events gives false.
     */
    public final boolean validateSmartSubscription(SubscriptionCmsInfo detailInfo) {
        if (detailInfo != null) {
            SmartTriggerEvents smartTriggerEvents = detailInfo.getSmartTriggerEvents();
            if (smartTriggerEvents != null) {
                List<SubscriptionEventData> eventDataList = smartTriggerEvents.getEventDataList();
                Map<String, SubscriptionEventData> eventDataMap = new HashMap<>();
                // Events are keyed by their position as a string; three events give keys "0", "1"
                // and "2".
                for (int i = 0; i < eventDataList.size(); i++) {
                    eventDataMap.put(String.valueOf(i), eventDataList.get(i));
                }
                String expression = smartTriggerEvents.getConditionalRelation();
                boolean isAllSupported = transport.isAllSubscriptionEventSupported(eventDataMap, expression);
                Logger.info("SubscriptionManager", "validateSmartSubscription: cardId=" + detailInfo.getCardId() + ", conditionExpression=" + expression + ", isAllSupported=" + isAllSupported);
                return isAllSupported;
            }
        }
        return false;
    }

    /**
     * Checks every card, collects the ones that have just become valid, and requests content for
     * them. Then it reports the whole invalid set to the callback each time.
     */
    public final void verifyAllAvailableList() {
        synchronized (subscriptionInfoMap) {
            List<Long> needRequestIds = new ArrayList<>();
            subscriptionInfoMap.forEach((cardId, localInfo) -> collectIfValidSubscription(needRequestIds, cardId, localInfo));
            if (isDebug) {
                Logger.debug("SubscriptionManager", "verifyAllAvailableList => need updateIds= " + needRequestIds);
            }
            updateSubscriptionRequests(needRequestIds, new ArrayList<>(subscriptionInfoMap.values()));
            callback.onSubscriptionOffline(new ArrayList<>(invalidCardIds));
        }
    }

    /**
     * Returns true only for a card that passes the checks now but was in invalidCardIds before,
     * i.e. one that needs fresh content. It also updates invalidCardIds through restoreValidCard
     * or markCardInvalid.
     */
    public final boolean processSubscriptionInfo(SubscriptionLocalInfo localInfo) {
        if (localInfo != null) {
            SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
            if (detailInfo != null) {
                boolean isApkValid = isApkValid(localInfo.isTypeLocal(), detailInfo.getApkPackageName(), detailInfo.getApkVersion());
                boolean isSmart = detailInfo.isSmartCardInfo();
                boolean isSubscriptionValid = isSmart ? validateSmartSubscription(detailInfo) : true;
                boolean updated = false;
                boolean isValid = isApkValid && isSubscriptionValid;
                // True when the card was not in the invalid set. For example, a card in the set
                // that now passes gives false here and the method returns true.
                boolean isPreviouslyInvalid = !invalidCardIds.contains(detailInfo.getCardId());
                if (isValid) {
                    restoreValidCard(localInfo, detailInfo, isPreviouslyInvalid);
                } else {
                    markCardInvalid(localInfo, detailInfo, isPreviouslyInvalid);
                }
                if (isValid && !isPreviouslyInvalid) {
                    updated = true;
                }
                return updated;
            }
        }
        return false;
    }

    /**
     * Builds a new list under the lock, so callers can iterate it without holding
     * subscriptionInfoMap.
     */
    public final List<SubscriptionLocalInfo> getLocalSubscriptions() {
        List<SubscriptionLocalInfo> infos;
        synchronized (subscriptionInfoMap) {
            infos = subscriptionInfoMap.values().stream().filter(this::isNotInvalid).collect(Collectors.toList());
        }
        return infos;
    }

    /**
     * Applies updateNewSubscriptionList to each given id, then saves the whole list, all under the
     * new-list lock.
     */
    public final void saveNewSubscriptionIds(List<Long> currentIds, List<Long> smartIds, List<Long> resetIds) {
        synchronized (newSubscriptionIds) {
            currentIds.forEach(cardId -> updateNewSubscriptionList(resetIds, smartIds, cardId));
            JSONArray jsonArray = new JSONArray();
            newSubscriptionIds.forEach(jsonArray::put);
            PreferenceStore.writeString("key_new_subscription", jsonArray.toString());
        }
    }

    /**
     * An empty or null id list does nothing. resetIds is every valid card in subscriptions and
     * smartIds every smart one.
     */
    public final void updateSubscriptionRequests(List<Long> currentIds, List<SubscriptionLocalInfo> subscriptions) {
        if (currentIds != null && !currentIds.isEmpty()) {
            List<Long> smartIds = new ArrayList<>();
            List<Long> resetIds = new ArrayList<>();
            if (subscriptions != null && !subscriptions.isEmpty()) {
                for (SubscriptionLocalInfo localInfo : subscriptions) {
                    if (localInfo != null) {
                        SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
                        if (detailInfo != null) {
                            long cardId = detailInfo.getCardId();
                            if (!invalidCardIds.contains(cardId)) {
                                resetIds.add(cardId);
                            }
                            if (detailInfo.isSmartCardInfo()) {
                                smartIds.add(detailInfo.getCardId());
                            }
                        }
                    }
                }
            }
            saveNewSubscriptionIds(currentIds, smartIds, resetIds);
            TemplateController controller = TemplateController.getInstance();
            // Only ids that are still valid are requested; for example, current [3, 7] with 7
            // invalid requests content for [3].
            controller.requestCardContent(currentIds.stream().filter(resetIds::contains).mapToLong(Long::longValue).toArray());
        }
    }

    /**
     * Subscribing loads the smart subscription in the transport and reports the change and upload
     * through the callback; unsubscribing stops it.
     */
    public final void notifySmartStatusChanged(long cardId, boolean isTypeLocal, boolean isSubscribed) {
        if (isSubscribed) {
            transport.loadSmartSubscript(2, cardId);
            callback.onSmartSubscribeStatusChanged(cardId, true);
            callback.onSmartSubscribeUpload(cardId, true);
        } else {
            transport.stopSmartSubscript(2, cardId);
        }
        // The generic status callback fires for every unsubscribe, but for a subscribe only when
        // the card is local-type.
        if (!isSubscribed || isTypeLocal) {
            callback.onSubscribeStatusChanged(cardId, isSubscribed);
        }
    }

    /**
     * Has no lock of its own; the caller in this class, refreshTemplateInfo, runs under
     * subscriptionInfoMap.
     */
    public final void addRequestCardId(long cardId) {
        requestCardIds.add(cardId);
    }

    /**
     * Rebuilds the new-id lists from preferences. It must run after the map is loaded, because the
     * smart subset comes from the loaded cards. Bad JSON is logged and leaves whatever was added
     * so far.
     */
    public final void loadNewSubscriptionIds() {
        List<Long> resetIds = getLocalCardIds();
        synchronized (newSubscriptionIds) {
            String json = PreferenceStore.readString("key_new_subscription");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that are not numbers read as -1 and are skipped.
                        long id = jsonArray.optLong(i, -1);
                        if (id != -1) {
                            newSubscriptionIds.add(id);
                            // resetIds here holds the ids of smart cards, so this splits off the
                            // smart new ids.
                            if (resetIds.contains(id)) {
                                newSmartIds.add(id);
                            }
                        }
                    }
                } catch (JSONException error) {
                    Logger.warn("SubscriptionManager", "loadNewSubscriptionList error");
                }
            }
        }
    }

    /**
     * Despite the name, collects the ids of every smart card in the map.
     */
    public final List<Long> getLocalCardIds() {
        List<Long> localIds = new ArrayList<>();
        synchronized (subscriptionInfoMap) {
            subscriptionInfoMap.forEach((cardId, localInfo) -> collectSmartCardId(localIds, cardId, localInfo));
            return localIds;
        }
    }

    public final long[] getSmartNewIds() {
        long[] arr;
        synchronized (newSubscriptionIds) {
            arr = newSmartIds.stream().mapToLong(Long::longValue).toArray();
        }
        return arr;
    }

    /**
     * New ids that are not in the smart subset.
     */
    public final long[] getResidentNewIds() {
        long[] arr;
        synchronized (newSubscriptionIds) {
            arr = newSubscriptionIds.stream().filter(this::isNotSmartNew).mapToLong(Long::longValue).toArray();
        }
        return arr;
    }

    /**
     * Empties both lists and saves an empty string, which loadNewSubscriptionIds reads as nothing
     * to load.
     */
    public final void clearNewSubscriptions() {
        synchronized (newSubscriptionIds) {
            newSubscriptionIds.clear();
            newSmartIds.clear();
            PreferenceStore.writeString("key_new_subscription", "");
            if (isDebug) {
                Logger.debug("SubscriptionManager", "Now New Subscription : empty");
            }
        }
    }

    /**
     * Replaces the whole map with the store's items for the current language, merged through
     * applySubscriptionList with a full reset. Items that cannot be converted are dropped.
     */
    public final void loadSubscriptionInfo() {
        synchronized (subscriptionInfoMap) {
            List<CardSubscriptionItem> items = localCardStore.queryItemsByLanguage(context, Locale.getDefault().getLanguage());
            // Clearing before the merge makes every loaded card count as new in applyStoredStatus.
            subscriptionInfoMap.clear();
            if (items != null && !items.isEmpty()) {

                List<SubscriptionLocalInfo> collect = items.stream().map(item -> DataConverter.getInstance().toLocalInfo(item)).filter(Objects::nonNull).collect(Collectors.toList());
                applySubscriptionList(collect, true);
                Logger.debug("SubscriptionManager", "loadSubscription : ");
                if (isDebug) {
                    subscriptionInfoMap.forEach((cardId, localInfo) -> Logger.debug("SubscriptionManager", "\t cardId : " + cardId + ", subscribe : " + localInfo.isSubscribed()));
                }
            } else {
                // No items for this language: later update requests are forced so the server data
                // gets fetched.
                pendingRequest = true;
                Logger.warn("SubscriptionManager", "loadSubscription => emptyList, pendingRequest : " + Locale.getDefault().getLanguage());
            }
            loadLocalCardIds();
        }
    }


    /**
     * Applies a switch change and notifies the affected subscribed cards with the new state. ids
     * lists cards the caller wants left untouched. Each card's stored subscribed flag is kept, so
     * turning a switch on later can subscribe the same cards again.
     */
    public final void handleSwitchChanged(String type, boolean isOn, long[] ids) {
        Map<Long, SubscriptionLocalInfo> changedMap = new HashMap<>();
        List<Long> uncontrolledCardIds = new ArrayList<>();
        if (ids != null && ids.length > 0) {
            uncontrolledCardIds.addAll(Arrays.stream(ids).boxed().collect(Collectors.toList()));
        }
        synchronized (subscriptionInfoMap) {
            switch (type) {
                case "all_service":
                    mainSwitchOn = isOn;
                    PreferenceStore.writeBoolean("key_main_subscription_switch", isOn);
                    // The main switch notifies subscribed cards that are not smart, the same set
                    // the resident switch picks.
                    changedMap.putAll(collectSubscriptionsByFlags(false, true));
                    Logger.debug("SubscriptionManager", "Main Subscription Switch Active -> " + isOn);
                    break;
                case "smart_service":
                    smartSwitchOn = isOn;
                    PreferenceStore.writeBoolean("key_smart_subscription_switch", isOn);
                    changedMap.putAll(collectSubscriptionsByFlags(true, true));
                    Logger.debug("SubscriptionManager", "Smart Subscription Switch Active -> " + isOn);
                    break;
                case "resident_service":
                    residentSwitchOn = isOn;
                    PreferenceStore.writeBoolean("key_resident_subscription_switch", isOn);
                    changedMap.putAll(collectSubscriptionsByFlags(false, true));
                    Logger.debug("SubscriptionManager", "Resident Subscription Switch Active -> " + isOn);
                    break;
                default:
                    // An unknown type returns without changing or notifying anything, although the
                    // caller has already persisted it under that key.
                    return;
            }
            if (!changedMap.isEmpty()) {
                List<Map.Entry<Long, SubscriptionLocalInfo>> entryStream = changedMap.entrySet().stream().filter(entry -> !uncontrolledCardIds.contains(entry.getKey())).collect(Collectors.toList());
                Logger.debug("SubscriptionManager", "handleMainSubscriptionSwitchChanged => cardIds=  " + Arrays.toString(entryStream.stream().mapToLong(Map.Entry::getKey).toArray()));
                // The field is set before this line, so isCardSwitchOn inside the notification
                // already sees the new switch state.
                entryStream.forEach(entry -> notifyTemplateCardStatusChanged(entry.getValue(), entry.getKey(), isOn, true));
            }
        }
    }

    /**
     * The holder's map may be empty or null depending on what DataConverter makes of a missing or
     * empty string.
     */
    public final SubscriptionStatusHolder loadSubscriptionStatus() {
        String statusJson = PreferenceStore.readString("key_subscription_status");
        Logger.debug("SubscriptionManager", "loadSubscriptionStatus : " + statusJson);
        return DataConverter.getInstance().parseStatusHolder(statusJson);
    }

    /**
     * Posting moves the notifications out of the current call, which may hold the map lock.
     */
    public final void postStatusUpdates(Map<Long, SubscriptionLocalInfo> subscribedMap) {
        if (subscribedMap != null && !subscribedMap.isEmpty()) {
            handler.post(() -> subscribedMap.forEach(this::notifyLanguageChangedStatus));
        }
    }

    /**
     * Returns the cards to notify after the merge, or null when there is no list or no stored
     * status map. In the null case no stored flags are applied and reloadPending stays set.
     */
    public final Map<Long, SubscriptionLocalInfo> mergeSubscriptionStatus(List<SubscriptionLocalInfo> cmsInfoList) {
        if (cmsInfoList == null) {
            return null;
        }
        Map<Long, Boolean> storedStatusMap = loadStatusMap();
        if (storedStatusMap == null) {
            Logger.debug("SubscriptionManager", "load SubscriptionStatus empty! won't reload subscription status");
            return null;
        } else {
            Map<Long, SubscriptionLocalInfo> resultMap = new HashMap<>();
            cmsInfoList.forEach((localInfo) -> applyStoredStatus(storedStatusMap, resultMap, localInfo));
            // Cleared only after a merge that actually used stored statuses, so one reload affects
            // exactly one merge.
            reloadPending = false;
            return resultMap;
        }
    }

    /**
     * Keeps only the smart new ids, so resident ones count as acknowledged; newSmartIds itself is
     * unchanged.
     */
    public final void retainNewSubscriptions() {
        synchronized (newSubscriptionIds) {
            newSubscriptionIds.retainAll(newSmartIds);
            JSONArray jsonArray = new JSONArray();
            newSubscriptionIds.forEach(jsonArray::put);
            PreferenceStore.writeString("key_new_subscription", jsonArray.toString());
            if (isDebug) {
                Logger.debug("SubscriptionManager", "Now New Subscription : " + jsonArray);
            }
        }
    }

    /**
     * Drops the smart new ids from both lists and keeps the resident ones.
     */
    public final void removeNewSubscriptions() {
        synchronized (newSubscriptionIds) {
            newSubscriptionIds.removeAll(newSmartIds);
            newSmartIds.clear();
            JSONArray jsonArray = new JSONArray();
            newSubscriptionIds.forEach(jsonArray::put);
            PreferenceStore.writeString("key_new_subscription", jsonArray.toString());
            if (isDebug) {
                Logger.debug("SubscriptionManager", "Now New Subscription : " + jsonArray);
            }
        }
    }

    /**
     * Filters the showing cards down to local-type ones.
     */
    public List<Long> getLocalShowingIds() {
        synchronized (subscriptionInfoMap) {
            List<Long> cloudIds = getShowingCardIds();
            List<Long> localIds = new ArrayList<>();
            cloudIds.forEach(cardId -> addLocalSubscriptionId(localIds, cardId));
            return localIds;
        }
    }

    private void addLocalSubscriptionId(List<Long> localIds, Long cardId) {
        SubscriptionLocalInfo localInfo = subscriptionInfoMap.get(cardId);
        if (localInfo != null && localInfo.isTypeLocal()) {
            localIds.add(cardId);
        }
    }

    /**
     * Each switch defaults to on when no value is stored.
     */
    public void loadSwitchStates() {
        mainSwitchOn = PreferenceStore.readBoolean("key_main_subscription_switch", true);
        smartSwitchOn = PreferenceStore.readBoolean("key_smart_subscription_switch", true);
        residentSwitchOn = PreferenceStore.readBoolean("key_resident_subscription_switch", true);
    }

    /**
     * Picks cards whose subscribed flag and smartness both match; cards without detail are left
     * out.
     */
    public final Map<Long, SubscriptionLocalInfo> collectSubscriptionsByFlags(boolean isSmart, boolean isSubscribed) {
        Map<Long, SubscriptionLocalInfo> localMap = new HashMap<>();
        synchronized (subscriptionInfoMap) {
            subscriptionInfoMap.forEach((cardId, localInfo) -> collectMatchingSubscription(isSmart, isSubscribed, localMap, cardId, localInfo));
            return localMap;
        }
    }

    public TemplateController.Debugger getDebugHandler() {
        return debugCommands;
    }


    /**
     * Returns the existing holder for this uid and package, or creates and keeps one.
     */
    public ClientListenerHolder getOrCreateClient(int uid, String pkg) {
        ClientListenerHolder holder;
        String key = ClientListenerHolder.buildKey(uid, pkg);
        synchronized (clientMap) {
            holder = clientMap.computeIfAbsent(key, (k) -> ClientListenerHolder.create(uid, pkg));
        }
        return holder;
    }


    @Override
    public Map<Long, String> getCardTitles(int source, Map<Long, String> cardIds) {
        return TemplateController.getInstance().requestCardControlValueMap(cardIds);
    }

    /**
     * Returns the service title and the type as a decimal string, or null when the card or its
     * detail is missing.
     */
    public Pair<String, String> getServiceTitleAndType(long cardId) {
        synchronized (subscriptionInfoMap) {
            SubscriptionLocalInfo localInfo = subscriptionInfoMap.get(cardId);
            if (localInfo != null) {
                SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
                if (detailInfo != null) {
                    return new Pair<>(detailInfo.getServiceTitle(), String.valueOf(detailInfo.getType()));
                }
            }
            return null;
        }
    }

    /**
     * JSON form of the stored status map under "key_subscription_status"; card id to last known
     * subscribed flag.
     */
    public static class SubscriptionStatusHolder {
        public Map<Long, Boolean> statusMap;

        public Map<Long, Boolean> getStatusMap() {
            return statusMap;
        }

        public void setStatusMap(Map<Long, Boolean> statusMap) {
            this.statusMap = statusMap;
        }
    }

    /**
     * "smart_service" gives the smart new ids, "resident_service" the rest, and any other type all
     * new ids.
     */
    public long[] getNewSubscriptionsByType(String type) {
        long[] result;
        switch (type) {
            case "smart_service":
                result = getSmartNewIds();
                break;
            case "resident_service":
                result = getResidentNewIds();
                break;
            default:
                result = getNewSubscriptionIds();
                break;
        }
        if (isDebug) {
            Logger.debug("SubscriptionManager", "getNewSubscriptions : " + Arrays.toString(result));
        }
        return result;
    }

    /**
     * Registering also pushes a full snapshot to the holder right away. Unregistering only removes
     * the listener and leaves the holder in clientMap.
     */
    public final void registerClientListener(int uid, String pkg, ISubscriptionListener listener, boolean register) {
        ClientListenerHolder holder = getOrCreateClient(uid, pkg);
        if (register) {
            holder.addListener(listener);
            sendSubscriptionsToClient(holder);
        } else {
            holder.removeListener(listener);
        }
    }

    /**
     * Reloads everything first, then sends the valid cards with the main switch state. An empty
     * map after the reload sends nothing.
     */
    public final void sendSubscriptionsToClient(ClientListenerHolder holder) {
        if (holder == null) {
            return;
        }
        synchronized (subscriptionInfoMap) {
            reloadAllInfo();
            if (!subscriptionInfoMap.isEmpty()) {
                holder.notifySubscriptions(mainSwitchOn, DataConverter.getInstance().toJsonList(getLocalSubscriptions()));
            }
        }
    }

    /**
     * The work is posted to the handler. It checks validity, pushes the cached list to clients,
     * then asks the server, with pkg used as the log reason.
     */
    public final void requestUpdateIfCloudEnabled(String pkg) {
        if (!TemplateController.isCloudPlatformSwitchActive()) {
            Logger.debug("SubscriptionManager", "request update all subscriptions denied, cuz cloud platform is closed.");
            return;
        }
        handler.post(() -> {
            verifyAllAvailableList();
            notifyAllClients(0, "client request update => notify cache");
            requestUpdateSubscription(pendingRequest, pkg);
        });
    }

    /**
     * Returns the requested state at once, not whether the change took effect; the change runs
     * later on the handler.
     */
    public final boolean postCardSubscribe(String pkg, int uid, long cardId, boolean subscribe) {
        Logger.info("SubscriptionManager", "callingPackage : " + pkg + ", cardId : " + cardId + ", subscribe : " + subscribe);
        handler.post(() -> setCardSubscribed(cardId, subscribe));
        return subscribe;
    }

    /**
     * Most ids go to the template controller one at a time.
     */
    public final void notifyLocalCardStatusChanged(boolean isSubscribed, long... cardIds) {
        Logger.debug("SubscriptionManager", "notifyLocalCardSubscriptionStatusChanged => " + Arrays.toString(cardIds) + "; subscribe=" + isSubscribed);
        for (long cardId : cardIds) {
            // this card is served by the TimedEventListener service instead of the template controller
            if (9000L == cardId) {
                notifyLocalCardSubscribe(cardId, isSubscribed);
            } else {
                TemplateController.getInstance().notifyLocalCardSubscribeStatusChanged(cardId, isSubscribed);
            }
        }
    }

    public void notifyLocalCardsSubscribed() {
        notifyLocalCardStatusChanged(true, getLocalSubscribedIds());
    }

    /**
     * Full reset path: each info becomes the map entry for its card id, replacing any older
     * object.
     */
    public final void saveSubscriptionInfos(List<SubscriptionLocalInfo> infos) {
        infos.forEach(this::saveSubscriptionInfo);
    }

    private void saveSubscriptionInfo(SubscriptionLocalInfo localInfo) {
        long cardId = localInfo.getDetailInfo().getCardId();
        subscriptionInfoMap.put(cardId, localInfo);
    }

    public final void refreshTemplateInfos(List<SubscriptionLocalInfo> infos) {
        infos.forEach(this::refreshTemplateInfo);
    }

    /**
     * Existing entries are updated in place, so objects already held elsewhere see the new data.
     * New cards are marked as template info. Either way the id is queued for the next server
     * request.
     */
    private void refreshTemplateInfo(SubscriptionLocalInfo localInfo) {
        long cardId = localInfo.getDetailInfo().getCardId();
        SubscriptionLocalInfo existInfo = subscriptionInfoMap.get(cardId);
        if (existInfo != null) {
            existInfo.replaceData(localInfo);
        } else {
            localInfo.setTemplateInfo(true);
            subscriptionInfoMap.put(cardId, localInfo);
        }
        addRequestCardId(cardId);
    }

    public final Map<Long, Boolean> loadStatusMap() {
        return loadSubscriptionStatus().getStatusMap();
    }

    /**
     * Returns the ids whose stored flag is true, read from preferences rather than from the live
     * map.
     */
    public List<Long> getStoredSubscribedIds() {
        Map<Long, Boolean> statusMap = loadStatusMap();
        List<Long> cardIds = new ArrayList<>();
        statusMap.forEach((cardId, isSubscribed) -> {
            if (isSubscribed) {
                cardIds.add(cardId);
            }
        });
        return cardIds;
    }

    /**
     * Maps every card to whether it is privacy type 2.
     */
    public Map<Long, Boolean> getPrivacyCardFlags() {
        synchronized (subscriptionInfoMap) {
            return subscriptionInfoMap.values().stream().collect(Collectors.toMap(localInfo -> localInfo.getDetailInfo().getCardId(), localInfo -> localInfo.getDetailInfo().getPrivacyType() == 2));
        }
    }

    /**
     * Only privacy-type-2 cards, each mapped to its auto-subscribe flag.
     */
    public Map<Long, Boolean> getPrivacyAutoSubscribeMap() {
        synchronized (subscriptionInfoMap) {
            return subscriptionInfoMap.values().stream().filter(localInfo -> localInfo.getDetailInfo().getPrivacyType() == 2)
                    .collect(Collectors.toMap(localInfo -> localInfo.getDetailInfo().getCardId(), SubscriptionLocalInfo::isAutoSubscribe));
        }
    }

    public void setPrivacyEnabled(boolean enabled) {
        privacyHelper.setEnabled(enabled);
    }

    public void onEvent(EventBus.Event event) {
        transport.onEvent(event);
    }

    public IBinder getPrivacyBinder() {
        return privacyHelper.getBinder();
    }

    public SmartSubscriptManager getSmartSubscriptManager() {
        return transport;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    /**
     * Filter used by getLocalSubscriptions to leave out invalid cards.
     */
    private boolean isNotInvalid(SubscriptionLocalInfo localInfo) {
        return !invalidCardIds.contains(localInfo.getDetailInfo().getCardId());
    }

    private boolean isNotSmartNew(Long cardId) {
        return !newSmartIds.contains(cardId);
    }

    /**
     * Runs processSubscriptionInfo for its side effects on invalidCardIds and keeps the ids it
     * reports as just restored.
     */
    private void collectIfValidSubscription(List<Long> needRequestIds, Long cardId, SubscriptionLocalInfo localInfo) {
        if (processSubscriptionInfo(localInfo)) {
            needRequestIds.add(cardId);
        }
    }

    private static void collectSmartCardId(List<Long> localIds, Long cardId, SubscriptionLocalInfo localInfo) {
        if (localInfo.getDetailInfo().isSmartCardInfo()) {
            localIds.add(cardId);
        }
    }

    /**
     * Helper for collectSubscriptionsByFlags; null infos and infos without detail are skipped.
     */
    private static void collectMatchingSubscription(boolean isSmart, boolean isSubscribed, Map<Long, SubscriptionLocalInfo> localMap, Long cardId, SubscriptionLocalInfo localInfo) {
        if (localInfo != null && localInfo.isSubscribed() == isSubscribed) {
            SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
            if (detailInfo != null && detailInfo.isSmartCardInfo() == isSmart) {
                localMap.put(cardId, localInfo);
            }
        }
    }

    /**
     * Helper for storeAllSubscriptionStatus, limited to privacy-type-2 cards.
     */
    private static void collectPrivacySubscribeStatus(Map<Long, Boolean> statusMap, Long cardId, SubscriptionLocalInfo localInfo) {
        SubscriptionCmsInfo detailInfo = localInfo.getDetailInfo();
        if (detailInfo != null && detailInfo.getPrivacyType() == 2) {
            statusMap.put(cardId, localInfo.isSubscribed());
        }
    }

    /**
     * Reuses the stored item with the same card id and refreshes its detail and flag; if none
     * exists, a new item is built from the info.
     */
    private static CardSubscriptionItem findOrCreateCardItem(List<CardSubscriptionItem> existItems, SubscriptionLocalInfo localInfo) {
        return existItems.stream().filter(item -> item.getCardId() == localInfo.getDetailInfo().getCardId()).findAny().map(item -> {
            item.setDetail(DataConverter.getInstance().toDetail(localInfo.getDetailInfo()));
            item.setSubscribed(localInfo.isSubscribed());
            return item;
        }).orElseGet(() -> DataConverter.getInstance().toCardItem(localInfo));
    }

    private static void addCardItem(List<CardSubscriptionItem> items, SubscriptionLocalInfo localInfo) {
        items.add(DataConverter.getInstance().toCardItem(localInfo));
    }

    /**
     * Sets the flag only when it differs.
     */
    private static void setCardItemSubscribed(boolean isSubscribed, CardSubscriptionItem item) {
        if (item.isSubscribed() != isSubscribed) {
            item.setSubscribed(isSubscribed);
        }
    }

    /**
     * Remote interface for client apps. Every call first checks the package, token and calling uid
     * with checkCaller, and a refused caller gets a RemoteException.
     */
    public class SubscriptionBinder extends ISubscriptionInterface.Stub {
        @Override
        public long[] hasNewSubscription(String pkg, String token) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            // The delegated call checks the caller a second time and returns all new ids.
            return this.getNewSubscriptions(pkg, token, "all_service");
        }

        @Override
        public void onNewSubscriptionKnown(String pkg, String token) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "onNewSubscriptionKnown -> callingPackage : " + pkg);
            // Acknowledges resident new ids only; smart new ids remain.
            retainNewSubscriptions();
        }

        @Override
        public void setNewSubscriptionsKnown(String pkg, String token, String type) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "onNewSubscriptionKnown -> callingPackage : " + pkg + "; type : " + type);
            // Smart acknowledgment removes smart ids, resident acknowledgment keeps only smart
            // ids, and any other type clears everything.
            switch (type) {
                case "smart_service":
                    removeNewSubscriptions();
                    break;
                case "resident_service":
                    retainNewSubscriptions();
                    break;
                default:
                    clearNewSubscriptions();
                    break;
            }
        }

        @Override
        public void registerSubscriptionListener(String pkg, String token, ISubscriptionListener listener, boolean register) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "registerSubscriptionListener by " + pkg);
            // The uid is read on the binder thread, because Binder.getCallingUid returns the
            // caller only during the incoming transaction, not later on the handler.
            int uid = Binder.getCallingUid();
            handler.post(() -> registerListenerNow(uid, pkg, listener, register));
        }

        @Override
        public void requestAllSubscriptionInfo(String pkg, String token) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "requestAllSubscriptionInfo by " + pkg);
            requestUpdateIfCloudEnabled(pkg);
        }

        @Override
        public boolean subscribeCard(String pkg, String token, long cardId, boolean subscribe) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "subscribeCard by " + pkg + " : " + cardId + " => " + subscribe);
            // Returns the requested value without waiting for the posted change.
            return postCardSubscribe(pkg, Binder.getCallingUid(), cardId, subscribe);
        }

        @Override
        public long[] getNewSubscriptions(String pkg, String token, String type) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "getNewSubscriptions -> callingPackage : " + pkg + "; type : " + type);
            return getNewSubscriptionsByType(type);
        }

        /**
         * Throws instead of returning so that each binder method stops at its first line for a
         * caller without permission.
         */
        public final void checkCaller(String pkg, String token, int uid) throws RemoteException {
            if (!PermissionHelper.isPermitted(uid, pkg, token)) {
                throw new RemoteException(uid + " : " + pkg + " => " + token + " is not permit used!!");
            }
        }

        private void registerListenerNow(int uid, String pkg, ISubscriptionListener listener, boolean register) {
            registerClientListener(uid, pkg, listener, register);
        }

        @Override
        public boolean toggleSubscriptionMainSwitch(String pkg, String token, String type, boolean isOn, long[] ids) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "toggleSubscriptionMainSwitch -> callingPackage : " + pkg + "; type : " + type + "; uncontrolledCardIds : " + ids);
            // ids are the cards the caller wants excluded from the resulting notifications.
            return scheduleSwitchChange(type, isOn, ids);
        }

        @Override
        public boolean getSubscriptionMainSwitchStatus(String pkg, String token, String type) throws RemoteException {
            checkCaller(pkg, token, Binder.getCallingUid());
            Logger.debug("SubscriptionManager", "getSubscriptionMainSwitchStatus " + pkg);
            if ("smart_service".equals(type)) {
                return SubscriptionManager.this.smartSwitchOn;
            } else if ("resident_service".equals(type)) {
                return SubscriptionManager.this.residentSwitchOn;
            }
            // Any type other than smart or resident reports the main switch.
            return SubscriptionManager.this.mainSwitchOn;
        }
    }

    /**
     * Receives what this class decides: cards taken offline, smart subscribe and upload changes,
     * generic status changes, and smart show or hide requests.
     */
    public interface SubscriptionCallback {
        void onSubscriptionOffline(List<Long> list);

        void onSmartSubscribeStatusChanged(long cardId, boolean isSubscribed);

        void onSubscribeStatusChanged(long cardId, boolean isSubscribed);

        void onSmartSubscribeCard(long cardId, boolean isShowing);

        void onSmartSubscribeUpload(long cardId, boolean isUploaing);
    }

}
