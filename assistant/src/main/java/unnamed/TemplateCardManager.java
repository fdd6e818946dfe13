/*
 * Keeps an in-memory map of card entities by id, fills it from TemplateStorage, and updates it
 * from template results, local-card events and per-card data updates. Remote apps reach it through
 * three binder stubs: card data and actions, priorities, and images. Each app is kept as one
 * TemplateCardClient per uid and package, and receives subscribe, update, visibility and
 * process-status callbacks. Most events are posted to a shared work handler, while a separate
 * refresh thread turns an unanswered user refresh into a timeout error after 5000 ms. Code that
 * holds both the cards lock and the clients lock takes the cards lock first.
 */
package unnamed;

import android.util.Pair;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.common.components.event.CardShownScreenEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.cardtemplate.ICardInterface;
import com.transsion.kolun.cardtemplate.ICardListener;
import com.transsion.kolun.cardtemplate.ICardPriority;
import com.transsion.kolun.cardtemplate.ICardPriorityListener;
import com.transsion.kolun.cardtemplate.IImageInterface;
import com.transsion.kolun.cardtemplate.KolunCardLauncherConfig;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.CardPriority;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateCardManager {
    /**
     * Read once at class load; isDebugMode ORs it with DebugConfig.isRoot to decide whether full
     * card payloads and per-client details are logged.
     */
    public static final boolean debugEnabled = LogUtil.isDebuggable("TemplateCardManager");
    /**
     * Holds at most one remote listener, replaced by each setPriorityListener call;
     * dispatchPriorityChange copies it to a local first, and while it is null priority changes are
     * dropped.
     */
    public ICardPriorityListener priorityListener;
    /**
     * Raised only to a larger value by updateLastRefreshTime; canRequestUpdate lets a non-forced
     * request through only when more than 600000 ms (10 minutes) of wall-clock time have passed
     * since this value.
     */
    public long lastRefreshTime;
    /**
     * Recorded only when an update-all request actually had subscribed ids to ask for;
     * canRequestAll needs more than 5000 ms since it, so a call 4000 ms later is refused.
     */
    public long lastAllRequestTime;
    /**
     * One timestamp shared by all clients: a per-card request from any package starts the 5000 ms
     * window for every other package.
     */
    public long lastRequestTime;
    /**
     * Keyed by PermissionHelper.buildKey(uid, packageName), so the process name plays no part in
     * the key; every shown access synchronizes on this map.
     */
    public final Map<String, TemplateCardClient> clients = new HashMap<>();
    /**
     * Plain HashMap; code reads and writes it while holding its own monitor, and helpers that take
     * no lock are called from places that already hold it.
     */
    public final Map<Long, CardEntity> cards = new HashMap<>();
    /**
     * Ids subscribed before usable data could be shown, such as an unknown card or a local-access
     * card waiting for its data; while an id is here, applyCardUpdate reports it even when its
     * content is unchanged.
     */
    public final Set<Long> pendingSubscribeIds = new HashSet<>();
    /**
     * Concurrent set because it is written from binder threads (requestRefresh) as well as the
     * work thread; an id here also forces applyCardUpdate to report the card, and
     * cancelRefreshMessages removes it once an update is sent.
     */
    public final Set<Long> ignoredCardIds = ConcurrentHashMap.newKeySet();
    public final Context context;
    public final CardInterfaceBinder cardBinder;
    /**
     * Shared work handler: runnables posted here run one at a time in the order they are posted,
     * which keeps subscribe, update and request handling sequential.
     */
    public final Handler workHandler;
    public final DebugCommandHandler debugController;
    public final CardPriorityBinder priorityBinder;
    public final CardImageBinder imageBinder;
    /**
     * Each pending timeout message uses the card id's Long hash as its what and the boxed id as
     * obj, so at most one timeout per hash value is queued.
     */
    public final Handler refreshHandler;

    /**
     * Example: id 42 that is pending but missing from the list still gives true; it gives false
     * only when the id is in neither place.
     */
    public final boolean isPendingOrListed(long cardId, List<Long> subscribedCardIds) {
        return this.pendingSubscribeIds.contains(cardId) || subscribedCardIds.contains(cardId);
    }

    /**
     * Passes every entity on: addCardEntity stores any card id it does not know yet, and the
     * subscription list only decides whether subscribers are told about the new card.
     */
    private void addCardIfSubscribed(List<Long> subscribedCardIds, CardEntity entity) {
        addCardEntity(entity, subscribedCardIds);
    }

    /**
     * Every overridden method first checks the caller's uid, package and process with
     * PermissionHelper, and a refused caller gets a RemoteException instead of a result.
     */
    public class CardInterfaceBinder extends ICardInterface.Stub {
        public CardInterfaceBinder() {
        }

        @Override
        public String getPackRawData(String packageName, String processName, long cardId) throws RemoteException {
            Logger.info("TemplateCardManager", packageName + " -> getPackRawData , cardId : " + cardId);
            checkPermission(Binder.getCallingUid(), packageName, processName);
            String cardData = getCardData(cardId);
            if (!TextUtils.isEmpty(cardData)) {
                return cardData;
            }
            Logger.info("TemplateCardManager", "getPackRawData : pack is empty");
            return null;
        }

        @Override
        public String getTemplateRawData(String packageName, String processName, long cardId) throws RemoteException {
            Logger.info("TemplateCardManager", packageName + " -> getTemplateRawData, cardId : " + cardId);
            checkPermission(Binder.getCallingUid(), packageName, processName);
            String cardData = getCardData(cardId);
            if (!TextUtils.isEmpty(cardData)) {
                Logger.info("TemplateCardManager", "getTemplateRawData : " + cardData);
                return cardData;
            }
            Logger.info("TemplateCardManager", "getTemplateRawData : data is empty");
            return null;
        }

        /**
         * The uid must be Binder.getCallingUid() read during the incoming call, which is what
         * every caller in this class passes.
         */
        public final void checkPermission(int uid, String packageName, String processName) throws RemoteException {
            if (!PermissionHelper.isPermitted(uid, packageName, processName)) {
                throw new RemoteException(uid + " : " + packageName + " => " + processName + " is not permit used!!");
            }
        }

        @Override
        public boolean needRequestPermission(String packageName, String processName) throws RemoteException {
            checkPermission(Binder.getCallingUid(), packageName, processName);
            return false;
        }

        @Override
        public void registerListener(String packageName, String processName, ICardListener binder) throws RemoteException {
            Logger.info("TemplateCardManager", "registerListener ");
            checkPermission(Binder.getCallingUid(), packageName, processName);
            TemplateCardManager.this.registerCardListener(Binder.getCallingUid(), packageName, processName, binder, true);
        }

        @Override
        public void unregisterListener(String packageName, String processName, ICardListener binder) throws RemoteException {
            Logger.info("TemplateCardManager", "unregisterListener ");
            checkPermission(Binder.getCallingUid(), packageName, processName);
            TemplateCardManager.this.registerCardListener(Binder.getCallingUid(), packageName, processName, binder, false);
        }

        @Override
        public boolean requestUpdateCard(String packageName, String processName, long[] ids, boolean isForceUpdate) throws RemoteException {
            Logger.info("TemplateCardManager", packageName + " -> requestUpdateCard : " + Arrays.toString(ids) + ", force update : " + isForceUpdate);
            checkPermission(Binder.getCallingUid(), packageName, processName);
            TemplateCardClient client = TemplateCardManager.this.getOrCreateClient(Binder.getCallingUid(), packageName, processName);
            TemplateCardManager.this.requestCardUpdate(client, ids, isForceUpdate);
            return true;
        }

        @Override
        public boolean requestUpdateAllCard(String packageName, String processName, boolean isForceUpdate) throws RemoteException {
            Logger.info("TemplateCardManager", packageName + " -> requestUpdateAllCard , force update : " + isForceUpdate);
            checkPermission(Binder.getCallingUid(), packageName, processName);
            TemplateCardClient client = TemplateCardManager.this.getOrCreateClient(Binder.getCallingUid(), packageName, processName);
            TemplateCardManager.this.requestAllCardUpdate(client, isForceUpdate);
            return true;
        }

        @Override
        public boolean executeDefaultCardAction(String packageName, String processName, long cardId, String action) throws RemoteException {
            Logger.info("TemplateCardManager", packageName + " -> executeDefaultCardAction : " + cardId + "; action : " + action);
            checkPermission(Binder.getCallingUid(), packageName, processName);
            switch (action) {
                case "lgnored_this_time_cl":
                    TemplateCardManager.this.ignoreCardAsync(cardId);
                    break;
                case "refresh_cl":
                case "retry_refresh_cl":
                    TemplateCardManager.this.requestRefresh(cardId);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public String executeAction(String packageName, String processName, String action, String actionContent) throws RemoteException {
            checkPermission(Binder.getCallingUid(), packageName, processName);
            if (!action.equals("kolun_action_in_card_shown_screen")) {
                if (action.equals("kolun_action_out_card_shown_screen")) {
                    TemplateCardManager.this.sendCardShownScreenEvent(false);
                }
            } else {
                TemplateCardManager.this.sendCardShownScreenEvent(true);
            }
            return "";
        }

        /**
         * Runs under the cards lock; a local-access card is packed from the entity that
         * TemplateController resolves from the stored one, any other card from the stored entity,
         * and an unknown id gives "".
         */
        public final String getCardData(long cardId) {
            synchronized (TemplateCardManager.this.cards) {
                CardEntity cardEntity = TemplateCardManager.this.cards.get(cardId);
                if (cardEntity != null) {
                    if (TemplateCardManager.this.isLocalAccessCard(cardEntity.isLocalCard(), cardId)) {
                        CardEntity localCardEntity = TemplateController.getInstance().getLocalCardTemplateEntity(cardEntity);
                        return CardDataHelper.getInstance().packData(localCardEntity);
                    }
                    return CardDataHelper.getInstance().packData(cardEntity);
                }
                return "";
            }
        }
    }

    /**
     * The cards lock is held across the whole list, so the removals happen as one step with
     * respect to other card work; each removal also tells every client the card is not visible.
     */
    public void onCardsInactive(List<Long> clientCardIds, String processName) {
        Logger.info("TemplateCardManager", processName + ", card inactive : " + clientCardIds);
        synchronized (this.cards) {
            clientCardIds.forEach(id -> removeCard(id));
        }
    }

    /**
     * Each instance starts its own refresh looper thread through createRefreshHandler; the work
     * handler is shared through HandlerProvider.
     */
    public TemplateCardManager(Context context) {
        this.context = context;
        this.cardBinder = new CardInterfaceBinder();
        this.workHandler = HandlerProvider.getWorkHandler();
        this.debugController = new DebugCommandHandler();
        this.priorityBinder = new CardPriorityBinder();
        this.imageBinder = new CardImageBinder();
        this.refreshHandler = createRefreshHandler();
    }

    /**
     * Clients are copied to an array under their lock and the lock is dropped before
     * registerClients, which takes the cards lock and may call client callbacks.
     */
    public void onProcessStart(String processName) {
        Logger.info("TemplateCardManager", "start process : " + processName);
        loadAllCardsFromStorage();
        TemplateCardClient[] clientSet = new TemplateCardClient[0];
        synchronized (this.clients) {
            clientSet = this.clients.values().toArray(clientSet);
        }
        registerClients(processName, clientSet);
    }

    /**
     * Clears all card state, including pending and ignored ids, before telling every client status
     * 0 for the process; the clients lock is nested inside the cards lock.
     */
    public void onProcessStop(String processName) {
        synchronized (this.cards) {
            Logger.info("TemplateCardManager", "stop process : " + processName);
            this.cards.clear();
            this.pendingSubscribeIds.clear();
            this.ignoredCardIds.clear();
            synchronized (this.clients) {
                for (TemplateCardClient client : this.clients.values()) {
                    client.notifyProcessStatus(0, processName);
                }
            }
        }
    }

    /**
     * Hands the raw template string to the work thread, where onTemplateDataUpdate parses it and
     * compares it with the stored card.
     */
    public void onCardDataChanged(long cardId, String templateStr) {
        Logger.info("TemplateCardManager", "Local card update: " + templateStr);
        postDataUpdate(cardId, templateStr);
    }

    public void onLocalCardUpdate(long localCardId, CardUpdateEvent updateEvent) {
        Logger.info("TemplateCardManager", "Local card update: " + localCardId);
        postLocalCardUpdate(localCardId, updateEvent);
    }

    /**
     * An empty payload, or a closed cloud switch, drops the result completely, error results
     * included; everything else is handled later on the work thread. The refresh timeout also
     * enters here with error code 3.
     */
    public void onTemplateCardResult(String templateStr, int errorCode, String errorMessage, long requestCardId) {
        if (!TextUtils.isEmpty(templateStr) && TemplateController.isCloudPlatformSwitchActive()) {
            this.workHandler.post(() -> onTemplateCardUpdate(errorCode, requestCardId, templateStr, errorMessage));
        }
    }

    public void onCardSubscribe(long cardId, boolean isSubscribe) {
        boolean needForceUpdate;
        boolean isLocalEmpty;
        synchronized (this.cards) {
            Logger.infoIf(debugEnabled, "TemplateCardManager", "onCardSubscribe: cardId = " + cardId + ", subscribe = " + isSubscribe);
            // A known id goes through dispatchCardSubscribe; an unknown id subscribed now is
            // parked in the pending set until addCardEntity stores it.
            if (this.cards.containsKey(cardId)) {
                CardEntity entity = this.cards.get(cardId);
                if (entity != null) {
                    // A local-access card is parked as pending so updateLocalCard can later send
                    // the data; a forced fetch is set only when TemplateController reports it has
                    // no local data for the card.
                    if (isLocalAccessCard(entity.isLocalCard(), cardId) && isSubscribe) {
                        Logger.info("TemplateCardManager", "onCardSubscribe LocalAccessCard : " + cardId + " -> add to wait list");
                        this.pendingSubscribeIds.add(cardId);
                        if (!TemplateController.getInstance().notifyLocalCardSubscribeStatusChanged(cardId, isSubscribe)) {
                            Logger.info("TemplateCardManager", "onCardSubscribe LocalAccessCard data is empty : " + cardId);
                            isLocalEmpty = true;
                        } else {
                            isLocalEmpty = false;
                        }
                        needForceUpdate = isLocalEmpty;
                    } else {
                        needForceUpdate = false;
                    }
                    // Runs for subscribe and unsubscribe alike, still inside the cards lock, so
                    // the client callbacks nest the clients lock inside it.
                    dispatchCardSubscribe(entity, isSubscribe);
                } else {
                    needForceUpdate = false;
                }
            } else {
                Logger.info("TemplateCardManager", "not exist current card, wait for request : " + cardId);
                if (isSubscribe) {
                    this.pendingSubscribeIds.add(cardId);
                }
                needForceUpdate = false;
            }
            // Unsubscribing clears the id from both sets, so a later subscribe does not inherit
            // forced-notify behaviour from them.
            if (!isSubscribe) {
                this.ignoredCardIds.remove(cardId);
                this.pendingSubscribeIds.remove(cardId);
            }
        }
        // The fetch is issued after the lock is released; without force it goes through the
        // 10-minute throttle in canRequestUpdate and may be skipped.
        if (isSubscribe) {
            requestUpdateCards(needForceUpdate, "card subscribed ", cardId);
        }
    }

    // Local cards are served by the local provider, except the to-do card (9000)
    public final boolean isLocalAccessCard(boolean isLocalCard, long cardId) {
        return isLocalCard && cardId != 9000L;
    }

    /**
     * On subscribe, a smart card is not announced if it is a local-access card or was ignored
     * today; an unsubscribe is always passed on.
     */
    public final void dispatchCardSubscribe(CardEntity cardEntity, boolean isSubscribe) {
        long cardId = cardEntity.getCardId();
        if (isSubscribe) {
            boolean isLocal = isLocalAccessCard(cardEntity.isLocalCard(), cardId);
            boolean isIgnored = cardEntity.isIgnoredToday();
            if (cardEntity.isSmartCard() && (isLocal || isIgnored)) {
                Logger.warn("TemplateCardManager", "onCardSubscribe SmartCard : " + cardId + " -> is ignored today : " + isIgnored + ", isLocalAccessCard : " + isLocal);
                return;
            }
        }
        dispatchSubscribe(cardId, isSubscribe, cardEntity);
    }

    /**
     * Subscribe sends the packed data to every client, and an empty pack is only logged;
     * unsubscribe tells every client the card is not visible; subscribe with a null entity does
     * nothing.
     */
    public final void dispatchSubscribe(long cardId, boolean isSubscribe, CardEntity entity) {
        if (isSubscribe) {
            if (entity != null) {
                String cardDataStr = CardDataHelper.getInstance().packData(entity);
                if (!TextUtils.isEmpty(cardDataStr)) {
                    notifyClientsSubscribed(cardId, cardDataStr);
                } else {
                    Logger.warn("TemplateCardManager", "cardId " + cardId + " onCardSubscribe callback error : packData is null !!");
                }
            }
        } else {
            notifyCardVisibility(cardId, false);
        }
    }

    public final void notifyClientsSubscribed(long cardId, String subData) {
        synchronized (this.clients) {
            this.clients.values().forEach(client -> notifyClientSubscribed(cardId, subData, client));
        }
    }

    /**
     * The pending entry is removed after the dispatch, which ends the forced reporting that
     * applyCardUpdate gives pending ids.
     */
    public final void notifyWaitedSubscribe(long cardId, CardEntity entity) {
        Logger.info("TemplateCardManager", "notify waited subscribed card : " + cardId);
        dispatchSubscribe(cardId, true, entity);
        this.pendingSubscribeIds.remove(cardId);
    }

    /**
     * Callers hold the cards lock; the id leaves all three collections so no pending or ignored
     * state outlives the card.
     */
    private void removeCard(Long cardId) {
        this.cards.remove(cardId);
        this.ignoredCardIds.remove(cardId);
        this.pendingSubscribeIds.remove(cardId);
        notifyCardVisibility(cardId, false);
    }

    /**
     * Runs on the work thread. Any nonzero code goes to the error path, and a success whose
     * payload parses to a null or empty list is treated as error code 1, which handleUpdateError
     * reports to clients as 0.
     */
    private void onTemplateCardUpdate(int errorCode, long requestCardId, String cardContent, String errorMessage) {
        if (errorCode != 0) {
            handleUpdateError(cardContent, errorCode, errorMessage);
            return;
        }
        updateLastRefreshTime(requestCardId);
        if (isDebugMode()) {
            Logger.info("TemplateCardManager", "onTemplateCardUpdate : " + cardContent);
        }
        List<CardEntity> list = CardDataHelper.getInstance().parseCards(cardContent);
        if (list != null && !list.isEmpty()) {
            synchronized (this.cards) {
                // Control values are compared with the stored entities before notifyUpdatedCards
                // may overwrite those entities through copyFrom, so the stored values must still
                // be the old ones at this point.
                notifyControlValueUpdated(list);
                notifyLocalCardInfo(list);
                notifyUpdatedCards(list);
                notifyPriorityChanged(list);
                list.forEach(entity -> trackCardIfNotLocal(entity));
                // The whole map is saved after each successful batch, while the cards lock is
                // still held.
                saveAllCards();
            }
            return;
        }
        handleUpdateError(cardContent, 1, "empty card list");
    }

    /**
     * Only code 3 (the refresh timeout) reaches clients as is; every other code is sent as 0. When
     * the payload names ids, only those ids are notified; otherwise every available subscribed
     * card is notified.
     */
    public final void handleUpdateError(String errorContent, int errorCode, String errorMessage) {
        int notifiedErrorCode;
        if (errorCode == 3) {
            notifiedErrorCode = errorCode;
        } else {
            notifiedErrorCode = 0;
        }
        try {
            if (isDebugMode()) {
                Logger.info("TemplateCardManager", "handleTemplateCardUpdateError -> ErrorInfo :  " + errorContent);
            }
            // Example: content {"requestInfo":[42,7]} becomes the array [42, 7], and only cards 42
            // and 7 receive the update with the chosen code.
            long[] requestCardIds = parseRequestIds(errorContent).stream().mapToLong(Long::longValue).toArray();
            if (requestCardIds != null && requestCardIds.length > 0) {
                notifyCardUpdate(notifiedErrorCode, errorMessage, requestCardIds);
                Logger.info("TemplateCardManager", "handleTemplateCardUpdateError code : " + errorCode + ", reason : " + errorMessage + ", ids: " + Arrays.toString(requestCardIds));
                return;
            }
        } catch (JSONException | ClassCastException | org.json.JSONException e) {
            Logger.debug("TemplateCardManager", "handleTemplateCardUpdateError parseJsonStr Error : " + e);
        }
        Logger.warn("TemplateCardManager", "handleTemplateCardUpdateError code : " + errorCode + ", reason : " + errorMessage + " -> notify all");
        // getAvailableCardIds reads the cards key set without its own lock, so the fallback list
        // is built under the cards lock.
        synchronized (this.cards) {
            notifyCardUpdate(notifiedErrorCode, errorMessage, getAvailableCardIds().stream().mapToLong(id -> toLongId(id)).toArray());
        }
    }

    /**
     * A missing or empty requestInfo array gives an empty list; an entry that is not a number
     * makes getLong throw, which the caller catches.
     */
    public final List<Long> parseRequestIds(String cardContent) throws org.json.JSONException {
        JSONArray requestInfo = new JSONObject(cardContent).optJSONArray("requestInfo");
        List<Long> ids = new ArrayList<>();
        if (requestInfo != null && requestInfo.length() > 0) {
            for (int i = 0; i < requestInfo.length(); i++) {
                ids.add(requestInfo.getLong(i));
            }
        }
        return ids;
    }

    /**
     * Used only as an unboxing mapper in streams; a null element would throw NullPointerException.
     */
    public static long toLongId(Long id) {
        return id;
    }

    public IBinder getImageBinder() {
        return this.imageBinder;
    }

    public IBinder getPriorityBinder() {
        return this.priorityBinder;
    }

    public TemplateController.Debugger getDebugger() {
        return this.debugController;
    }

    public IBinder getCardBinder() {
        return this.cardBinder;
    }

    /**
     * Stream stages: skip local cards, let getCardIdIfUpdated apply each incoming card and return
     * its id or -1, then keep only subscribed ids that are not -1. updateSubscriptions runs even
     * when the subscribed list is null.
     */
    public final void notifyUpdatedCards(List<CardEntity> cardEntities) {
        List<Long> subscribedCardList = TemplateController.getInstance().getAllSubscribeCardList();
        if (subscribedCardList != null) {
            List<Long> updatedCardIds = cardEntities.stream().filter(entity -> isNotLocalCard(entity))
                    .map(entity -> getUpdatedCardId(entity))
                    .filter(id -> isSubscribedUpdate(subscribedCardList, id)).collect(Collectors.toList());
            if (!updatedCardIds.isEmpty()) {
                notifyCardUpdate(0, "data update", updatedCardIds.stream().mapToLong(id -> unwrapCardId(id)).toArray());
            }
        }
        // Runs after the diff, so cards unknown before this batch give -1 above and are announced
        // through addCardEntity instead.
        updateSubscriptions(cardEntities);
    }

    public static boolean isNotLocalCard(CardEntity entity) {
        return !entity.isLocalCard();
    }

    private Long getUpdatedCardId(CardEntity entity) {
        return getCardIdIfUpdated(entity.getCardId(), entity);
    }

    /**
     * -1 is the "no change" value from getCardIdIfUpdated; example: id 5 with subscriptions [5, 9]
     * passes, while -1 never does.
     */
    public static boolean isSubscribedUpdate(List<Long> subscribedCardIds, Long cardId) {
        return -1L != cardId && subscribedCardIds.contains(cardId);
    }

    public static long unwrapCardId(Long id) {
        return id;
    }

    public final void updateSubscriptions(List<CardEntity> cardEntities) {
        if (cardEntities == null) {
            return;
        }
        List<Long> userSubscribedCardIds = TemplateController.getInstance().getUserSubscribedCardIds();
        cardEntities.forEach(entity -> addCardIfSubscribed(userSubscribedCardIds, entity));
    }

    /**
     * Only ids not yet stored are added, and an existing entity is never replaced here. A new card
     * that is pending or listed is sent to subscribers at once, except local-access cards, which
     * wait for updateLocalCard.
     */
    public final void addCardEntity(CardEntity cardEntity, List<Long> subscribedCardIds) {
        if (cardEntity == null) {
            return;
        }
        long cardId = cardEntity.getCardId();
        synchronized (this.cards) {
            if (!this.cards.containsKey(cardId)) {
                Logger.info("TemplateCardManager", "add new entity : " + cardEntity.getCardId());
                this.cards.put(cardId, cardEntity);
                if (isPendingOrListed(cardId, subscribedCardIds) && !isLocalAccessCard(cardEntity.isLocalCard(), cardId)) {
                    notifyWaitedSubscribe(cardId, cardEntity);
                }
            }
        }
    }

    /**
     * With the cloud switch off nothing is reloaded, and registerClients goes on with whatever the
     * map already holds.
     */
    public final void reloadAllCardInfo() {
        Logger.info("TemplateCardManager", "reloadAllInfoWhenRegister");
        if (!TemplateController.isCloudPlatformSwitchActive()) {
            Logger.warn("TemplateCardManager", "reload card info denied, cuz cloud platform is closed.");
            return;
        }
        loadAllCardsFromStorage();
        TemplateController.getInstance().reloadLocalCardInfo("listener register!");
    }

    /**
     * Result keeps the subscription list's order. Example: subscribed [3, 5, 8] with cards 5 and 8
     * stored gives [5, 8]. Callers must hold the cards lock.
     */
    public final List<Long> getAvailableCardIds() {
        Set<Long> cardIds = this.cards.keySet();
        List<Long> subscribeCardIds = TemplateController.getInstance().getAllSubscribeCardList();
        Logger.info("TemplateCardManager", "subscribedCardIds: " + subscribeCardIds.toString());
        List<Long> availableCardIds = new ArrayList<>();
        for (Long id : subscribeCardIds) {
            long cardId = id;
            if (cardIds.contains(cardId)) {
                availableCardIds.add(cardId);
            }
        }
        Logger.info("TemplateCardManager", "available card ids: " + availableCardIds.toString());
        return availableCardIds;
    }

    /**
     * Example: subscribed [3, 5, 8] with available [5, 8] requests [3]. The forced request is
     * posted to the work thread, even when the array is empty.
     */
    public final void requestMissingCardData(List<Long> availableCardIds) {
        List<Long> subscribedCardIds = TemplateController.getInstance().getAllSubscribeCardList();
        List<Long> emptyDataCards = new ArrayList<>();
        for (Long id : subscribedCardIds) {
            long cardId = id;
            if (!availableCardIds.contains(cardId)) {
                emptyDataCards.add(cardId);
                CardEntity cardEntity = this.cards.get(cardId);
                if (cardEntity != null && isLocalAccessCard(cardEntity.isLocalCard(), cardId)) {
                    this.pendingSubscribeIds.add(cardId);
                }
            }
        }
        long[] ids = emptyDataCards.stream().mapToLong(Long::longValue).toArray();
        Logger.info("TemplateCardManager", "Request subscribed but empty card data -> card ids : " + emptyDataCards);
        this.workHandler.post(() -> notifyDataNotSync(ids));
    }

    /**
     * Lists available cards whose entity says it is ignored today; registerClients removes these
     * from the ids it reports. Callers hold the cards lock.
     */
    public final List<Long> getIgnoredCardIds(List<Long> availableCardIds) {
        List<Long> ignoredCardIds = new ArrayList<>();
        this.cards.forEach((id, cardEntity) -> addIgnoredCardId(availableCardIds, ignoredCardIds, id, cardEntity));
        return ignoredCardIds;
    }

    public static void addIgnoredCardId(List<Long> availableCardIds, List<Long> ignoredCardIds, Long id, CardEntity cardEntity) {
        if (cardEntity != null && availableCardIds.contains(id) && cardEntity.isIgnoredToday()) {
            ignoredCardIds.add(cardEntity.getCardId());
        }
    }

    /**
     * In fake mode no real request is made: each id gets the debug handler's fake data as a local
     * data update.
     */
    public final void requestCardContent(long... ids) {
        if (this.debugController.isFakeDataEnabled()) {
            this.debugController.applyFakeData(ids);
            return;
        }
        TemplateController.getInstance().requestCardContent(ids);
    }

    /**
     * updatePriority writes the new priority into the stored entity and returns the id; array
     * slots for ids without a stored entity stay null, and buildPriorityConfig can put "" in a
     * slot.
     */
    public final void notifyPriorityChanged(List<CardEntity> cardEntityList) {
        List<Long> changedIds = cardEntityList.stream().map(entity -> getPriorityChangedId(entity))
                .filter(id -> isPriorityChanged(id)).collect(Collectors.toList());
        if (!changedIds.isEmpty()) {
            String[] priorityArray = new String[changedIds.size()];
            for (int i = 0; i < changedIds.size(); i++) {
                long changedId = changedIds.get(i);
                CardEntity entity = this.cards.get(changedId);
                if (entity != null) {
                    priorityArray[i] = buildPriorityConfig(changedId, entity.getPriority());
                }
            }
            dispatchPriorityChange(priorityArray);
        }
    }

    private Long getPriorityChangedId(CardEntity entity) {
        return updatePriority(entity.getCardId(), entity);
    }

    public static boolean isPriorityChanged(Long id) {
        return -1L != id;
    }

    /**
     * Parses the stored priority string as CardPriority JSON and writes slot, default and major
     * priority into a launcher config; an unparsable or empty priority gives "".
     */
    public final String buildPriorityConfig(long cardId, String priorityInfo) {
        CardPriority cardPriority = JsonUtils.parseObject(priorityInfo, CardPriority.class);
        if (cardPriority == null) {
            return "";
        }
        return JsonUtils.toJSONString(new KolunCardLauncherConfig(cardId, cardId, cardPriority.getSlot(), cardPriority.getDefaultPriority(), cardPriority.getMajorPriority()));
    }

    /**
     * Nothing is sent without a listener or with an empty array; a failed remote call is only
     * logged, and the change is not retried.
     */
    public final void dispatchPriorityChange(String[] priorityArray) {
        ICardPriorityListener listener = this.priorityListener;
        if (listener != null && priorityArray != null && priorityArray.length != 0) {
            try {
                listener.onPriorityChange(priorityArray);
            } catch (RemoteException e) {
                Logger.info("TemplateCardManager", "priority notify failed");
            }
        }
    }

    /**
     * Both lists are always passed on, even when empty; -1 from checkControlValueChanged marks an
     * unchanged value and is filtered out.
     */
    public void notifyControlValueUpdated(List<CardEntity> cardEntityList) {
        List<Long> showCardIds = cardEntityList.stream().map(entity -> getShowControlChangedId(entity))
                .filter(id -> isShowControlChanged(id)).collect(Collectors.toList());
        List<Long> hideCardIds = cardEntityList.stream().map(entity -> getHideControlChangedId(entity))
                .filter(id -> isHideControlChanged(id)).collect(Collectors.toList());
        TemplateController.getInstance().notifyCardControlValueUpdated(showCardIds, true);
        TemplateController.getInstance().notifyCardControlValueUpdated(hideCardIds, false);
    }

    private Long getShowControlChangedId(CardEntity entity) {
        return checkControlValueChanged(entity.getCardId(), entity, true);
    }

    public static boolean isShowControlChanged(Long id) {
        return -1L != id;
    }

    private Long getHideControlChangedId(CardEntity entity) {
        return checkControlValueChanged(entity.getCardId(), entity, false);
    }

    public static boolean isHideControlChanged(Long id) {
        return -1L != id;
    }

    /**
     * The diff runs before addCardEntity, so an unknown card gives -1 and is stored, and possibly
     * announced, by addCardEntity instead of update-notified. Saving and tracking happen whether
     * or not anything changed.
     */
    private void onTemplateDataUpdate(String dataUpdate, long cardId) {
        CardEntity taskEntity = CardDataHelper.getInstance().loadEntity(dataUpdate);
        long updateId = getCardIdIfUpdated(cardId, taskEntity);
        addCardEntity(taskEntity, TemplateController.getInstance().getUserSubscribedCardIds());
        if (updateId == cardId) {
            notifyCardUpdate(0, "data update", cardId);
        }
        Logger.info("TemplateCardManager", "handleTemplateDataUpdate: id = " + updateId);
        saveCard(cardId);
        trackCardCreate(cardId, CardInfo.fromTemplate(dataUpdate));
    }

    /**
     * Tracking happens only for a card that is still stored, and the check and read are made under
     * the cards lock.
     */
    private void trackSubscribe(long cardId, boolean isSubscribe, boolean isSmartCard) {
        synchronized (this.cards) {
            if (this.cards.containsKey(cardId)) {
                CardEntity entity = this.cards.get(cardId);
                if (entity != null) {
                    Logger.info("TemplateCardManager", "trackingSubscribe cardId= " + cardId + " subscribe=" + isSubscribe + " isSmartCard=" + isSmartCard);
                    reportSubscribeEvent(cardId, isSubscribe, entity.getPackId() + entity.getContentId(), isSmartCard);
                }
            }
        }
    }

    /**
     * The map is cleared even when storage returns nothing, and only cards stored for the current
     * locale language are loaded.
     */
    public final void loadAllCardsFromStorage() {
        synchronized (this.cards) {
            String language = Locale.getDefault().getLanguage();
            List<CardEntity> loadCards = TemplateStorage.getInstance().queryCards(this.context, language);
            this.cards.clear();
            if (loadCards != null && !loadCards.isEmpty()) {
                loadCards.forEach(entity -> loadStoredCard(language, entity));
            }
        }
    }

    private void loadStoredCard(String language, CardEntity entity) {
        Logger.info("TemplateCardManager", "load storage card : " + entity.getCardId() + ", " + language);
        this.cards.put(entity.getCardId(), entity);
    }

    /**
     * Cached ids are re-announced on the work thread before the throttle check, so clients get a
     * notify even when the fetch itself is refused.
     */
    public final void requestAllCardUpdate(TemplateCardClient client, boolean isForceUpdate) {
        if (!TemplateController.isCloudPlatformSwitchActive()) {
            Logger.info("TemplateCardManager", "request update all card denied, cuz cloud platform is closed.");
            return;
        }
        this.workHandler.post(() -> notifyAllCardsRequested());
        long requestTime = System.currentTimeMillis();
        if (!canRequestAll(isForceUpdate, requestTime)) {
            Logger.info("TemplateCardManager", "request all too frequently! last : " + this.lastAllRequestTime);
            return;
        }
        this.workHandler.post(() -> doRequestAllCardUpdate(isForceUpdate, client, requestTime));
    }

    /**
     * lastAllRequestTime moves only when there were ids to request; onResumeCard and the
     * visibility pass run every time.
     */
    private void doRequestAllCardUpdate(boolean isForceUpdate, TemplateCardClient client, long requestTime) {
        List<Long> subscribedCardList = TemplateController.getInstance().getAllSubscribeCardList();
        if (subscribedCardList != null && !subscribedCardList.isEmpty()) {
            long[] ids = subscribedCardList.stream().mapToLong(Long::longValue).toArray();
            requestUpdateCards(isForceUpdate, client.packageName + " requestUpdateAllCard", ids);
            this.lastAllRequestTime = requestTime;
        }
        TemplateController.getInstance().onResumeCard();
        notifyVisibleCards();
    }

    private void notifyAllCardsRequested() {
        notifyCardUpdate(0, "client request update all card - notify cache", getSubscribedCardIds().stream().mapToLong(Long::longValue).toArray());
    }

    /**
     * Cards whose ignore day has passed are made visible again, and the map is saved so their
     * reset ignore times persist.
     */
    public final void notifyVisibleCards() {
        synchronized (this.cards) {
            getExpiredIgnoreIds(getAvailableCardIds()).forEach(id -> notifyCardVisible(id));
            saveAllCards();
        }
    }

    /**
     * Runs on the work thread after requestMissingCardData; force skips the 10-minute throttle.
     */
    private void notifyDataNotSync(long[] ids) {
        requestUpdateCards(true, "data not sync", ids);
    }

    /**
     * Example: id 42 hashes to 42 because Long hash XORs the upper and lower 32 bits. A second
     * refresh of the same hash while one is pending is dropped. Marking the id ignored makes
     * applyCardUpdate report the card even if its content is unchanged.
     */
    public final void requestRefresh(long cardId) {
        if (this.refreshHandler.hasMessages(Long.valueOf(cardId).hashCode())) {
            Logger.debug("TemplateCardManager", "RequestRefresh Fail => RefreshHandler already contain message : " + cardId);
            return;
        }
        Message message = this.refreshHandler.obtainMessage(Long.valueOf(cardId).hashCode(), cardId);
        this.ignoredCardIds.add(cardId);
        requestUpdateCards(true, "user refresh", cardId);
        // If no update for the id arrives within 5000 ms, the refresh thread reports a timeout
        // error with code 3.
        this.refreshHandler.sendMessageDelayed(message, 5000L);
        Logger.verbose("TemplateCardManager", "RefreshHandler sendMessageDelayed : " + cardId);
    }

    /**
     * Called for every id passed to notifyCardUpdate, so any update, successful or not, ends that
     * card's timeout and removes its ignored mark.
     */
    public final void cancelRefreshMessages(long[] ids) {
        for (long item : ids) {
            if (this.refreshHandler.hasMessages(Long.valueOf(item).hashCode())) {
                Logger.warn("TemplateCardManager", "RefreshHandler hasMessage of  [" + item + "] : removeMessage");
                this.refreshHandler.removeMessages(Long.valueOf(item).hashCode());
            }
            this.ignoredCardIds.remove(item);
        }
    }

    /**
     * Sets the ignore time to now, so isIgnoredToday holds until the day changes, saves the card
     * and hides it from every client; an unknown id does nothing.
     */
    private void ignoreCard(long cardId) {
        synchronized (this.cards) {
            CardEntity entity = this.cards.get(cardId);
            if (entity != null) {
                entity.setIgnoreTime(System.currentTimeMillis());
                saveCard(cardId);
                this.ignoredCardIds.add(cardId);
                notifyCardVisibility(cardId, false);
                Logger.info("TemplateCardManager", "Ignore Card : " + cardId);
            }
        }
    }

    public boolean isCardIgnoredOrWaiting(long cardId) {
        return this.ignoredCardIds.contains(cardId) || this.pendingSubscribeIds.contains(cardId);
    }

    /**
     * Holds debug switches read by the manager; these fields are not synchronized and are set from
     * shell commands.
     */
    public final class DebugCommandHandler implements TemplateController.Debugger {
        public boolean forceUpdate;
        public boolean debugMode = false;
        public boolean fakeMode = false;
        public int defaultTimeout = 10000;

        public DebugCommandHandler() {
        }

        @Override
        public void handleCommand(ShellCommand cmd) {
            PrintWriter pw = cmd.getOutPrintWriter();
            pw.println("------dump TemplateCardManager----------------");
            pw.println("current client : ");
            synchronized (TemplateCardManager.this.clients) {
                TemplateCardManager.this.clients.keySet().forEach(key -> pw.println(key));
            }
            pw.println();
            pw.println();
        }

        @Override
        public void processCommand(ShellCommand cmd) {
            try {
                PrintWriter pw = cmd.getOutPrintWriter();
                String action = cmd.getNextArg();
                switch (action) {
                    case "debug":
                        this.debugMode = "1".equals(cmd.getNextArg());
                        pw.println("TemplateCardManager current cardManager debug mode : " + this.debugMode);
                        break;
                    case "templateId":
                        break;
                    case "request":
                        if (DebugConfig.isRoot) {
                            long cardId = Long.parseLong(cmd.getNextArg());
                            TemplateCardManager.this.requestUpdateCards(true, "debug", cardId);
                            pw.println("TemplateCardManager request id : " + cardId);
                        } else {
                            pw.println("current is not root, won't request!");
                        }
                        break;
                    case "update":
                        this.forceUpdate = true;
                        break;
                    case "fake":
                        this.fakeMode = true;
                        break;
                    case "status_changed":
                        long id = Long.parseLong(cmd.getNextArg());
                        boolean visible = "1".equals(cmd.getNextArg());
                        TemplateCardManager.this.notifyCardVisibility(id, visible);
                        pw.println("TemplateCardManager request id : " + id);
                        break;
                    default:
                        dump(pw);
                        break;
                }
            } catch (Exception e) {
                cmd.getOutPrintWriter().println(e);
            }
        }

        @Override
        public void dump(PrintWriter pw) {
            pw.println("TemplateCardManager help ");
        }

        public boolean isFakeDataEnabled() {
            return this.fakeMode;
        }

        public boolean isDebugMode() {
            return this.debugMode;
        }

        /**
         * Each id's fake data is queued as a data update on the work thread, the same path real
         * data updates take.
         */
        public void applyFakeData(long[] ids) {
            Logger.info("TemplateCardManager", "debug mode, update fake data");
            for (long id : ids) {
                TemplateCardManager.this.postDataUpdate(id, TemplateCardManager.this.debugController.getFakeData(id));
            }
        }

        public String getFakeData(long id) {
            return "";
        }
    }

    /**
     * The window is checked on the calling thread, and the timestamp is written later on the work
     * thread; a refused request is only logged.
     */
    public final void requestCardUpdate(TemplateCardClient client, long[] ids, boolean isForceUpdate) {
        long requestTime = System.currentTimeMillis();
        if (!isRefreshWindowPassed(requestTime)) {
            Logger.info("TemplateCardManager", "request too frequently! last : " + this.lastRequestTime);
            return;
        }
        this.workHandler.post(() -> doRequestCardUpdate(ids, isForceUpdate, client, requestTime));
    }

    /**
     * Debug mode forces the fetch and leaves lastRequestTime unchanged, so debug requests never
     * start the 5000 ms window.
     */
    private void doRequestCardUpdate(long[] ids, boolean isForceUpdate, TemplateCardClient client, long requestTime) {
        if (this.debugController.isDebugMode()) {
            requestUpdateCards(true, "debug mode requestUpdateCard", ids);
            return;
        }
        requestUpdateCards(isForceUpdate, client.packageName + " requestUpdateCard", ids);
        this.lastRequestTime = requestTime;
    }

    /**
     * The first call for a uid and package decides the client's process name; later calls with the
     * same key get that same client whatever process name they pass.
     */
    public final TemplateCardClient getOrCreateClient(int uid, String packageName, String processName) {
        String key = PermissionHelper.buildKey(uid, packageName);
        synchronized (this.clients) {
            return this.clients.computeIfAbsent(key, clientKey -> createClient(uid, packageName, processName, clientKey));
        }
    }

    public static TemplateCardClient createClient(int uid, String packageName, String processName, String clientKey) {
        return TemplateCardClient.create(uid, packageName, processName);
    }

    /**
     * Needs both conditions: more than 5000 ms since lastAllRequestTime, and either force or more
     * than 10 minutes since lastRefreshTime. Example: last at 10000, now 14000 gives 4000, which
     * is not above 5000, so false.
     */
    public final boolean canRequestAll(boolean isForceUpdate, long requestTime) {
        return requestTime - this.lastAllRequestTime > 5000L && canRequestUpdate(isForceUpdate);
    }

    public final boolean isRefreshWindowPassed(long refreshTime) {
        return refreshTime - this.lastRequestTime > 5000L;
    }

    /**
     * Every registered client is told, under the clients lock; callers that hold the cards lock
     * nest the two locks in cards-then-clients order.
     */
    public final void notifyCardVisibility(long cardId, boolean visibility) {
        synchronized (this.clients) {
            this.clients.values().forEach(client -> notifyClientVisibility(cardId, visibility, client));
        }
    }

    private void notifyCardVisible(Long cardId) {
        notifyCardVisibility(cardId, true);
    }

    /**
     * Refresh timeouts are cancelled before clients are told, so a card that got an answer does
     * not later report a timeout error as well.
     */
    public final void notifyCardUpdate(int errorCode, String errorMessage, long... cardIds) {
        cancelRefreshMessages(cardIds);
        synchronized (this.clients) {
            if (isDebugMode()) {
                Logger.info("TemplateCardManager", "notify client CardUpdate: cardIds : " + Arrays.toString(cardIds) + ", clientNum : " + this.clients.size());
            }
            this.clients.values().forEach(client -> notifyClientCardUpdate(errorCode, errorMessage, cardIds, client));
        }
    }

    public static void notifyClientCardUpdate(int errorCode, String errorMessage, long[] cardIds, TemplateCardClient client) {
        Logger.info("TemplateCardManager", "notify client CardUpdate : " + client.packageName);
        client.onCardUpdate(errorCode, errorMessage, cardIds);
    }

    private void notifyClientVisibility(long cardId, boolean visibility, TemplateCardClient client) {
        if (isDebugMode()) {
            Logger.info("TemplateCardManager", "notify client StatusChanged: " + client.packageName + ", cardId : " + cardId + ", visible : " + visibility + ", clientNum : " + this.clients.size());
        }
        client.onCardVisibility(cardId, visibility);
    }

    private void notifyClientSubscribed(long cardId, String cardData, TemplateCardClient client) {
        Logger.info("TemplateCardManager", "notify client subscribe : " + client.packageName + ", cardId : " + cardId + " is subscribe");
        if (isDebugMode()) {
            Logger.info("TemplateCardManager", "notifyClientSubscribe data : " + cardData);
        }
        client.onCardSubscribed(cardId, cardData);
    }

    /**
     * Order: reload from storage, find available ids, request the missing ones, then report the
     * available ids minus those ignored today. Example: available [5, 8] with 8 ignored today
     * reports [5] to each given client.
     */
    public final void registerClients(String processName, TemplateCardClient... clients) {
        if (clients == null || clients.length == 0) {
            return;
        }
        synchronized (this.cards) {
            reloadAllCardInfo();
            List<Long> availableCardIds = getAvailableCardIds();
            requestMissingCardData(availableCardIds);
            List<Long> ignoredCardIds = getIgnoredCardIds(availableCardIds);
            long[] data = availableCardIds.stream().filter(id -> isNotInList(ignoredCardIds, id)).mapToLong(Long::longValue).toArray();
            Logger.info("TemplateCardManager", "onRegister : displayCardIds= " + Arrays.toString(data));
            for (TemplateCardClient iter : clients) {
                iter.notifyProcessStatus(0, processName, data);
            }
        }
    }

    public static boolean isNotInList(List<Long> ignoredCardIds, Long id) {
        return !ignoredCardIds.contains(id);
    }

    /**
     * Returns the id unless the stored value is non-empty and equal to the new one. Examples: old
     * "a", new "a" gives -1; old "", new "" gives the id; no stored entity also gives the id.
     */
    public final long checkControlValueChanged(long cardId, CardEntity taskEntity, boolean isShow) {
        if (taskEntity != null) {
            synchronized (this.cards) {
                CardEntity entity = this.cards.get(cardId);
                if (entity != null) {
                    String newValue = isShow ? taskEntity.getControlShow() : taskEntity.getControlHide();
                    String oldValue = isShow ? entity.getControlShow() : entity.getControlHide();
                    if (!TextUtils.isEmpty(oldValue) && oldValue.equals(newValue)) {
                        Logger.debugIf(LogUtil.isAssistantDebuggable(), "TemplateCardManager", "getCardControlValueUpdated: same, won't update");
                        return -1L;
                    }
                }
            }
            Logger.info("TemplateCardManager", "getCardControlValueUpdated : " + cardId + " showControlValue=" + isShow);
            return cardId;
        }
        return -1L;
    }

    /**
     * Each entry asks for one control key; the result has an entry only for stored cards whose
     * value was found, so unknown ids are simply missing.
     */
    public Map<Long, String> getCardControlValues(Map<Long, String> controlValueIdMap) {
        synchronized (this.cards) {
            Map<Long, String> valueMap = new HashMap<>();
            controlValueIdMap.forEach((cardId, controlKey) -> collectControlValue(valueMap, cardId, controlKey));
            return valueMap;
        }
    }

    /**
     * The two control keys are served from the entity's fields when those are non-null; any other
     * key, or a null field, is looked up in the card's data JSON through CardControlParser.
     */
    private void collectControlValue(Map<Long, String> valueMap, Long cardId, String controlKey) {
        CardEntity entity = this.cards.get(cardId);
        if (entity != null) {
            if ("cardControlShow".equals(controlKey) && entity.getControlShow() != null) {
                valueMap.put(cardId, entity.getControlShow());
            } else if ("cardControlHide".equals(controlKey) && entity.getControlHide() != null) {
                valueMap.put(cardId, entity.getControlHide());
            } else {
                String controlValue = CardControlParser.getControlValue(JsonUtils.parseObject(entity.getCardData()), controlKey);
                if (TextUtils.isEmpty(controlValue)) {
                    Logger.warn("TemplateCardManager", "getCardControlValueMap => ControlValue Not Set : cardId=" + cardId + " key=" + controlKey);
                } else {
                    Logger.debugIf(LogUtil.isAssistantDebuggable(), "TemplateCardManager", "getCardControlValueMap : key= " + controlKey + ", value= " + controlValue);
                    valueMap.put(cardId, controlValue);
                }
            }
        }
        Logger.debugIf(LogUtil.isAssistantDebuggable(), "TemplateCardManager", "getCardControlValueMap: cardId=" + cardId + " controlKey=" + controlKey + " value=" + valueMap.get(cardId));
    }

    public void postTrackSubscribe(long cardId, boolean isSubscribe, boolean isSmartCard) {
        this.workHandler.post(() -> trackSubscribe(cardId, isSubscribe, isSmartCard));
    }

    /**
     * Without a name and type pair for the card nothing is tracked; subType is the sum that
     * trackSubscribe computes from pack id and content id.
     */
    public final void reportSubscribeEvent(long cardId, boolean isSubscribe, long subType, boolean isSmartCard) {
        Pair<String, String> baseDownloaderPair = TemplateController.getInstance().getSubscriptionNameTypePair(cardId);
        if (baseDownloaderPair == null) {
            return;
        }
        String subscribeTrackEvent = isSubscribe ? "subscribe" : "unsubscribe";
        String attribute = isSmartCard ? "1" : "0";
        Bundle parameters = new Bundle();
        parameters.putString("cardid", String.valueOf(cardId));
        parameters.putString("card_name", String.valueOf(baseDownloaderPair.first));
        parameters.putString("card_sorting", String.valueOf(baseDownloaderPair.second));
        parameters.putString("template_type", String.valueOf(subType));
        parameters.putString("card_attribute", attribute);
        DeskAiSceneTracker tracker = AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class);
        if (tracker != null) {
            tracker.track(subscribeTrackEvent, parameters);
        }
        if (isDebugMode()) {
            Logger.info("TemplateCardManager", "CardTracking{cardId=" + parameters.getString("cardid") + ", cardName=" + parameters.getString("card_name") + ", cardType=" + parameters.getString("card_sorting") + ", template=" + parameters.getString("template_type") + ", event=card_create}");
        }
    }

    /**
     * Changes the stored priority in place. A change is empty to non-empty, or any difference from
     * a non-empty old value, so non-empty to empty also counts; empty to empty gives -1.
     */
    public final long updatePriority(long cardId, CardEntity taskEntity) {
        if (taskEntity != null) {
            synchronized (this.cards) {
                CardEntity entity = this.cards.get(cardId);
                if (entity != null) {
                    String newValue = taskEntity.getPriority();
                    String oldValue = entity.getPriority();
                    if (TextUtils.isEmpty(oldValue) ? !TextUtils.isEmpty(newValue) : !oldValue.equals(newValue)) {
                        entity.setPriority(newValue);
                        Logger.info("TemplateCardManager", "priority updated : [" + cardId + "] = " + newValue);
                        return cardId;
                    }
                    Logger.debugIf(LogUtil.isAssistantDebuggable(), "TemplateCardManager", "same priority info, won't update. cardId : " + cardId);
                }
            }
        }
        return -1L;
    }

    /**
     * An unknown id or a null incoming entity gives -1, so new cards are never reported as updates
     * here.
     */
    public final long getCardIdIfUpdated(long cardId, CardEntity taskEntity) {
        if (taskEntity != null) {
            synchronized (this.cards) {
                CardEntity entity = this.cards.get(cardId);
                if (entity != null) {
                    return applyCardUpdate(cardId, taskEntity, entity);
                }
                Logger.warn("TemplateCardManager", "getCardIdIfUpdated: no entity found for card id " + cardId);
            }
        }
        return -1L;
    }

    /**
     * Content counts as changed only when incoming data and layout are both non-empty and either
     * one differs. A change, or a pending or ignored id, reports the id unless the card was
     * ignored today. Example: after requestRefresh on 42, identical content still returns 42.
     */
    public final long applyCardUpdate(long cardId, CardEntity incoming, CardEntity existing) {
        String newPackData = incoming.getCardData();
        String newTemplateData = incoming.getCardLayout();
        boolean isContentUpdated = !TextUtils.isEmpty(newPackData) && !TextUtils.isEmpty(newTemplateData)
                && (!existing.getCardData().equals(newPackData) || !existing.getCardLayout().equals(newTemplateData));
        boolean isIgnoreToday = CalendarUtils.isSameDay(existing.getIgnoreTime(), System.currentTimeMillis());
        boolean isMustNotify = this.ignoredCardIds.contains(cardId) || this.pendingSubscribeIds.contains(cardId);
        if (!isContentUpdated && !isMustNotify) {
            Logger.info("TemplateCardManager", "Won't update. cardId : " + cardId + "; isCardContentUpdated : " + isContentUpdated + "; isIgnoreToday : " + isIgnoreToday + "; mustNotify : " + isMustNotify);
        } else {
            if (isContentUpdated) {
                // Only real content changes are copied into the stored entity; a forced report
                // with unchanged content leaves it as it is.
                existing.copyFrom(incoming);
            }
            if (!isIgnoreToday) {
                return cardId;
            }
            Logger.info("TemplateCardManager", "Ignored card won't update : " + cardId);
        }
        return -1L;
    }

    /**
     * Cards with no stored entity are kept, so clients are told about subscribed ids even before
     * their data exists.
     */
    public final List<Long> getSubscribedCardIds() {
        synchronized (this.cards) {
            List<Long> subscribedCardList = TemplateController.getInstance().getAllSubscribeCardList();
            List<Long> displayCardIds = new ArrayList<>();
            subscribedCardList.forEach(id -> addIfNotIgnored(displayCardIds, id));
            return displayCardIds;
        }
    }

    private void addIfNotIgnored(List<Long> displayCardIds, Long cardId) {
        CardEntity entity = this.cards.get(cardId);
        if (entity == null || !entity.isIgnoredToday()) {
            displayCardIds.add(cardId);
        }
    }

    /**
     * Mutates stored entities by resetting their ignore time, so callers must hold the cards lock
     * and save afterwards, as notifyVisibleCards does.
     */
    public final List<Long> getExpiredIgnoreIds(List<Long> subscribedCardIds) {
        List<Long> expiredIgnoredCardIds = new ArrayList<>();
        this.cards.forEach((id, cardEntity) -> addExpiredIgnoreId(subscribedCardIds, expiredIgnoredCardIds, id, cardEntity));
        return expiredIgnoredCardIds;
    }

    // Cards ignored on an earlier day become visible again and their ignore time is reset
    public static void addExpiredIgnoreId(List<Long> subscribedCardIds, List<Long> expiredIgnoredCardIds, Long id, CardEntity cardEntity) {
        long ignoreTime = cardEntity.getIgnoreTime();
        if (ignoreTime > 0L) {
            boolean ignoreToday = CalendarUtils.isSameDay(ignoreTime, System.currentTimeMillis());
            if (subscribedCardIds.contains(id) && !ignoreToday) {
                expiredIgnoredCardIds.add(cardEntity.getCardId());
                cardEntity.setIgnoreTime(0L);
            }
        }
    }

    /**
     * Looks the id up at save time, so the entity is saved as it is then; the storage call runs
     * under the cards lock.
     */
    public final void saveCard(long cardId) {
        synchronized (this.cards) {
            TemplateStorage.getInstance().saveCard(this.context, this.cards.get(cardId), Locale.getDefault().getLanguage());
        }
    }

    public final void saveAllCards() {
        synchronized (this.cards) {
            TemplateStorage.getInstance().updateCards(this.context, this.cards.values(), Locale.getDefault().getLanguage());
        }
    }

    /**
     * Each timeout becomes a payload listing only that card and is fed through
     * onTemplateCardResult as error code 3, so it is dropped when the cloud switch is off.
     */
    public final Handler createRefreshHandler() {
        Looper looper = StabilityHelper.createThread("template_card_refresh").getLooper();
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (obj instanceof Long) {
                    long cardId = (Long) obj;
                    Logger.debug("TemplateCardManager", "RefreshHandler handle refreshTimeout of : " + cardId);
                    // Boxes the single id into a list, the form the payload constructor takes.
                    List<Long> errorData = Arrays.stream(new long[]{cardId}).boxed().collect(Collectors.toList());
                    TemplateCardManager.this.onTemplateCardResult(JsonUtils.toJSONString(new BaseDownloader.CardIdListPayload(errorData)), 3, "refresh 5 seconds timeout", 0L);
                }
            }
        };
    }

    public final void postLocalCardUpdate(long localCardId, CardUpdateEvent updateEvent) {
        this.workHandler.post(() -> updateLocalCard(localCardId, updateEvent));
    }

    public final void postDataUpdate(long taskId, String dataStr) {
        this.workHandler.post(() -> onTemplateDataUpdate(dataStr, taskId));
    }

    public final void ignoreCardAsync(long cardId) {
        this.workHandler.post(() -> ignoreCard(cardId));
    }

    /**
     * Keeps the largest value seen, so a smaller argument never moves the throttle base back.
     */
    public final void updateLastRefreshTime(long requestCardId) {
        if (this.lastRefreshTime < requestCardId) {
            this.lastRefreshTime = requestCardId;
        }
    }

    /**
     * Example: with lastRefreshTime still 0, any current wall-clock time passes; after it is set,
     * non-forced requests within 600000 ms return false.
     */
    public final boolean canRequestUpdate(boolean isForceUpdate) {
        if (isForceUpdate) {
            return true;
        }
        return System.currentTimeMillis() - this.lastRefreshTime > 600000L;
    }

    /**
     * The event goes out twice: once through TemplateController's bus and once on the default
     * EventBus.
     */
    public final void sendCardShownScreenEvent(boolean isShowCard) {
        Logger.info("TemplateCardManager", "sendCardShownScreenEvent " + isShowCard);
        CardShownScreenEvent event = new CardShownScreenEvent(isShowCard);
        TemplateController.getInstance().sendBusEvent("TemplateCardManager", new CardShownScreenEvent(isShowCard));
        EventBus.getDefault().post(event);
    }

    public CardEntity getCardEntity(long cardId) {
        synchronized (this.cards) {
            return this.cards.get(cardId);
        }
    }

    /**
     * Uses the same local-access rule as isLocalAccessCard, written out inline; an unknown id
     * passes null to CardInfo.from.
     */
    public CardInfo getCardInfo(long cardId) {
        synchronized (this.cards) {
            CardEntity entity = this.cards.get(cardId);
            return CardInfo.from(entity != null && entity.isLocalCard() && cardId != 9000L
                    ? TemplateController.getInstance().getLocalCardTemplateEntity(entity) : entity);
        }
    }

    /**
     * The string argument only appears in the log as the reason; a throttled request is skipped
     * without any log.
     */
    public void requestUpdateCards(boolean isForceUpdate, String processName, long... cardIds) {
        if (canRequestUpdate(isForceUpdate)) {
            Logger.info("TemplateCardManager", (isForceUpdate ? "is" : "not") + " force request update : " + Arrays.toString(cardIds) + ", because : " + processName);
            requestCardContent(cardIds);
        }
    }

    /**
     * Unregistering removes only the listener; the client stays in the map and keeps receiving
     * callbacks through any listeners it still holds.
     */
    public final void registerCardListener(int uid, String packageName, String processName, ICardListener binder, boolean register) {
        TemplateCardClient client = getOrCreateClient(uid, packageName, processName);
        if (register) {
            client.registerListener(binder);
            this.workHandler.post(() -> registerClient(client));
        } else {
            client.unregisterListener(binder);
        }
    }

    private void registerClient(TemplateCardClient client) {
        registerClients("client register template card service", client);
    }

    /**
     * A pending, subscribed card gets the full subscribe dispatch with its data; a subscribed card
     * gets an update notice; an unsubscribed card is only tracked and saved. Nothing happens when
     * applyCardUpdate reported no change.
     */
    private void updateLocalCard(long cardId, CardUpdateEvent cardUpdate) {
        CardEntity taskEntity = buildUpdatedCard(cardId, cardUpdate.getCardData(), cardUpdate.getCardLayout());
        if (taskEntity != null) {
            List<Long> subscribedCards = TemplateController.getInstance().getAllSubscribeCardList();
            boolean isWaitCard = this.pendingSubscribeIds.contains(cardId) && subscribedCards.contains(cardId);
            if (isWaitCard) {
                notifyWaitedSubscribe(cardId, taskEntity);
            } else if (subscribedCards.contains(cardId)) {
                notifyCardUpdate(0, "data update", cardId);
            }
            trackCardCreate(cardId, CardInfo.from(taskEntity));
            saveCard(cardId);
        }
    }

    /**
     * Builds a copy of the stored card with the new data and layout and runs it through
     * applyCardUpdate, which copies real changes into the stored entity; it returns that stored
     * entity, or null when the card is unknown or nothing is reported.
     */
    public final CardEntity buildUpdatedCard(long cardId, String packData, String templateData) {
        synchronized (this.cards) {
            CardEntity existing = this.cards.get(cardId);
            if (existing != null) {
                CardEntity entity = new CardEntity();
                entity.copyFrom(existing);
                entity.setCardData(packData);
                entity.setCardLayout(templateData);
                if (applyCardUpdate(cardId, entity, existing) != -1L) {
                    return existing;
                }
            }
            return null;
        }
    }

    /**
     * A null card info skips tracking; the event is sent only when the analytics service supplies
     * a tracker.
     */
    public final void trackCardCreate(long cardId, CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("cardid", String.valueOf(cardId));
        bundle.putString("template_type", String.valueOf(cardInfo.getTemplateType()));
        bundle.putString("card_name", cardInfo.getCardName());
        DeskAiSceneTracker tracker = AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class);
        if (tracker != null) {
            tracker.track("card_create", bundle);
        }
        if (isDebugMode()) {
            Logger.info("TemplateCardManager", "CardTracking{cardId=" + bundle.getString("cardid") + ", cardName=" + bundle.getString("card_name") + ", template=" + bundle.getString("template_type") + ", event=card_create}");
        }
    }

    /**
     * Only non-local cards are tracked here; local cards are tracked in updateLocalCard.
     */
    private void trackCardIfNotLocal(CardEntity entity) {
        if (!entity.isLocalCard()) {
            trackCardCreate(entity.getCardId(), CardInfo.from(entity));
        }
    }

    /**
     * Always forwards the list, possibly empty, so TemplateController sees every batch.
     */
    public final void notifyLocalCardInfo(List<CardEntity> cardEntityList) {
        List<CardEntity> localCards = cardEntityList.stream().filter(CardEntity::isLocalCard).collect(Collectors.toList());
        TemplateController.getInstance().notifyLocalCardInfoUpdate(localCards);
    }

    public class CardImageBinder extends IImageInterface.Stub {
        public CardImageBinder() {
        }

        @Override
        public Bitmap getBitmap(String bitmapData, String pkgName) throws RemoteException {
            Logger.info("CardBitmapHelper", "getBitmap => key=" + bitmapData + "; pkg=" + pkgName);
            CardBitmap bitmap = JsonUtils.parseObject(bitmapData, CardBitmap.class);
            return CardBitmapLoader.loadBitmap(TemplateCardManager.this.context, bitmap, pkgName);
        }

        @Override
        public Bitmap getSubscriptionBitmap(long cardId, String imageUrl, int imageType) throws RemoteException {
            Logger.info("CardBitmapHelper", "getSubscriptionBitmap => cardId=" + cardId + "; uri=" + imageUrl + "; type=" + imageType);
            Context resourceContext;
            if (imageType != 1 && imageType != 2) {
                resourceContext = CardBitmapLoader.createContext(TemplateCardManager.this.context, imageType == 5 || imageType == 6);
            } else {
                resourceContext = TemplateCardManager.this.context;
            }
            int iconId;
            int previewId;
            if (cardId == 12L) {
                iconId = ResourceIds.getDrawableId(resourceContext, "svg_time_reminder_card");
                previewId = ResourceIds.getResourceId(resourceContext, "time_reminder_card_preview");
            } else if (cardId == 18L) {
                iconId = ResourceIds.getDrawableId(resourceContext, "svg_skill_card_icon");
                previewId = ResourceIds.getResourceId(resourceContext, "skill_card_preview");
            } else if (cardId == 9000L) {
                iconId = ResourceIds.getDrawableId(resourceContext, "svg_todolist_logo");
                previewId = ResourceIds.getResourceId(resourceContext, "todo_card_preview");
            } else if (cardId == 16L) {
                iconId = ResourceIds.getDrawableId(resourceContext, "svg_mover_card_icon");
                previewId = ResourceIds.getResourceId(resourceContext, "mover_card_preview");
            } else {
                iconId = 0;
                previewId = 0;
            }
            Bitmap bitmap = null;
            boolean isDefaultIcon = imageType == 1 || imageType == 3 || imageType == 5;
            boolean isDefaultPreview = imageType == 2 || imageType == 4 || imageType == 6;
            if (isDefaultIcon && iconId != 0) {
                bitmap = CardBitmapLoader.decodeResource(resourceContext, iconId);
            } else if (isDefaultPreview && previewId != 0) {
                bitmap = CardBitmapLoader.decodeResource(resourceContext, previewId);
            }
            // With no bundled bitmap, the image comes from the URL; an interruption or load
            // failure returns null.
            if (bitmap == null) {
                try {
                    Logger.info("CardBitmapHelper", "getSubscriptionBitmap => web");
                    return CardBitmapLoader.loadFromWeb(TemplateCardManager.this.context, imageUrl);
                } catch (ExecutionException | InterruptedException e) {
                    Logger.debug("CardBitmapHelper", "getSubscriptionBitmapWithGlide : " + e);
                    return bitmap;
                }
            }
            return bitmap;
        }
    }

    public final boolean isDebugMode() {
        return debugEnabled || DebugConfig.isRoot;
    }

    public class CardPriorityBinder extends ICardPriority.Stub {
        public CardPriorityBinder() {
        }

        @Override
        public String[] getPriority(long[] ids) throws RemoteException {
            String[] priority = new String[ids.length];
            synchronized (TemplateCardManager.this.cards) {
                for (int i = 0; i < ids.length; i++) {
                    long id = ids[i];
                    CardEntity entity = TemplateCardManager.this.cards.get(id);
                    if (entity != null) {
                        priority[i] = TemplateCardManager.this.buildPriorityConfig(id, entity.getPriority());
                    }
                }
                return priority;
            }
        }

        @Override
        public void setPriorityListener(ICardPriorityListener listener) throws RemoteException {
            TemplateCardManager.this.priorityListener = listener;
        }
    }
}
