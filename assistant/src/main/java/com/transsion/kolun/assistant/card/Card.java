/*
 * Defines the abstract base for assistant cards, holding enabled and active state, a priority and
 * an optional Callback that hears about updates, status changes and sent events. State changes,
 * updates and notifications go through toggleStatus, toggleActiveStatus, requestUpdate and
 * notifyClientUpdate, which post to getWorkHandler() when it exists and otherwise run inline.
 * Events go through sendEvent on a separate event handler. A card can only be activated while
 * enabled, and only a card that is both enabled and active reacts to CardData changes, since
 * activation registers it as the data listener. Incoming events are first filtered by status, then
 * may be consumed by built-in handling of ignore, refresh, settings and notification operations
 * before they reach onEvent.
 */
package com.transsion.kolun.assistant.card;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IAbstractCard;
import com.transsion.kolun.assistant.card.base.ICardLifeCycle;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.koluncard.KolunCard;

import unnamed.AppContext;
import unnamed.Logger;
import unnamed.AnalyticsManager;
import unnamed.ActivityTransitions;
import unnamed.CardNotifier;
import unnamed.CardClickEvent;
import unnamed.Registrar;
import unnamed.DebugOverrides;
import unnamed.CardButtonNames;

/**
 * 卡片实现抽象类，卡片必须实现本类
 */
