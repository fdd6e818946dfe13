/*
 * Keeps local cards in memory, keyed by card id, along with a list of those ids sorted by next
 * update time, and drives their periodic refresh. start loads the stored cards for the current
 * language; server results and subscription changes add cards, ask the owning app for fresh
 * content through the BluetoothStateProvider service, and schedule the next request. Content
 * pushed back by an app is validated, merged, passed to the template controller and saved. Write
 * permission on a per-card content URI is granted before each request and is revoked once periodic
 * content arrives or the card is removed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.common.components.event.LocalCardStatusChangedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class LocalCardManager {

    /**
     * Gates the verbose logs, including the ones that print full card data and layout.
     */
    public static final boolean DEBUG = LogUtil.isDebuggable("LocalCardTAG");

    private static final String TAG = "LocalCardTAG";

    public final Context context;
    /**
     * Shared between the background handler, which applies content updates, and the main handler,
     * which runs the due-card pass, hence a concurrent map.
     */
    public final Map<Long, CardUpdateEvent> cardMap = new ConcurrentHashMap<>();
    /**
     * Card ids in ascending next-update-time order; notifyDueCards relies on this order to stop at
     * the first card that is not yet due.
     */
    public final List<Long> notifyList = new CopyOnWriteArrayList<>();

    public LocalCardManager(Context context) {
        this.context = context;
    }

    /**
     * Runs on the background handler when it is posted by updateLocalCardContent.
     */
    private void onContentUpdated(long cardId, String content, String layout, String reqKey) {
        handleContentUpdate(cardId, content, layout, reqKey);

        Logger.info(TAG, "onLocalCardContentUpdated : " + cardId);
        if (DEBUG) {
            Logger.info(TAG, "onLocalCardContentUpdated -> ; language : " + Locale.getDefault().getLanguage()
                    + ";\n data : " + content
                    + ";\n layout : " + layout
            );
        }
    }

    /**
     * Runs on the main handler and saves the whole batch under the current language.
     */
    private void dispatchUpdates(List<CardUpdateEvent> list) {
        LocalCardStorage.getInstance().saveLocalCards(context, list, Locale.getDefault().getLanguage());
    }

    /**
     * Ids that are not in cardMap are ignored, so their permission is not revoked and they stay in
     * notifyList.
     */
    private void removeCard(Long cardId) {
        if (cardMap.containsKey(cardId)) {
            revokePermission(cardId);
            cardMap.remove(cardId);
            notifyList.remove(cardId);
        }
    }

    /**
     * Because notifyList is sorted, the scan ends at the first card whose time has not come. Cards
     * with a zero interval are never requested here; each pass only grants them permission again.
     */
    private void notifyDueCards() {
        long now = System.currentTimeMillis();

        List<CardUpdateEvent> list = new ArrayList<>();
        if (DEBUG) {
            Logger.info(TAG, "mNotifyList : " + notifyList);
        }
        // A copy-on-write iterator walks a snapshot, so rescheduling inside updateOnTimeChanged
        // does not disturb this loop.
        for (Long cardId : notifyList) {
            CardUpdateEvent cardInfo = cardMap.get(cardId);
            if (cardInfo == null) {
                continue;
            }
            if (DEBUG) {
                Logger.info(TAG, cardId + " nextUpdateTime : " + cardInfo.getNextUpdateTime());
            }
            if (cardInfo.getUpdateInterval() == 0) {
                grantPermission(cardInfo.getCardId(), cardInfo.getPackageName());
                continue;
            }
            if (now < cardInfo.getNextUpdateTime()) {
                break;
            }
            updateOnTimeChanged(cardId, cardInfo);

            list.add(cardInfo);
        }

        // The list holds every due card that was processed, including cards whose request failed.
        LocalCardStorage.getInstance().saveLocalCards(context, list, Locale.getDefault().getLanguage());
    }

    /**
     * Returns false only when a card already exists, isSameContent reports the same content, and
     * isSameCardContent reports a difference. A new card is scheduled only when its interval is
     * zero or positive; a negative interval keeps it out of notifyList.
     */
    public final boolean addOrUpdateCard(long cardId, CardUpdateEvent newCardInfo) {
        boolean update = true;

        CardUpdateEvent existCardInfo = cardMap.get(cardId);
        if (existCardInfo == null) {
            if (newCardInfo.getUpdateInterval() >= 0) {
                scheduleNotify(cardId, newCardInfo.getNextUpdateTime());
            }
            cardMap.put(cardId, newCardInfo);
            Logger.info(TAG, "new local card info added: " + newCardInfo.getCardId());
        } else if (!existCardInfo.isSameContent(newCardInfo)) {
            existCardInfo.updateContentFrom(newCardInfo);
            Logger.info(TAG, "local card info updated: " + newCardInfo.getCardId());
        } else if (existCardInfo.isSameCardContent(newCardInfo)) {
            Logger.info(TAG, "local card info no update, and no content data => " + newCardInfo.getCardId());
        } else {
            update = false;
        }

        // Cards that must always notify are pushed to the template controller even when nothing
        // changed.
        if (TemplateController.getInstance().isTemplateCardMustNotify(cardId)) {
            TemplateController.getInstance().notifyUpdateTemplateLocalCard(cardId, cardMap.get(cardId));
        }

        return update;
    }

    /**
     * The old entry for this id is removed first, so its own stale time does not affect the search
     * and the id never appears twice.
     */
    public final void scheduleNotify(long cardId, long nextUpdateTime) {
        notifyList.remove(cardId);

        int position = findInsertPosition(nextUpdateTime);
        // A position past the last index means append; for example, times [100, 200, 300] with a
        // new time of 400 give position 3, which is appended.
        if (position > notifyList.size() - 1) {
            notifyList.add(cardId);
        } else if (position >= 0) {
            notifyList.add(position, cardId);
        }
        if (DEBUG) {
            Logger.info(TAG, "updateToNotifyWaitList -> id : " + cardId
                    + "; position : " + position + "; nextUpdateTime : " + nextUpdateTime
            );
        }
    }

    /**
     * Returns a copy of the given entity that carries the stored data and layout, or null when the
     * card is unknown or either string is empty.
     */
    public CardEntity getStoredCardData(CardEntity cardEntity) {
        long cardId = cardEntity.getCardId();
        CardEntity cardData = null;

        CardUpdateEvent cardUpdate = cardMap.get(cardId);
        if (cardUpdate != null) {
            String data = cardUpdate.getCardData();
            String layout = cardUpdate.getCardLayout();
            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(layout)) {
                cardData = new CardEntity();
                cardData.copyFrom(cardEntity);
                cardData.setCardData(data);
                cardData.setCardLayout(layout);
            }
        }
        if (cardData == null) {
            Logger.info(TAG, "getStoredLocalCardData : " + cardId + " -> no stored data");
        }
        return cardData;
    }

    // Binary search over the notify list, ordered by next update time.
    public final int findInsertPosition(long nextUpdateTime) {
        if (notifyList.isEmpty()) {
            return 0;
        }

        int low = 0;
        int high = notifyList.size() - 1;
        int mid = 0;
        while (low <= high) {
            mid = (low + high) / 2;
            CardUpdateEvent cardInfo = cardMap.get(notifyList.get(mid));
            // An id with no card info is treated as earlier than the new time, so the search moves
            // right.
            if (cardInfo == null) {
                low = mid + 1;
                continue;
            }
            long compareTime = cardInfo.getNextUpdateTime();
            if (nextUpdateTime > compareTime) {
                low = mid + 1;
            } else if (nextUpdateTime < compareTime) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return low;
    }

    /**
     * Grants write access on this card's content URI to the given package; any exception is logged
     * and reported as false.
     */
    public final boolean grantPermission(long cardId, String pkgName) {
        try {
            context.grantUriPermission(pkgName, Uri.parse(
                    "content://com.transsion.kolun.assistant.localcard.provider/local_card/" + cardId),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (DEBUG) {
                Logger.info(TAG, "Grant Uri Permission -> pkg : "
                        + pkgName + " ; cardId : " + cardId);
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "grantUriPermission ERROR : " + e);
        }
        return false;
    }

    /**
     * Rejects a card that is unknown, content or layout that is empty, or an update that arrives
     * before the last request time (next time minus interval). For example, with next time 10000
     * and interval 3000, an update at 6500 is dropped.
     */
    public final void handleContentUpdate(long cardId, String content, String layout, String reqKey) {
        final CardUpdateEvent cardInfo = cardMap.get(cardId);
        if (cardInfo == null) {
            Logger.info(TAG, "handleLocalCardContentUpdate -> null entity , won't update : " + cardId);
            return;
        }

        boolean isEmptyUpdateContent = (TextUtils.isEmpty(content) || TextUtils.isEmpty(layout));
        long validUpdateTime = cardInfo.getNextUpdateTime() - cardInfo.getUpdateInterval();
        boolean isInvalidUpdateTime = System.currentTimeMillis() < validUpdateTime;

        if (isEmptyUpdateContent || isInvalidUpdateTime) {
            Logger.info(TAG, "handleLocalCardContentUpdate -> invalid update : " + cardId
                    + "; isEmptyUpdateContent : " + isEmptyUpdateContent
                    + " ; isInvalidUpdateTime : " + isInvalidUpdateTime
            );
            return;
        }

        boolean isContentUpdated = false;
        // Only periodic cards lose their write grant once content arrives; cards with a zero
        // interval keep it.
        if (cardInfo.getUpdateInterval() > 0) {
            revokePermission(cardId);
        }
        final String oldContent = cardInfo.getCardData();
        final String oldLayout = cardInfo.getCardLayout();
        // The template key is the sum of the two ids, not a concatenation.
        int templateId = cardInfo.getPackId() + cardInfo.getContentId();
        boolean vaidContent = CardDataHelper.getInstance().isValidData(templateId, content);
        // The layout is checked only when the content is valid; if either check fails, the stored
        // values are left as they are.
        boolean vaidLayout = vaidContent && CardDataHelper.getInstance().isValidLayout(templateId, layout);
        if (vaidContent && vaidLayout) {
            if (!content.equals(oldContent)) {
                cardInfo.setCardData(content);
                isContentUpdated = true;
            }
            if (!layout.equals(oldLayout)) {
                cardInfo.setCardLayout(layout);
                isContentUpdated = true;
            }
        }
        if (isContentUpdated || TemplateController.getInstance().isTemplateCardMustNotify(cardId)) {
            refreshTemplateEntity(cardId, cardInfo);

            TemplateController.getInstance().notifyUpdateTemplateLocalCard(cardId, cardInfo);
            Logger.info(TAG, "handleLocalCardContentUpdate -> notify Update : " + cardId);
            if (isContentUpdated) {
                // Persistence is posted to the main handler and happens only when data or layout
                // actually changed, not for notify-only cases.
                HandlerProvider.getMainHandler().post(() -> saveCard(cardInfo, reqKey));
            }
        } else if (DEBUG) {
            Logger.info(TAG, "handleLocalCardContentUpdate -> isContentUpdated : " + isContentUpdated
                    + "; isTemplateCardMustNotify : "+TemplateController.getInstance().isTemplateCardMustNotify(cardId)
            );
        }

    }

    /**
     * Both collections are emptied first, so a null or empty load leaves the manager with no
     * cards.
     */
    public final void loadCardsFromDb() {
        cardMap.clear();
        notifyList.clear();
        List<CardUpdateEvent> localCardInfoList = LocalCardStorage.getInstance().loadLocalCards(
                context,  Locale.getDefault().getLanguage());
        if (localCardInfoList == null || localCardInfoList.isEmpty()) {
            return;
        }

        List<Long> subscribeList = TemplateController.getInstance().getAllSubscribeCardList();
        for (CardUpdateEvent cardInfo : localCardInfoList) {
            if (cardInfo == null) {
                continue;
            }
            long cardId = cardInfo.getCardId();
            // The stored next time is reset to zero before the card is scheduled.
            cardInfo.setNextUpdateTime(0L);

            scheduleNotify(cardId, cardInfo.getUpdateInterval());
            cardMap.put(cardId, cardInfo);
            // Only subscribed cards get write permission at load time.
            if (subscribeList.contains(cardId)) {
                grantPermission(cardId, cardInfo.getPackageName());
            }
            Logger.info(TAG, "Load All Local Card From DB : " + cardId);
        }
    }

    /**
     * Converts each server entity, merges it, and for changed cards requests fresh content and
     * reschedules. A JSONException from any entry abandons the remaining entries, and no save is
     * posted.
     */
    public void onServerCardsReturned(List<CardEntity> cardList) {
        Logger.info(TAG, "server return cardInfo updated => size : " + cardList.size());
        try {
            List<CardUpdateEvent> list =  new ArrayList<>();
            for (CardEntity entity : cardList) {
                if (entity == null) {
                    continue;
                }
                CardUpdateEvent cardInfo = CardConverter.toCardUpdateEvent(entity);
                if (cardInfo == null) {
                    Logger.info(TAG, "invalid server return cardInfo : " + entity.getCardId());
                    continue;
                }
                long cardId = cardInfo.getCardId();
                boolean isCardInfoChanged = addOrUpdateCard(cardId, cardInfo);
                if (!isCardInfoChanged) {
                    Logger.info(TAG, "server return cardInfo updated => data no update : " + cardId);
                    continue;
                }
                // An existing card was updated in place; its stored entry is the one scheduled.
                cardInfo = cardMap.getOrDefault(cardId, cardInfo);
                list.add(cardInfo);
                long nextTime = requestCardUpdate(cardInfo, "Server Data Return");
                if (nextTime > 0 && cardInfo.getUpdateInterval() >= 0) {
                    scheduleNotify(cardId, nextTime);
                }
            }
            HandlerProvider.getMainHandler().post(() -> dispatchUpdates(list));
        } catch (JSONException e) {
            Logger.warning(TAG, "parseCardTemplateEntity2LocalCardEntity JSONException : " + e);
        }
    }

    /**
     * Subscribing requires a card that is already known and returns false otherwise. Unsubscribing
     * revokes permission and stops scheduling, but the card stays in cardMap.
     */
    public boolean onSubscribeChanged(long cardId, boolean isSubscribed) {
        if (isSubscribed) {
            CardUpdateEvent cardInfo = cardMap.get(cardId);
            if (cardInfo == null) {
                Logger.info(TAG, "onLocalCardSubscribeStatusChanged -> activateLocalCard failed, wait for local card info updated : " + cardId);
                return false;
            }
            long nextTime = requestCardUpdate(cardInfo, "subscribe status changed");
            if (nextTime > 0 && cardInfo.getUpdateInterval() >= 0) {
                scheduleNotify(cardId, nextTime);
            }
            return true;
        }
        revokePermission(cardId);
        notifyList.remove(cardId);

        return true;
    }

    /**
     * Runs the card's data and layout through fillTemplate on a copy of the stored template
     * entity, then writes the filled values back into cardInfo. Without a stored entity, cardInfo
     * is unchanged.
     */
    public final void refreshTemplateEntity(long cardId, CardUpdateEvent cardInfo) {
        CardEntity storedCard = TemplateController.getInstance().getCardTemplateEntity(cardId);
        if (storedCard != null) {
            CardEntity cardEntity = new CardEntity();
            cardEntity.copyFrom(storedCard);
            cardEntity.setCardData(cardInfo.getCardData());
            cardEntity.setCardLayout(cardInfo.getCardLayout());

            CardDataHelper.getInstance().fillTemplate(cardEntity);

            cardInfo.setCardData(cardEntity.getCardData());
            cardInfo.setCardLayout(cardEntity.getCardLayout());
        }
    }

    /**
     * Returns the new next update time on success, or -1. If the grant fails, it returns -1
     * silently; if the send fails or the service is absent, it also posts a status event marking
     * the card invisible.
     */
    public long requestCardUpdate(CardUpdateEvent cardInfo, String reason) {
        long cardId = cardInfo.getCardId();
        Logger.info(TAG, "Request Update Local Card Data: " + cardId + "; reason : " + reason);

        String pkgName = cardInfo.getPackageName();
        if (grantPermission(cardId, pkgName)) {
            ContentValues cv = CardConverter.toContentValues(cardInfo);
            boolean notifyResult = false;

            BluetoothStateProvider bluetoothStateProvider = ServiceHub.getInstance().getService(BluetoothStateProvider.class);
            if (bluetoothStateProvider != null) {
                notifyResult = bluetoothStateProvider.sendCardTemplateData(pkgName, cardInfo.getContentUri(), cv);
            }
            if (notifyResult) {
                Logger.info(TAG, "Notify APP Client Update Local Card Success : " + cardId);
                // For example, now 1000000 and an interval of 60000 give 1060000, which callers
                // pass to scheduleNotify.
                long nextUpdateTime = System.currentTimeMillis() + cardInfo.getUpdateInterval();
                cardInfo.setNextUpdateTime(nextUpdateTime);
                Logger.info(TAG, "requestUpdateCard : " + cardId + "; next time -> " + nextUpdateTime);
                if (DEBUG) {
                    Logger.info(TAG, cardId + " -> RequestContentUri : " + cardInfo.getContentUri());
                }
                return nextUpdateTime;
            }

            TemplateController.getInstance().sendBusEvent(TAG,
                    new LocalCardStatusChangedEvent(cardId, true));
            Logger.info(TAG, "Notify APP Client Update Local Card Failed => " + cardId + " & invisible card");
        }
        return -1L;
    }

    /**
     * When the request fails, the card is not rescheduled; it keeps its old place and time in
     * notifyList and is due again on the next pass.
     */
    public final void updateOnTimeChanged(long cardId, CardUpdateEvent cardInfo) {
        long nextTime = requestCardUpdate(cardInfo, "on time changed");
        if (nextTime > 0) {
            scheduleNotify(cardId, nextTime);
        }
        cardMap.put(cardId, cardInfo);
    }

    public final void revokePermission(long cardId) {
        try {
            context.revokeUriPermission(Uri.parse(
                            "content://com.transsion.kolun.assistant.localcard.provider/local_card/" + cardId),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (DEBUG) {
                Logger.info(TAG, "Revoke Uri Permission -> cardId : " + cardId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "revokeUriPermission ERROR : " + e);
        }
    }

    public void start(String reason) {
        Logger.debug(TAG, "start => reason=" + reason);

        loadCardsFromDb();
    }

    /**
     * Clears the in-memory state only; URI grants that were already made are not revoked here.
     */
    public void stop(String reason) {
        Logger.debug(TAG, "stop => reason=" + reason);
        cardMap.clear();
        notifyList.clear();
    }

    private void saveCard(CardUpdateEvent cardInfo, String reqKey) {
        LocalCardStorage.getInstance().saveLocalCard(context, cardInfo, reqKey);
    }

    /**
     * Moves the content handling off the caller's thread and onto the background handler.
     */
    public void updateLocalCardContent(long cardId, String contentData, String contentLayout, String reqKey) {
        HandlerProvider.getBackgroundHandler().post(() -> onContentUpdated(cardId, contentData, contentLayout, reqKey));
    }

    public void removeCards(List<Long> ignoredIds) {
        ignoredIds.forEach( it -> {
            removeCard(it);
        });
    }

    /**
     * Runs the due-card pass on the main handler; each call does one pass.
     */
    public final void scheduleNotifyTask() {
        HandlerProvider.getMainHandler().post(() -> notifyDueCards());
    }

}
