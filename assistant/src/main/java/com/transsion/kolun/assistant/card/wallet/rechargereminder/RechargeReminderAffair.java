/*
 * Decides when to show or hide two wallet reminder cards keyed by ids 5 and 7, and keeps each
 * card's timing state in a WalletEntity that is written back through the bridge. Connecting to the
 * wallet or enabling the card posts initRunnable, which loads or creates both entities into
 * mReminderMap, clears stale show times and pushes any card that qualifies. Time tick and time
 * change events post checkTimeEvent, which tries to show each hidden card and hides a shown card
 * once its display window ends. getWalletBeanById holds the show rules and stamps createTime on
 * success. Message events record outside recharge times and config updates change display hours;
 * both edit the shared map entries and post a database write.
 */
package com.transsion.kolun.assistant.card.wallet.rechargereminder;

import android.os.Bundle;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.wallet.WalletCardConfig;
import com.transsion.kolun.assistant.card.wallet.bridge.BaseWalletAffair;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletEventCenter;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletReminderBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.WalletEntity;

/**
 * 充值提醒卡片业务，话费与流量；提醒逻辑为
 * 话费：周一，8点后提醒；
 * 流量：周三，8点后提醒；
 * 一周内没有充值记录才提醒。
 */
public class RechargeReminderAffair extends BaseWalletAffair {
    private static final String TAG = "RechargeReminderAffair";
    /**
     * Only gates the verbose logs; several Logger calls below run regardless.
     */
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);

    /**
     * Used for entity lookup, payment record checks, cached bean lookup and entity writes.
     */
    private final WalletEventCenter mBridge;

    /**
     * isTargetMessage accepts only these two message types, and onNewMessageEvent maps them to
     * cards 5 and 7.
     */
    private final int PHONE_BILL_ACTION_DISMISS = 1001002;      //话费充值事件类型
    private final int DATA_BUNDLE_ACTION_DISMISS = 1002002;     //流量充值事件类型

    /**
     * Keyed by card id and filled only by initRunnable, so updates that arrive before it runs find
     * no entry and are dropped; the stored entities are the same objects that get mutated and
     * written.
     */
    private final Map<Integer, WalletEntity> mReminderMap = new ConcurrentHashMap<>();
    /* 卡片用于中控排序的priority */
    private static final int LAUNCHER_CONFIG_PHONE_BILL = 4010000;
    /**
     * Set on both the bean and the stored entity when a card qualifies.
     */
    private static final int LAUNCHER_CONFIG_DATA_BUNDLE = 4001000;

    private static final int EIGHT_CLOCK = 8;
    /**
     * Hours; used for newly created entities and as the fallback when config has no display time.
     */
    private final int DEFAULT_DISPLAY_PERIOD = 4;

    public RechargeReminderAffair(WalletEventCenter bridge) {
        super(bridge);
        mBridge = bridge;
        // Posted to the work handler from onWalletConnected and onCardSetEnable; each run re-reads
        // both entities and replaces the map entries.
        initRunnable = () -> {
            // initial entity
            WalletEntity phoneBillEntity = mBridge.getWalletEntityById(5);
            if (phoneBillEntity == null) {
                phoneBillEntity = new WalletEntity();
                phoneBillEntity.setCardId(5);
                phoneBillEntity.setDisplayHours(DEFAULT_DISPLAY_PERIOD);
            }
            mReminderMap.put(phoneBillEntity.getCardId(), phoneBillEntity);
            WalletEntity bundleEntity = mBridge.getWalletEntityById(7);
            if (bundleEntity == null) {
                bundleEntity = new WalletEntity();
                bundleEntity.setCardId(7);
                bundleEntity.setDisplayHours(DEFAULT_DISPLAY_PERIOD);
            }
            mReminderMap.put(bundleEntity.getCardId(), bundleEntity);
            // Reset runs before building so that a record shown on an earlier day has createTime
            // zeroed and can qualify again; only beans that come back shown with a card id set are
            // pushed.
            mReminderMap.forEach((integer, walletEntity) -> {
                resetCreateTime(walletEntity);
                WalletBean bean = getWalletBeanById(integer, walletEntity);
                if (bean.isNeedShow() && bean.getCardId() != 0) {
                    Logger.log(TAG, "notifyDataUpdate, cardId: " + bean.getCardId());
                    notifyDataUpdate(bean);
                }
            });
        };
    }

    // 获取一周前的凌晨
    private Calendar getTodayBeforeAWeek(Calendar today) {
        // Copies the input so the caller's calendar is unchanged; adding -7 to DAY_OF_YEAR crosses
        // month and year boundaries, so Monday 00:00 becomes the previous Monday 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today.getTimeInMillis());
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return calendar;
    }

    // 获取今日凌晨
    private Calendar getTodayInMorning(long timeStamp) {
        // Midnight, in the default time zone, of the day that contains timeStamp.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 生成实体表卡片，目前加入机制是根据星期几 和 8点 来加入；
     * 退出机制是查询当前是否超过配置的显示时长。
     *
     * @param cardId     卡片ID
     * @param walletEntity 当前卡片在数据库中的记录
     * @return 生成的卡片对象
     */
    private WalletBean getWalletBeanById(int cardId, final WalletEntity walletEntity) {
        // The bean starts hidden, and card id and content are set only on the success path, so an
        // early return yields a hidden bean with none of these set.
        WalletReminderBean bean = createViewBeanWithToken(WalletReminderBean.class);
        bean.setNeedShow(false);
        final long currentTime = System.currentTimeMillis();
        long cardCreateTime = walletEntity.getCreateTime();
        if (DEBUG) {
            Logger.log(TAG, "getWalletBeanById card: " + cardId + " cardCreateTime: " + cardCreateTime);
        }
        // 一、判断显示时长；显示成功后需要写入显示成功的时间
        if ((cardCreateTime != 0 && isOverDisplayTime(walletEntity))
                // 二、是否是提醒日；
                || !isReminderDay(cardId, currentTime)
                // 三、8点之前不提醒；
                || !isOverEightClockInMorning(currentTime)
                // 四、在一周内是否使用 app充值
                || isRechargedByWalletAppLastWeek(cardId, currentTime)
                // 五、一周内是否有在app以外的充值，如短信通知
                || hasRechargedRecordFromSMSLastWeek(cardId, currentTime)) {
            // 以上任何情况，或者已经显示过 则不加入中控
            if (DEBUG) {
                Logger.log(TAG, "getWalletBeanById bean: " + bean + " entity: " + walletEntity);
            }
            return bean;
        }

        bean.setCardId(cardId);
        bean.setTitle(R.string.wallet_title);
        bean.setIcon(R.mipmap.icon_phone);
        bean.setBrand(R.string.wallet_message_from);

        // Only ids 5 and 7 get priority, content, action and image.
        switch (cardId) {
            case 5: {
                bean.setPriority(LAUNCHER_CONFIG_PHONE_BILL);
                bean.setContent(R.string.wallet_recharge_reminder_phone_bill);
                bean.setAction(new WalletReminderBean.ReminderAction(
                        R.string.wallet_phone_bill_recharge_button, WalletReminderBean.ReminderAction.DEEPLINK_PHONE_BILL));
                walletEntity.setPriority(LAUNCHER_CONFIG_PHONE_BILL);
                bean.setContentImg(R.drawable.svg_phone_bill_recharge);
            }
            break;
            case 7: {
                bean.setPriority(LAUNCHER_CONFIG_DATA_BUNDLE);
                bean.setContent(R.string.wallet_recharge_reminder_data_bundle);
                bean.setAction(new WalletReminderBean.ReminderAction(
                        R.string.wallet_purchase_action_title, WalletReminderBean.ReminderAction.DEEPLINK_DATA_BUNDLE));
                walletEntity.setPriority(LAUNCHER_CONFIG_DATA_BUNDLE);
                bean.setContentImg(R.drawable.svg_data_bundle_recharge);
            }
            break;
            default:
                break;
        }
        // KE 地区不显示流量卡片
        if(!("KE".equals(CommonUtils.getCountryCode(getContext())) && 7 == cardId)){
            bean.setNeedShow(true);
        }
        // 更新创建时间
        walletEntity.setCreateTime(System.currentTimeMillis());
        mBridge.insertEntity(walletEntity);

        if (DEBUG) {
            Logger.log(TAG, "getWalletBeanById bean: " + bean + " entity: " + walletEntity);
        }
        return bean;
    }

    /**
     * 一周内 是否应用外充值，如短信提示
     *
     * @param cardId      卡片ID
     * @param currentTime 当前时间
     * @return true 有，false 没有
     */
    private boolean hasRechargedRecordFromSMSLastWeek(int cardId, long currentTime) {
        // The window runs from midnight seven days ago to today's midnight, both inclusive.
        // Example: on Monday at 09:00, a recharge recorded at 07:00 that same morning is after the
        // window, so it does not block the card.
        Calendar today = getTodayInMorning(currentTime);
        Calendar lastSunday = getTodayBeforeAWeek(today);

        // With no map entry, the answer is false.
        WalletEntity walletEntity = mReminderMap.get(cardId);
        boolean hasInfoFromSms = false;
        if (walletEntity != null) {
            long rechargeTime = walletEntity.getRechargeTime();
            hasInfoFromSms = rechargeTime >= lastSunday.getTimeInMillis() && rechargeTime <= today.getTimeInMillis();
            Logger.log(TAG, "hasRechargedRecordFromSMSLastWeek lastRechargeTime: " + rechargeTime + " hasInfoFromSms: " + hasInfoFromSms);
        }
        return hasInfoFromSms;
    }

    /**
     * 该卡片在当日是否为提醒日
     *
     * @return 是提醒日 true，否则false
     */
    private boolean isReminderDay(int cardId, long currentTime) {
        // Any other id is never a reminder day, so that card can never be shown.
        boolean canShow = false;
        switch (cardId) {
            case 5:
                canShow = isMondayToday(currentTime);
                break;
            case 7:
                canShow = isWednesdayToday(currentTime);
                break;
        }
        return canShow;
    }

    /**
     * 周一 - 业务显示充值日
     *
     * @return 今日是否是周一
     */
    private boolean isMondayToday(long currentTime) {
        // DAY_OF_WEEK is read in the default time zone and locale calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.MONDAY;
    }

    /**
     * 周三 - 业务显示充值日
     *
     * @return 今日是否是周三
     */
    private boolean isWednesdayToday(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.WEDNESDAY;
    }

    /**
     * 八点前不提醒
     *
     * @return 是否 过了早上8点
     */
    private boolean isOverEightClockInMorning(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // HOUR_OF_DAY runs 0 to 23: at 07:59 the result is false, and at 08:00 it is true.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= EIGHT_CLOCK;
    }

    /**
     * 是否用APP充值了，从而不显示
     *
     * @param type        充值类型
     * @param currentTime 当前时间
     * @return 显示结果
     */
    private boolean isRechargedByWalletAppLastWeek(int type, long currentTime) {
        boolean result = false;
        Calendar today = getTodayInMorning(currentTime);
        Calendar lastSunday = getTodayBeforeAWeek(today);
        // Maps card 5 to record type 0 and card 7 to record type 1, over the same week window used
        // for outside recharges; other ids give false.
        switch (type) {
            case 5:
                result = mBridge.checkPaymentRecord(0, lastSunday.getTimeInMillis(), today.getTimeInMillis());
                break;
            case 7:
                result = mBridge.checkPaymentRecord(1, lastSunday.getTimeInMillis(), today.getTimeInMillis());
                break;
        }
        Logger.log(TAG, "isRechargedByWalletAppLastWeek cardId: " + type + " result: " + result);
        return result;
    }

    /**
     * 该卡片在当次启动是否过期；
     * 根据上次显示到现在的时间，大于设置的间隔小时数，则看作过期
     *
     */
    private boolean isOverDisplayTime(WalletEntity entity) {
        // A null entity counts as expired.
        if (entity == null) {
            return true;
        }
        long cardCreateTime = entity.getCreateTime();
        // 没有创建时间的，则不过期；
        if (cardCreateTime == 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        if (DEBUG) {
            Logger.log(TAG, "isOverDisplayTime cardCreateTime: " + cardCreateTime + " currentTime: " + currentTime);
        }
        // 判断此次显示是否超过时间，如4小时
        long diffTime = currentTime - cardCreateTime;
        Logger.log(TAG, "DiffTime: " + diffTime);
        // The long cast comes before the multiplication, which avoids int overflow; 500 ms of
        // slack applies. Example: with 4 hours the limit is 14,400,000 ms, so a diff of 14,400,400
        // gives false and 14,400,501 gives true.
        return diffTime - 500 > (long) entity.getDisplayHours() * 1000 * 60 * 60;
    }

    /**
     * 判断当前是否已过创建的那一天
     *
     * @return 已过创建日 true，否则false
     */
    private boolean isOverCreateDay(WalletEntity entity) {
        // True when the current year or day of year is later than the created one; createTime 0
        // counts as an earlier day.
        long cardCreateTime = entity.getCreateTime();
        Calendar createCalendar = Calendar.getInstance();
        createCalendar.setTimeInMillis(cardCreateTime);

        Calendar currentCalendar = Calendar.getInstance();
        return currentCalendar.get(Calendar.YEAR) > createCalendar.get(Calendar.YEAR) ||
                currentCalendar.get(Calendar.DAY_OF_YEAR) > createCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 卡片已过创建日且超过显示时长后，重置创建时间
     *
     */
    private void resetCreateTime(WalletEntity entity) {
        if (entity == null) {
            return;
        }
        // Example with 4 display hours: a card shown Monday at 22:00 is past its create day at
        // Tuesday 00:30 but still inside its window, so it stays; after 02:00 plus the slack, it
        // is reset.
        if (isOverCreateDay(entity) && isOverDisplayTime(entity)) // 这样的判断可以保证卡片既在显示时长内不过期，又保证只显示一天
        {
            Logger.log(TAG, "resetCreateTime card: " + entity.getCardId());
            entity.setCreateTime(0);
            // Puts the same object back and persists the zero so that the next reminder day can
            // show the card again.
            mReminderMap.put(entity.getCardId(), entity);
            mBridge.insertEntity(entity);
        }
    }

    /**
     * 从配置中更新 展示时长
     *
     * @param cardId       卡片ID
     * @param displayHours 新的展示时长
     */
    private void updateDisplayPeriod(int cardId, int displayHours) {
        // The map holds the new hours immediately, while the write is posted to the work handler;
        // an equal value skips the write.
        WalletEntity walletEntity = mReminderMap.get(cardId);
        if (walletEntity != null) {
            int lastDisplayHours = walletEntity.getDisplayHours();
            Logger.log(TAG, "updateDisplayPeriod, cardId: " + cardId + ", displayHours: " + displayHours + ", lastDisplayHours: " + lastDisplayHours);
            if (lastDisplayHours != displayHours) {
                walletEntity.setDisplayHours(displayHours);
                mReminderMap.put(cardId, walletEntity);
                getWorkHandler().post(() -> mBridge.insertEntity(walletEntity));
            }
        }
    }

    /**
     * 收到Action之后更新DB
     * @param cardId 更新的卡片
     */
    private void updateSmsRechargeTime(int cardId) {
        // The receive time of the message stands in as the recharge time that
        // hasRechargedRecordFromSMSLastWeek later compares against its window.
        WalletEntity walletEntity = mReminderMap.get(cardId);
        if (walletEntity != null) {
            long currentTime = System.currentTimeMillis();
            long lastRechargeTime = walletEntity.getRechargeTime();
            if (lastRechargeTime != currentTime) {
                walletEntity.setRechargeTime(currentTime);
                mReminderMap.put(cardId, walletEntity);
                getWorkHandler().post(() -> mBridge.insertEntity(walletEntity));
            }
            if (DEBUG) {
                Logger.log(TAG, "onNewMessageEvent entity: " + walletEntity + " currentTime: " + currentTime);
            }
        }
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // config update
        int bundleTime = WalletCardConfig.getInstance().getDisplayTime("wallet_bundle_reminder", DEFAULT_DISPLAY_PERIOD);
        int phoneTime = WalletCardConfig.getInstance().getDisplayTime("wallet_airtime_reminder", DEFAULT_DISPLAY_PERIOD);
        Logger.log(TAG, "get config DisplayTime, bundle: " + bundleTime + ",airtime: " + phoneTime);
        updateDisplayPeriod(7, bundleTime);
        updateDisplayPeriod(5, phoneTime);
    }

    /**
     * 点击“忽略”、“充值”按钮时上报埋点
     */
    @Override
    public void onEvent(CardBundle bundle) {
        super.onEvent(bundle);
        // Only operations 199 and 1 are tracked, and only for cards 5 and 7; every other
        // combination reports nothing.
        int operation = CardOperator.getOperation(bundle);
        Logger.log(TAG, "onEvent, operation: " + operation);
        switch (operation){
            case 199:
                if (5 == bundle.getCardId()) {
                    AnalyticsManager.getInstance()
                            .get(CardClickEvent.class)
                            .track("prc_bottom_button", "card_scene", "phone bill");
                } else if (7 == bundle.getCardId()) {
                    AnalyticsManager.getInstance()
                            .get(CardClickEvent.class)
                            .track("prc_bottom_button", "card_scene", "Charge flow");
                }
                break;
            case 1:
                if (5 == bundle.getCardId()) {
                    AnalyticsManager.getInstance()
                            .get(CardClickEvent.class)
                            .track("prc_ignore_today_button", "card_scene", "phone bill");
                } else if (7 == bundle.getCardId()) {
                    AnalyticsManager.getInstance()
                            .get(CardClickEvent.class)
                            .track("prc_ignore_today_button", "card_scene", "Charge flow");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Event信息，记录应用外的充值时间
     */
    @Override
    public void onNewMessageEvent(Bundle bundle) {
        super.onNewMessageEvent(bundle);
        // Bundle.getInt returns 0 when "type" is absent, which matches neither message type, so
        // nothing is updated.
        int smsType = bundle.getInt("type");
        Logger.log(TAG, "onNewMessageEvent, smsType: " + smsType);
        if (PHONE_BILL_ACTION_DISMISS == smsType) {
            updateSmsRechargeTime(5);
        } else if (DATA_BUNDLE_ACTION_DISMISS == smsType) {
            updateSmsRechargeTime(7);
        }
    }

    // 时间校准事件
    @Override
    public void onTimeChangedEvent(TimeChangedEvent event) {
        super.onTimeChangedEvent(event);
        // Runs the same check as a time tick, so a changed clock can show or hide cards at once.
        getWorkHandler().post(this::checkTimeEvent);
    }

    @Override
    public void onTimeTickEvent(TimeTickEvent event) {
        super.onTimeTickEvent(event);
        getWorkHandler().post(this::checkTimeEvent);
    }

    @Override
    public void onWalletConnected() {
        super.onWalletConnected();
        getWorkHandler().post(initRunnable);
    }

    /**
     * 检查各卡片是否需要显示或消失
     */
    private void checkTimeEvent() {
        // Hiding runs before resetCreateTime because a reset zeroes createTime, and
        // isOverDisplayTime returns false for zero, so resetting first would leave an expired card
        // on screen.
        mReminderMap.forEach((integer, walletEntity) -> {
            // This is the cached bean last pushed for the card; null or hidden means the card is
            // not on screen, so the show rules run again.
            WalletBean walletBean = mBridge.getWalletBeanFromCatch(integer);
            if (DEBUG) {
                Logger.log(TAG, "checkTimeEvent bean: " + walletBean);
            }
            if (walletBean == null || !walletBean.isNeedShow()) {
                WalletBean bean = getWalletBeanById(integer, walletEntity);
                if (bean.isNeedShow() && bean.getCardId() != 0) {
                    notifyDataUpdate(bean);
                }
            }

            // 让卡片在有效时间后消失
            Logger.log(TAG, "isOverDisplayTime: " + isOverDisplayTime(walletEntity));
            if (walletBean != null && walletBean.isNeedShow() && isOverDisplayTime(walletEntity)) {
                walletBean.setNeedShow(false);
                notifyDataUpdate(walletBean);
            }
            resetCreateTime(walletEntity);
        });
    }

    @Override
    public boolean isTargetMessage(int eventType) {
        return PHONE_BILL_ACTION_DISMISS == eventType || DATA_BUNDLE_ACTION_DISMISS == eventType;
    }

    @Override
    public void onCardSetEnable() {
        // Uses the same initialization as onWalletConnected, which reloads both entities from the
        // database.
        getWorkHandler().post(initRunnable);
    }

    /**
     * Assigned once in the constructor; its lambda reads mBridge and mReminderMap.
     */
    private final Runnable initRunnable;
}