public abstract class Card implements Comparable<Card>,
        CardData.IDataUpdateListener, IAbstractCard, ICardLifeCycle {
    private static final String TAG = "Card";
    /**
     * Evaluated once when the class loads, so a later change to the debug override does not affect
     * logging in this process.
     */
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);

    public static final String OPERATION_TAG = "card_operation";
    public static final String CARD_ID_TAG = "card_id_tag";
    /**
     * BUNDLE_TAG and TRACKING_BUNDLE_TAG are keys of nested bundles inside an event's Bundle, read
     * back by getBundle and getTrackingBundle.
     */
    public static final String BUNDLE_TAG = "card_bundle";
    public static final String TRACKING_BUNDLE_TAG = "card_tracking_bundle";

    // 无效值
    public static final int OPERATION_UNDEFINE = -1;
    // 对卡片忽略当次
    public static final int OPERATION_IGNORE = 1;
    // 对卡片忽略长期
    public static final int OPERATION_IGNORE_FOREVER = 2;
    // 对卡片刷新
    public static final int OPERATION_REFRESH = 3;
    // 打开卡片具体设置
    public static final int OPERATION_CARD_SETTINGS = 4;
    // 按钮有动作提交
    public static final int OPERATION_BUTTON_POSITIVE = 17;
    // 按钮无动作提交
    public static final int OPERATION_BUTTON_NEGATIVE = 18;
    public static final int OPERATION_EVENT = 20;
    // 点击通知
    public static final int OPERATION_NOTIFICATION = 19;
    // 执行默认操作
    public static final int OPERATION_CARD_DEFAULT = 7;

    public static final int OPERATE_IGNORE_BEFORE = 6;


    public static final Class<?> DEFAULT_OPERATION_SERVICE = CardOperateService.class;
    public static final Class<?> DEFAULT_OPERATION_ACTIVITY = CardOperateActivity.class;

    public static final String KEY_POSITIVE_BUTTON_BUNDLE = "key_positive_button_bundle";

    // 缺省设置页
    public static final String DEFAULT_CARD_SETTINGS_PACKAGE_NAME = "com.scene.zeroscreen";
    public static final String DEFAULT_CARD_SETTINGS_ACTION = "com.scene.zeroscreen.activity.SCENE_SETTING";

    public static final String CARD_NOTIFICATION_TRACK_TAG = "card_notification_track";

    /**
     * Values stored in mCardType; only the type-taking constructor picks one, and the other
     * constructors use NORMAL.
     */
    public interface CardType {
        int NORMAL = 0;
        int NOTIFICATION = 1;
        int SET = 2;
        int NOTIFY = 3;
    }

    private final int mCardType;
    /**
     * Used by compareTo; every constructor starts it at Priority.NORMAL, and setPriority can
     * change it later.
     */
    private int mPriority;

    /**
     * May be null, as with the two-argument constructor, so every notification checks it first.
     */
    public final Callback mCallback;

    /**
     * May be null; getApplication then falls back to AppContext.get().
     */
    public final Application mApplication;

    private CardController mCardController;

    /**
     * 默认启用卡片与激活卡片状态应当置为false
     */
    private boolean mIsEnable = false;
    /**
     * Set only by toggleActiveStatusInner, which refuses an activation request while mIsEnable is
     * false.
     */
    private boolean mIsActive = false;

    private final boolean mIsSmartCard;

    public final void setPriority(int priority) {
        mPriority = priority;
    }

    public final int getType() {
        return mCardType;
    }

    /**
     * Higher values sort first under compareTo, so a HIGH (2000) card comes before a NORMAL (1000)
     * one; the set entries range from 0 to 600, all below NORMAL.
     */
    public interface Priority {

        int LOW = 0;
        /**
         * 生日
         */
        int BIRTHDAY_SET = LOW;
        /**
         * 飞机
         */
        int FLIGHT_SET = 200;
        /**
         * 贷款
         */
        int LOAN_SET = 400;
        /**
         * 相册
         */
        int MEMORY_GALLERY_SET = 600;
        int NORMAL = 1000;
        int HIGH = 2000;
    }

    /**
     * Delegates with a null callback, so this card notifies no Callback.
     */
    public Card(Application application, Boolean isSmart) {
        this(application, null, isSmart);
    }

    /**
     * Uses CardType.NORMAL and Priority.NORMAL; isSmart is unboxed into a boolean field, so
     * passing null throws NullPointerException.
     */
    public Card(Application application, Callback callback, Boolean isSmart) {
        mCallback = callback;
        mApplication = application;
        mCardType = CardType.NORMAL;
        mPriority = Priority.NORMAL;
        mIsSmartCard = isSmart;
    }

    /**
     * Like the constructor above but with a caller-chosen CardType; it is the only constructor
     * that stores the CardController singleton in mCardController.
     */
    public Card(Application application, Callback callback, int type, Boolean isSmart) {
        mCallback = callback;
        mApplication = application;
        mCardType = type;
        mPriority = Priority.NORMAL;
        mCardController = CardController.getInstance();
        mIsSmartCard = isSmart;
    }

    /**
     * True for ids below 8192; CardBundle uses the same bound and reduces larger ids with (id -
     * 8192) % 100.
     */
    public static boolean isNormalCard(int cardId) {
        return cardId < 8192;
    }

    public static Registrar getDataBase() {
        return CardDataBaseHelper.getInstance();
    }


    /**
     * Delegates to the ClientController shared through CardController; createIntent calls it on
     * its own copy of the caller's intent.
     */
    public void setClient(Intent intent, CardClient client) {
        ClientController clientController = CardController.getClientController();
        clientController.setClient(intent, client);
    }

    /**
     * 构建带有卡片ID、操作与客户端信息的操作Intent
     *
     * @param client 对应卡片客户端
     * @param operation 操作的code
     * @param packageName 传给操作Intent的标识
     */
    public Intent createIntent(CardClient client, int operation, String packageName) {
        // Chains the card id from getId(), the operation code and the client onto a
        // CardOperator.OperationIntent, then returns the resulting Intent; the settings branch of
        // event preprocessing passes DEFAULT_CARD_SETTINGS_ACTION as packageName.
        return new CardOperator.OperationIntent(packageName)
                .setCardId(getId())
                .setOperation(operation)
                .setClient(getClientController(), client)
                .getIntent();
    }

    public Intent createIntent(Intent intent, CardClient client,
            int operation, Class<?> clazz) {
        // With no base intent, CardOperator builds a fresh one for clazz; otherwise clazz is not
        // used and the base intent's own target is kept.
        if(null == intent) {
            return CardOperator.create(getId())
                    .createIntent(client, operation, clazz);
        } else {
            // Writes the client, operation and card id into a copy, so the caller's intent stays
            // unchanged.
            Intent modified = new Intent(intent);
            setClient(modified, client);
            CardOperator.setOperation(modified, operation);
            CardOperator.setCardId(modified, getId());
            return modified;
        }
    }

    /**
     * Ignores only for the current occasion (OPERATION_IGNORE); the two-argument form also takes a
     * longer-lived type, which the OPERATION_IGNORE_FOREVER handling supplies as
     * ClientController.IGNORE_TYPE_FOREVER.
     */
    public void ignoreClient(CardClient client) {
        ignoreClient(client, OPERATION_IGNORE);
    }

    public void ignoreClient(CardClient client, int operation) {
        client.ignoreCard(getId(), operation);

        if (DEBUG){
            Logger.debug(TAG, getClass().getSimpleName()+" ignore client : " + client + ", card : " +getId());
        }
    }

    public void cancelIgnore(){
        cancelIgnore(OPERATION_IGNORE);
    }

    /**
     * Takes no client: the shared ClientController is asked to cancel the ignore by card id and
     * type.
     */
    public void cancelIgnore(int operation){
        ClientController clientController = CardController.getClientController();
        clientController.cancelIgnoreCard(getId(), operation);
    }

    /**
     * Puts higher priority first by comparing o against this; e.g. this=1000 and o=2000 give
     * Integer.compare(2000, 1000)=1, so this card sorts after o. Integer.compare avoids the
     * overflow a subtraction could hit.
     */
    @Override
    public int compareTo(Card o) {
        // 大者先行
        return Integer.compare(o.getPriority(), getPriority());
    }

    /**
     * Toggles, updates and event sends may invoke these methods on the work handler or the event
     * handler thread, not on the caller's thread.
     */
    public interface Callback {
        /**
         * 发送卡片更新事件
         *
         * @param card 卡片对象
         */
        void onCardUpdate(Card card);

        /**
         * call back card status has changed.
         *
         * @param card 卡片对象
         */
        void onCardStatusChanged(Card card);


        /**
         * 发送卡片状态改变事件
         *
         * @param card 卡片对象
         */
        void onCardActiveStatusChanged(Card card);

        /**
         * Called for each event that passes the status filter in sendEventInner, whether or not
         * preprocessing consumed it, with the event's tracking bundle, which may be null.
         */
        void onCardEventSent(int cardId, Bundle trackingBundle);
    }

    /**
     * 激活卡片，若卡片未启用状态该操作无效
     */
    public final void active() {
        // toggleActiveStatus may only post the change, so this state-map write happens before
        // activation runs and whatever its outcome, e.g. on a disabled card.
        toggleActiveStatus(true);
        // 更新状态
        CardMMKV.writeEntryToStringMap("card_active_state_map",
                String.valueOf(getId()),
                VALUE_CARD_ACTIVE);
    }

    /**
     * 卡片失活
     */
    public final void inActive() {
        toggleActiveStatus(false);
        // Records VALUE_CARD_INACTIVE under this card's id in the same map, again without waiting
        // for the toggle.
        CardMMKV.writeEntryToStringMap("card_active_state_map",
                String.valueOf(getId()),
                VALUE_CARD_INACTIVE);
    }

    public void kick() {
    }

    /**
     * Short summary that sendEventInner includes in its debug log when it drops an event.
     */
    public String dumpStatus() {
        return "enable = " + mIsEnable + " active = " + mIsActive;
    }

    public boolean isIntervalIn24H() {
        return false;
    }

    /**
     * Reached through the CardData listener registered on activation; the isAvailable check drops
     * updates unless the card is both enabled and active, and requestUpdate then runs onUpdate on
     * the work handler.
     */
    @Override
    public void onDataUpdate() {
        if (isAvailable()) {
            requestUpdate();
        }
    }

    /**
     * 客户端是否忽略了本卡片.
     *
     * @return 是否被忽略
     */
    public boolean isIgnore(CardClient client) {
        // Delegates to client.isCardIgnored; isAvailable(CardClient) uses the same check.
        return client.isCardIgnored(this);
    }

    /**
     * 对该客户端是否需要视为未激活
     *
     * @return 默认false
     */
    public boolean needInactive(CardClient client) {
        // Hook for subclasses: returning true makes isAvailable(CardClient) false for that client
        // even when the card is enabled and active.
        return false;
    }


    /**
     * 是否能更新.
     *
     * @return true表示卡片已启用且已激活
     */
    public final boolean isAvailable() {
        // Logs at info level on every call, whatever DEBUG says.
        Logger.info(TAG, "isAvailable mIsEnable: " + mIsEnable + " , mIsActive  " + mIsActive);
        return mIsEnable && mIsActive;
    }

    public final boolean isAvailable(CardClient client) {
        // Requires all four conditions; needInactive is checked first, so a subclass returning
        // true skips the ignore lookup.
        return !needInactive(client) && !client.isCardIgnored(this) && mIsEnable && mIsActive;
    }

    /**
     * Runs the change on the work handler when there is one, so the flag is updated later and the
     * caller gets no result; without a handler it runs inline.
     */
    public void toggleActiveStatus(boolean active) {
        Handler handler = getWorkHandler();
        if (handler != null) {
            handler.post(() -> toggleActiveStatusInner(active));
        } else {
            toggleActiveStatusInner(active);
        }
    }

    private void toggleActiveStatusInner(boolean active) {
        // A repeated request changes nothing: no hook runs, CardData is untouched and no callback
        // fires.
        if (active == mIsActive) {
            return;
        }

        // Activation requires the card to be enabled first; deactivation is allowed whatever the
        // enable state.
        if (active && !mIsEnable) {
            if (DEBUG) {
                Logger.debug(TAG, getClass().getSimpleName() + " Can't active  "
                        + this + ", cause it was disabled");
            }
            return;
        }

        if (DEBUG) {
            Logger.debug(TAG, getClass().getSimpleName() + " toggleActiveStatusInner = > "
                    + active);
        }

        // onActive or onInactive can veto the change by returning false, leaving mIsActive,
        // CardData and the callback untouched.
        if (!(active ? onActive() : onInactive())) {
            return;
        }

        mIsActive = active;
        // Activation starts CardData with the work handler and application context and then
        // registers this card as its listener; deactivation unregisters first and then calls
        // inactive(). A null CardData skips this step.
        CardData cardData = getCardData();
        if (cardData != null) {
            if (active) {
                cardData.active(getWorkHandler(), getApplication().getApplicationContext());
                cardData.registerListener(this);
            } else {
                cardData.unregisterListener(this);
                cardData.inactive();
            }
        }

        // Fires only after a change that the hook accepted.
        if (mCallback != null) {
            mCallback.onCardActiveStatusChanged(this);
        }

    }

    public final boolean isEnable() {
        return mIsEnable;
    }

    /**
     * 停用卡片：先失活，再禁用.
     */
    public final void disable() {
        // With a work handler, both toggles are posted in this order, so inactivation and
        // onInactive run before the enable flag is cleared; while mIsEnable is false, later
        // activation requests are refused.
        toggleActiveStatus(false);
        toggleStatus(false);
    }

    public final void enable() {
        toggleStatus(true);
    }

    /**
     * Follows the same posting pattern as toggleActiveStatus.
     */
    public void toggleStatus(boolean enable) {
        Handler handler = getWorkHandler();
        if (handler != null) {
            handler.post(() -> toggleStatusInner(enable));
        } else {
            toggleStatusInner(enable);
        }
    }

    private void toggleStatusInner(boolean enable) {
        // A repeated enable or disable is logged as a warning and changes nothing.
        if (enable == mIsEnable) {
            Logger.warn(TAG, getClass().getSimpleName() + " toggleStatusInner : enable == mIsEnable");
            return;
        }

        if (DEBUG) {
            Logger.debug(TAG, getClass().getSimpleName() + " toggleStatusInner = > " + enable);
        }

        // onEnable or onDisable can veto the change by returning false. Enabling does not activate
        // the card; active() has to be called separately.
        if (!(enable ? onEnable() : onDisable())) {
            return;
        }

        mIsEnable = enable;

        if (mCallback != null) {
            mCallback.onCardStatusChanged(this);
        }
    }

    public final boolean isActive() {
        return mIsActive;
    }

    public boolean isSmartCard() {
        return mIsSmartCard;
    }

    public final void sendEvent(CardBundle cardBundle) {
        // Events go to CardThreadHelper's event handler rather than getWorkHandler(); when that
        // handler is missing, the event is processed inline.
        Handler handler = CardThreadHelper.getCardEventWorkHandler();
        if (handler != null){
            handler.post(()-> sendEventInner(cardBundle));
        }else{
            sendEventInner(cardBundle);
        }
    }

    private void sendEventInner(CardBundle bundle) {
        if (DEBUG) {
            Logger.debug(TAG, getClass().getSimpleName() + " sendEventInner " + bundle);
        }

        // Because && binds tighter than ||, the event is dropped when the bundle is null, when the
        // card is disabled without ignoreStatus, or when it is inactive without
        // ignoreActiveStatus; e.g. a bundle with ignoreStatus set on a disabled, inactive card
        // without ignoreActiveStatus is still dropped.
        if (bundle == null || !mIsEnable && !bundle.isIgnoreStatus()
                || !mIsActive && !bundle.isIgnoreActiveStatus()) {
            if (DEBUG) {
                Logger.debug(TAG, getClass().getSimpleName() + " ignore event "
                        + dumpStatus() + ", event " + bundle);
            }
            return;
        }

        // 事件分发前先做预处理
        if (!handleEventBeforeDispatchUnchecked(bundle)) {
            onEvent(bundle);
        } else {
            if (DEBUG) {
                Logger.debug(TAG, "event " + bundle + " handled before dispatch");
            }
        }
        if (mCallback != null) {
            mCallback.onCardEventSent(getId(), getTrackingBundle(bundle));
        }
    }

    /**
     * A null CardBundle yields null; otherwise the client is looked up from the outer Bundle, not
     * from the nested BUNDLE_TAG one.
     */
    public CardClient getClient(CardBundle bundle) {
        if (bundle == null) {
            return null;
        }
        return getClientController().getClientFromBundle(bundle.bundle);
    }

    public final ClientController getClientController() {
        return CardController.getClientController();
    }

    public CardClient getClient(Bundle eventBundle) {
        return getClientController().getClientFromBundle(eventBundle);
    }

    /**
     * Returns null when the CardBundle, its Bundle or the BUNDLE_TAG entry is missing.
     */
    public Bundle getBundle(CardBundle cardBundle) {
        if (cardBundle != null && cardBundle.bundle != null) {
            return cardBundle.bundle.getBundle(BUNDLE_TAG);
        } else {
            return null;
        }
    }

    /**
     * Does the same lookup under TRACKING_BUNDLE_TAG; sendEventInner passes the result, possibly
     * null, to onCardEventSent.
     */
    public Bundle getTrackingBundle(CardBundle cardBundle) {
        if (cardBundle != null && cardBundle.bundle != null) {
            return cardBundle.bundle.getBundle(TRACKING_BUNDLE_TAG);
        } else {
            return null;
        }
    }

    /**
     * card_id is getId() as a decimal string; card_type comes from getCardType(), "0" for smart
     * and "1" for persistent.
     */
    public Bundle getDefalutClickTrackingBundle() {
        Bundle tracking = new Bundle();
        tracking.putString("card_id", String.valueOf(getId()));
        tracking.putString("card_type", getCardType());
        return tracking;
    }

    public Bundle getButtonTrackingBundle(int buttonName) {
        return getButtonTrackingBundle(buttonName, false);
    }

    /**
     * Adds button_name to the same two keys, taken from CardButtonNames' positive table when
     * isPositive is true and from its plain table otherwise.
     */
    public Bundle getButtonTrackingBundle(int buttonName, boolean isPositive) {
        Bundle tracking = new Bundle();
        tracking.putString("card_id", String.valueOf(getId()));
        tracking.putString("card_type", getCardType());
        tracking.putString("button_name",
                isPositive ? CardButtonNames.positiveNameOf(buttonName) : CardButtonNames.nameOf(buttonName));
        return tracking;
    }

    public abstract IEventDispatcher getEventDispatcher();

    /**
     * 事件分发之前的预处理
     *
     * @return true表示事件已处理，不再分发
     */
    private boolean handleEventBeforeDispatchUnchecked(CardBundle bundle) {
        int operation = CardOperator.getOperation(bundle);

        CardClient client = getClient(bundle);
        // Preprocessing needs a client and a non-zero AND of the subclass mask with the operation
        // code; with the default mask 7, operation 1 gives 1 and 19 gives 3, so every operation
        // constant here passes, while a mask of 0 turns preprocessing off.
        if (client == null || (onEventDispatchBefore() & operation) == 0) {
            if (DEBUG) {
                Logger.debug(TAG, getClass().getSimpleName() + " can't get client from event");
            }
            return false;
        }

        switch (operation) {
            case OPERATION_IGNORE:
                // Consumes the event after ignoring the card for this client and reporting the
                // click.
                ignoreClient(client);
                AnalyticsManager.getInstance().getService(CardClickEvent.class).reportClick("sa_more_ignore_cl");
                return true;

            case OPERATION_IGNORE_FOREVER:
                // The forever ignore also consumes the event but reports nothing to analytics.
                ignoreClient(client, ClientController.IGNORE_TYPE_FOREVER);
                return true;

            case OPERATION_REFRESH:
                // Schedules onUpdate but returns false, so onEvent also receives the refresh
                // event.
                this.requestUpdate();
                AnalyticsManager.getInstance().getService(CardClickEvent.class).reportClick("sa_more_refresh_cl");
                return false;

            case OPERATION_CARD_SETTINGS: {
                // Passes the settings action string where createIntent expects its identifier; the
                // new-task flag is needed because the activity is started from the Application
                // context.
                Intent intent = createIntent(client, OPERATION_CARD_SETTINGS, DEFAULT_CARD_SETTINGS_ACTION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityTransitions.startActivityWithBundle(getApplication(), intent,
                        CardOperator.getActivityOptionsAnimation().toBundle());
                AnalyticsManager.getInstance().getService(CardClickEvent.class).reportClick("sa_more_setting_cl");
                return true;
            }

            case OPERATION_NOTIFICATION:
                // Reads the tracking text from the outer event Bundle, not from the nested
                // BUNDLE_TAG payload; an empty or missing value skips the report, and onEvent
                // still runs.
                Bundle bd = bundle.bundle;
                if (bd != null) {
                    String analysis = bd.getString(CARD_NOTIFICATION_TRACK_TAG);
                    if (!TextUtils.isEmpty(analysis)) {
                        AnalyticsManager.getInstance().getService(CardClickEvent.class)
                                .reportNotificationClick(analysis);
                    }
                }
                return false;

            default:
                return false;
        }
    }

    /**
     * Bit mask that handleEventBeforeDispatchUnchecked ANDs with each operation code; subclasses
     * override it to narrow preprocessing or turn it off.
     */
    public int onEventDispatchBefore() {
        return OPERATION_CARD_DEFAULT;
    }

    /**
     * Tells the client that the card counts as active only when it is not ignored and isActive()
     * holds; with a handler, isActive() is read when the posted task runs.
     */
    public void onIgnoreStateChanged(CardClient client, boolean ignored) {
        if (DEBUG) {
            Logger.debug(TAG, getClass().getSimpleName() + " onIgnoreStateChanged "
                    + client + " ignored=" + ignored);
        }
        Handler handler = getWorkHandler();
        if (handler != null) {
            handler.post(() -> client.onCardActiveStatusChanged(this, !ignored && isActive()));
        } else {
            client.onCardActiveStatusChanged(this, !ignored && isActive());
        }
    }

    public Application getApplication() {
        return (mApplication == null) ? AppContext.get() : mApplication;
    }

    public void cancelNotification() {
        cancelNotification(getId());
    }

    /**
     * Cancels by explicit id, so notifications shown under other ids through the six-argument
     * sendCardNotification can be removed too.
     */
    public void cancelNotification(int id) {
        CardNotifier.getInstance().cancel(getApplication(), id);
    }

    /**
     * 带有点击事件.
     */
    public void sendCardNotification(String title, String text, String tracking) {
        sendCardNotification(title, text, tracking, true);
    }

    /**
     * Builds a click PendingIntent for this card id through CardOperator, using the client
     * controller's host and the tracking text; withClick is passed through to the notifier.
     */
    public void sendCardNotification(String title, String text, String tracking, boolean withClick) {
        PendingIntent pendingIntent = CardOperator.create(getId())
                .createNotificationPendingIntent(getClientController().getHost(), tracking);
        sendCardNotification(pendingIntent, title, text, tracking, withClick);
    }

    public void sendCardNotification(PendingIntent pendingIntent, String title, String text, String tracking) {
        sendCardNotification(pendingIntent, title, text, tracking, true);
    }

    public void sendCardNotification(PendingIntent pendingIntent, String title,
            String text, String tracking, boolean withClickTo) {
        sendCardNotification(getId(), pendingIntent, title, text, tracking, withClickTo);
    }

    public void sendCardNotification(int id, PendingIntent pendingIntent, String title,
            String text, String tracking, boolean withClickTo) {
        // Every overload ends here; the sent notification is reported only when tracking is
        // non-null.
        CardNotifier.getInstance().show(getApplication(), id, pendingIntent, title, text, withClickTo);
        if (tracking != null) {
            AnalyticsManager.getInstance().getService(CardClickEvent.class).reportNotificationSent(tracking);
        }
    }

    public void sendCardNotificationWithoutClick(String title, String text, String tracking) {
        // Passes a null PendingIntent together with withClickTo false.
        sendCardNotification(null, title, text, tracking, false);
    }

    /**
     * Unlike onDataUpdate, this does not check isAvailable before scheduling onUpdate.
     */
    public final void requestUpdate() {
        Handler workHandler = getWorkHandler();
        if (workHandler != null) {
            workHandler.post(this::updateInner);
        } else {
            updateInner();
        }
    }


    private void updateInner() {
        if (DEBUG) {
            Logger.debug(TAG, getClass().getSimpleName() + " updateInner " + this);
        }
        // onUpdate decides whether anything changed; only a true result reaches onCardUpdate, and
        // the outcome is logged at info level.
        boolean isUpdate = onUpdate();
        Logger.info(TAG, "updateInner success: " + isUpdate);
        if (isUpdate && mCallback != null) {
            mCallback.onCardUpdate(this);
        }
    }


    /**
     * Sends onCardUpdate directly, skipping onUpdate and its result check.
     */
    public void notifyClientUpdateInner() {
        if (mCallback != null) {
            mCallback.onCardUpdate(this);
        }
    }

    /**
     * Posting counterpart of notifyClientUpdateInner, using the same handler rule as
     * requestUpdate.
     */
    public void notifyClientUpdate() {
        Handler workHandler = getWorkHandler();
        if (workHandler != null) {
            workHandler.post(this::notifyClientUpdateInner);
        } else {
            notifyClientUpdateInner();
        }
    }

    @Override
    public String getCardType(){
        // Returns the type value that matches mIsSmartCard.
        return mIsSmartCard ? VALUE_SMART_CARD_TYPE : VALUE_PERSISTENT_CARD_TYPE;
    }

    /**
     * Smart card type
     */
    public static final String VALUE_SMART_CARD_TYPE = "0";
    /**
     * Persistent card type
     */
    public static final String VALUE_PERSISTENT_CARD_TYPE = "1";
    /**
     * 卡片激活状态标识值
     */
    public static final String VALUE_CARD_ACTIVE = "active";
    /**
     * 卡片失活状态标识值
     */
    public static final String VALUE_CARD_INACTIVE = "inactive";

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "id=" + getId() +
                ", cardType=" + mCardType +
                ", isEnable=" + mIsEnable +
                ", isActive=" + mIsActive +
                ", isSmartCard=" + mIsSmartCard +
                '}';
    }

    public KolunCard getKolunCard(CardClient client) {
        // Locks on the card instance, so concurrent calls build their KolunCard one at a time and
        // share the lock with any other code synchronizing on this card.
        synchronized (this) {
            KolunCard card = getKolunCardInner(client);
            card.setSmartCard(mIsSmartCard);
            // When invoked, the callback handed to LauncherConfigHelper posts
            // onCardActiveStatusChanged to the work handler if both the callback and the handler
            // exist; it always returns FALSE.
            LauncherConfigHelper.addConfigInfo(card, () -> {
                if (mCallback != null && getWorkHandler() != null) {
                    Logger.debug(TAG, "launcherConfig");
                    getWorkHandler().post(() -> mCallback.onCardActiveStatusChanged(this));
                }
                return Boolean.FALSE;
            });
            boolean isIntervalIn24H = isIntervalIn24H();
            if (DEBUG) {
                Logger.debug(TAG, getClass().getSimpleName() + " isIntervalIn24H: " + isIntervalIn24H);
            }
            // Extras carry the isIntervalIn24H result, false unless a subclass overrides it, and
            // the root container view id under fixed keys.
            card.extras.putBoolean("is_interval_in_24h", isIntervalIn24H);
            card.extras.putInt("key_root_id", R.id.card_root_container);

            return card;
        }
    }
}
