/*
 * Receives card tracking calls from other apps through a binder and forwards them to the
 * DeskAiSceneTracker analytics service, in most cases by posting the work to the handler from
 * HandlerProvider. The binder records each package's sorted card list, which gives the 1-based
 * position added to click events. Click bundles also get template type, card name and button name
 * from the card info that the template controller holds. Two named events are held back as pending
 * bundles and reported on a daily check. The sortedCardLists map is the lock for both maps and the
 * report time, and stop wipes all of that state.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.cardtemplate.ICardTrackingInterface;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class CardTrackingManager {
    private static final String TAG = "CardTrackingManager";
    public final Context context;
    /**
     * Maps a calling package to its card ids in the order last reported by reportSortedCardList; a
     * new report replaces the whole list.
     */
    public final Map<String, List<Long>> sortedCardLists = new HashMap<>();
    /**
     * Only the keys seeded by initPendingBundles are held back; reportTracking overwrites the
     * bundle for a key that already exists and never adds keys, so once stop empties the map every
     * event is posted straight away.
     */
    public final Map<String, Bundle> pendingBundles = new HashMap<>();
    /**
     * Time in epoch milliseconds of the last flush. It starts at 0, so the first daily check
     * always flushes.
     */
    public long lastReportTime;
    public final CardTrackingBinder binder;

    /**
     * Returns null when the info or its event name is missing, and every caller takes null as
     * "report nothing". cardId is used only to look up the CardInfo; the "cardid" value comes from
     * the info itself.
     */
    public static Bundle buildTrackingBundle(long cardId, CardTrackingInfo trackingInfo) {
        if (trackingInfo == null || trackingInfo.getCardTrackingEvent() == null) {
            Logger.debug(TAG, "CardTrackingInfo Null");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("cardid", trackingInfo.getCardId());
        if (trackingInfo.getSwitchState() != null) {
            bundle.putString("switch", trackingInfo.getSwitchState());
        }
        String position = trackingInfo.getPosition();
        CardInfo cardInfo = TemplateController.getInstance().getTrackingDataHelper(cardId);
        // With a click position the button fields are added; without one only the template type
        // and card name are added.
        if (position != null) {
            configureCardButtonTrackingBundle(trackingInfo.getCardTrackingEvent(), position, bundle, cardInfo);
        } else {
            fillTemplateInfo(bundle, cardInfo);
        }
        return bundle;
    }

    /**
     * position is 1-based text, so "2" on bottom_button_cl looks up getBottomButtonName(1).
     * Parsing comes first, so a non-numeric position adds none of the fields here; the error is
     * only logged.
     */
    public static void configureCardButtonTrackingBundle(String eventName, String position, Bundle bundle, CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        try {
            int buttonPosition = Integer.parseInt(position);
            bundle.putString("template_type", String.valueOf(cardInfo.getTemplateType()));
            bundle.putString("card_name", cardInfo.getCardName());
            bundle.putString("position", String.valueOf(buttonPosition));
            // Stays -1 for any event other than exactly "bottom_button_cl" or "more_button_cl";
            // the hash comparison is only a pre-check before equals, and -1 means no button_name
            // is written.
            int buttonKind = -1;
            int hashCode = eventName.hashCode();
            if (hashCode != 523288450) {
                if (hashCode == 1770419244 && eventName.equals("more_button_cl")) {
                    buttonKind = 1;
                }
            } else if (eventName.equals("bottom_button_cl")) {
                buttonKind = 0;
            }
            if (buttonKind == 0) {
                bundle.putString("button_name", cardInfo.getBottomButtonName(buttonPosition - 1));
            } else if (buttonKind == 1) {
                bundle.putString("button_name", cardInfo.getMoreButtonName(buttonPosition - 1));
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "configureCardButtonTrackingBundle : " + e.getMessage());
        }
    }

    /**
     * Does nothing when either argument is null. Calling it again only rewrites the same two keys
     * with the same values.
     */
    public static void fillTemplateInfo(Bundle bundle, CardInfo cardInfo) {
        if (cardInfo == null || bundle == null) {
            return;
        }
        bundle.putString("template_type", String.valueOf(cardInfo.getTemplateType()));
        bundle.putString("card_name", cardInfo.getCardName());
    }

    /**
     * Tracking runs later on the HandlerProvider handler, not on the caller's thread.
     */
    public final void reportEmptyBundle(final String eventName) {
        HandlerProvider.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                trackEmptyBundle(eventName);
            }
        });
    }

    /**
     * The event is dropped silently when no DeskAiSceneTracker service is registered.
     */
    public static void trackEmptyBundle(String eventName) {
        DeskAiSceneTracker tracker = AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class);
        if (tracker != null) {
            tracker.trackEvent(eventName);
            Logger.debug(TAG, "CardTemplate-EmptyBundle-Tracking{event=" + eventName + "}");
        }
    }

    public final void postTrackingEvent(final String eventName, final Bundle extras) {
        HandlerProvider.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                trackEvent(extras, eventName);
            }
        });
    }

    /**
     * A null bundle is sent as a plain event; otherwise the bundle goes along with the event name.
     */
    public static void trackEvent(Bundle extras, String eventName) {
        if (AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class) != null) {
            if (extras == null) {
                AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class).trackEvent(eventName);
            } else {
                AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class).trackEventWithBundle(eventName, extras);
            }
            Logger.debug(TAG, "CardTemplate-Tracking{event=" + eventName + ", bundle=" + extras);
        }
    }

    /**
     * Only a null bundle stops the report. The seeded pending bundles start out empty, not null,
     * so they are posted unless a caller stored null over them.
     */
    private void reportPlatformTracking(String eventName, Bundle extras) {
        if (extras != null) {
            Logger.info(TAG, "reportDailyPlatformTracking => event=" + eventName);
            postTrackingEvent(eventName, extras);
        } else {
            Logger.warn(TAG, "Failed to reportDailyPlatformTracking => event=" + eventName + "; reason= bundle null");
        }
    }

    public final void reportDefaultClick(final String callingPackage, final long cardId) {
        HandlerProvider.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                CardTrackingManager.this.reportCardClickTracking(callingPackage, cardId);
            }
        });
    }

    /**
     * Builds and fills the bundle on the caller's thread and posts only the reporting step.
     */
    public final void reportTemplateCardTracking(final String callingPackage, final long cardId, CardTrackingInfo trackingInfo) {
        if (trackingInfo == null) {
            return;
        }
        CardInfo cardInfo = TemplateController.getInstance().getTrackingDataHelper(cardId);
        final Bundle bundle = buildTrackingBundle(cardId, trackingInfo);
        if (bundle == null) {
            return;
        }
        final String eventName = trackingInfo.getCardTrackingEvent();
        // Adds the template fields again, because the position path leaves them out when the
        // position fails to parse.
        fillTemplateInfo(bundle, cardInfo);
        HandlerProvider.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                CardTrackingManager.this.reportTemplateCardClick(eventName, bundle, callingPackage, cardId);
            }
        });
    }

    /**
     * Always reports the event under its own name first. Apart from the four listed events, the
     * same bundle then gets card_position_no and is reported a second time as "card_cl"; for
     * example, bottom_button_cl produces two events.
     */
    private void reportTemplateCardClick(String eventName, Bundle bundle, String callingPackage, long cardId) {
        reportAthenaCardClick(bundle, eventName);
        if (Objects.equals(eventName, "more_ribbon_cl") || Objects.equals(eventName, "more_button_cl") || Objects.equals(eventName, "refresh_cl") || Objects.equals(eventName, "lgnored_this_time_cl")) {
            return;
        }
        putCardPosition(callingPackage, cardId, bundle);
        reportAthenaCardClick(bundle, "card_cl");
    }

    /**
     * A null bundle or a missing tracker drops the event. The summary log is built only in
     * debuggable builds, and a missing click position prints as the text "null".
     */
    public final void reportAthenaCardClick(Bundle bundle, String eventName) {
        DeskAiSceneTracker deskAiSceneTracker = AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class);
        if (bundle == null || deskAiSceneTracker == null) {
            return;
        }
        deskAiSceneTracker.trackEventWithBundle(eventName, bundle);
        if (DebugOverrides.isAssistantDebuggable()) {
            StringBuilder sb = new StringBuilder();
            sb.append("reportAthenaCardClickTracking => {cardId=");
            sb.append(bundle.getString("cardid"));
            sb.append(", cardName=");
            sb.append(bundle.getString("card_name"));
            sb.append(", template=");
            sb.append(bundle.getString("template_type"));
            sb.append(", event=");
            sb.append(eventName);
            sb.append(", card_position_no=");
            sb.append(bundle.getString("card_position_no"));
            sb.append(", click_position=");
            sb.append(bundle.getString("position", "null"));
            sb.append(", buttonName=");
            sb.append(bundle.getString("button_name"));
            sb.append("}");
            Logger.debug(TAG, sb.toString());
        }
    }

    /**
     * Returns the card's 1-based position as text. For list [7, 3, 9] and cardId 3 the result is
     * "2". It returns null when the package has no list or the card is not in it.
     */
    public final String getCardPosition(String callingPackage, long cardId) {
        synchronized (this.sortedCardLists) {
            List<Long> list = this.sortedCardLists.get(callingPackage);
            if (list != null) {
                int position = list.indexOf(cardId);
                if (position >= 0) {
                    return String.valueOf(position + 1);
                }
            }
            return null;
        }
    }

    /**
     * When the position is unknown, card_position_no is stored as null.
     */
    public final void putCardPosition(String callingPackage, long cardId, Bundle extras) {
        if (extras != null) {
            extras.putString("card_position_no", getCardPosition(callingPackage, cardId));
        }
    }

    // Pending bundles are flushed at most once every 24 hours.
    public final void checkDailyReport() {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, with lastReportTime at 1,000 the next flush happens once the current time
        // reaches 86,401,000. The time is updated before the flush.
        if (this.lastReportTime + 86400000 <= currentTimeMillis) {
            this.lastReportTime = currentTimeMillis;
            flushPendingBundles();
        }
    }

    /**
     * Every pending bundle goes through reportPlatformTracking, which posts it. The bundles stay
     * in the map, so an event that is not replaced is sent again at the next flush.
     */
    public final void flushPendingBundles() {
        synchronized (this.sortedCardLists) {
            this.pendingBundles.forEach(new BiConsumer<String, Bundle>() {
                @Override
                public final void accept(String eventName, Bundle bundle) {
                    CardTrackingManager.this.reportPlatformTracking(eventName, bundle);
                }
            });
        }
    }

    /**
     * Seeds the only two event names that are deferred, each with an empty bundle that stays until
     * the binder replaces it.
     */
    public final void initPendingBundles() {
        synchronized (this.sortedCardLists) {
            this.pendingBundles.put("subscribe_list", new Bundle());
            this.pendingBundles.put("AI_scene_list", new Bundle());
        }
    }

    /**
     * Uses a new tracking info carrying the card id as text and the event "card_cl". When that
     * bundle is built, the card's position from the sorted list is added to it.
     */
    public final Bundle buildCardClickBundle(String callingPackage, long cardId) {
        Bundle bundle = buildTrackingBundle(cardId, new CardTrackingInfo(String.valueOf(cardId), "card_cl"));
        if (bundle != null) {
            bundle.putString("card_position_no", getCardPosition(callingPackage, cardId));
        }
        return bundle;
    }

    /**
     * Dispatches on trackingType. Unknown types are ignored, and so is an empty-bundle request
     * whose info is null.
     */
    public void reportCardTrackingInner(String callingPackage, final long cardId, CardTrackingInfo cardTrackingInfo, @TrackingEventUtils.TrackingType String trackingType) {
        if (DebugOverrides.isAssistantDebuggable()) {
            Logger.debug(TAG, "reportCardTrackingInner => {callingPackage=" + callingPackage + "; cardId=" + cardId + "; trackingInfo=" + cardTrackingInfo + "; trackingType=" + trackingType);
        }
        switch (trackingType) {
            case "default_click_tracking":
                reportDefaultClick(callingPackage, cardId);
                return;
            case "template_card_tracking":
                reportTemplateCardTracking(callingPackage, cardId, cardTrackingInfo);
                return;
            case "empty_bundle_tracking":
                if (cardTrackingInfo != null) {
                    reportEmptyBundle(cardTrackingInfo.getCardTrackingEvent());
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Builds and reports the card_cl bundle in one step; it runs on the handler through
     * reportDefaultClick.
     */
    private void reportCardClickTracking(String callingPackage, long cardId) {
        reportAthenaCardClick(buildCardClickBundle(callingPackage, cardId), "card_cl");
    }

    /**
     * Inner class, so each IPC method can reach the manager's maps and context. Its methods run on
     * binder threads, which is why shared state is locked on sortedCardLists.
     */
    public class CardTrackingBinder extends ICardTrackingInterface.Stub {
        public CardTrackingBinder() {
        }

        @Override
        public void reportCardTracking(String callingPackage, String trackingEventName, long cardId, String trackingType) throws RemoteException {
            // Binder.getCallingUid is read during the incoming transaction, so the fallback
            // package name is the remote caller's.
            if (callingPackage == null) {
                callingPackage = PackageInfoUtils.getPackageNameForUid(CardTrackingManager.this.context, Binder.getCallingUid());
            }
            Logger.debug(CardTrackingManager.TAG, "reportCardTracking => {callingPackage=" + callingPackage + "; event=" + trackingEventName + "; cardId=" + cardId + "; trackingType=" + trackingType);
            CardTrackingManager.this.reportCardTrackingInner(callingPackage, cardId, new CardTrackingInfo(String.valueOf(cardId), trackingEventName), trackingType);
        }

        @Override
        public void reportSortedCardList(String callingPackage, long[] cardIds) throws RemoteException {
            List<Long> list = Arrays.stream(cardIds).boxed().collect(Collectors.toList());
            if (callingPackage == null) {
                callingPackage = PackageInfoUtils.getPackageNameForUid(CardTrackingManager.this.context, Binder.getCallingUid());
            }
            Logger.debug(CardTrackingManager.TAG, "reportSortedCardList => {callingPackage=" + callingPackage + "; sortedCardIds=" + list);
            // Replacing the list and queuing the cloud notification happen under the same lock.
            // The notification itself runs later on the handler.
            synchronized (CardTrackingManager.this.sortedCardLists) {
                CardTrackingManager.this.sortedCardLists.put(callingPackage, list);
                postCloudCardNotify(list);
            }
        }

        @Override
        public void reportTracking(String callingPackage, String eventName, Bundle bundle) throws RemoteException {
            // The calling package is resolved only for this log line; it does not affect how the
            // event is routed.
            Logger.debug(CardTrackingManager.TAG, "reportTracking => {callingPackage=" + (callingPackage == null ? PackageInfoUtils.getPackageNameForUid(CardTrackingManager.this.context, Binder.getCallingUid()) : callingPackage) + "; event=" + eventName + "; bundle=" + bundle);
            synchronized (CardTrackingManager.this.sortedCardLists) {
                // Only seeded names are deferred. The daily check here can flush at once, as it
                // does on the first such report after construction, when lastReportTime is still
                // 0.
                if (CardTrackingManager.this.pendingBundles.containsKey(eventName)) {
                    CardTrackingManager.this.pendingBundles.put(eventName, bundle);
                    CardTrackingManager.this.checkDailyReport();
                } else {
                    CardTrackingManager.this.postTrackingEvent(eventName, bundle);
                }
            }
        }

        @Override
        public void reportTrackingDelay(String callingPackage, String trackingEventName, String key, Bundle bundle) throws RemoteException {
            if (callingPackage == null) {
                callingPackage = PackageInfoUtils.getPackageNameForUid(CardTrackingManager.this.context, Binder.getCallingUid());
            }
            Logger.debug(CardTrackingManager.TAG, "reportCardTracking => {callingPackage=" + callingPackage + "; event=" + trackingEventName + "; key=" + key + "; bundle=" + bundle);
            if ("sorted_card_list".equals(key)) {
                reportSortedCardList(callingPackage, bundle.getLongArray(key));
            }
        }

        public final void postCloudCardNotify(final List<Long> list) {
            HandlerProvider.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    CardTrackingManager.CardTrackingBinder.notifyCloudCardsChanged(list);
                }
            });
        }

        /**
         * Notifies the template controller with status code 2 for each id in the list, in list
         * order.
         */
        public static void notifyCloudCardsChanged(List<Long> list) {
            list.forEach(new Consumer<Long>() {
                @Override
                public final void accept(Long cardId) {
                    CardTrackingManager.CardTrackingBinder.notifyCloudCardChanged(cardId);
                }
            });
        }

        public static void notifyCloudCardChanged(Long cardId) {
            TemplateController.getInstance().notifyCloudCardStatusChanged(cardId, 2);
        }
    }

    /**
     * initPendingBundles must run here; without it no event would be deferred to the daily report.
     */
    public CardTrackingManager(Context context) {
        this.context = context;
        this.binder = new CardTrackingBinder();
        initPendingBundles();
    }

    public IBinder getBinder() {
        return this.binder;
    }

    /**
     * Clears positions and pending events under the lock. Resetting the time means the next daily
     * check flushes at once, though nothing is left to flush unless the pending bundles are seeded
     * again.
     */
    public void stop(String reason) {
        Logger.info(TAG, "stop => reason: " + reason);
        synchronized (this.sortedCardLists) {
            this.sortedCardLists.clear();
            this.pendingBundles.clear();
            this.lastReportTime = 0L;
        }
    }

    /**
     * Runs the same 24-hour check as the binder path, but without taking the sortedCardLists lock
     * itself.
     */
    public void refreshDailyReport() {
        checkDailyReport();
    }
}
