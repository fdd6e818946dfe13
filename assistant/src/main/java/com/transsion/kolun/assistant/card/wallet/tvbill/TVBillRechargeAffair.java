/*
 * Drives a reminder card for TV bill payment from clock events and one stored wallet transaction
 * time. Each tick or time change runs checkUpdate. It shows the card in the 8:00 minute that
 * matches the stored show time and hides it 24 hours later. Every three months it moves the
 * priority down or up, depending on whether the card button (operation 199) was clicked in the
 * last three months. In the 20:00 minute of the month's last day it fetches the wallet's last
 * transaction time, reconnecting first if needed, and derives the next show time from it. State
 * lives in CardMMKV keys so onCardSetEnable can restore it, and showCard pushes the result through
 * notifyDataUpdate.
 */
package com.transsion.kolun.assistant.card.wallet.tvbill;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.wallet.bridge.BaseWalletAffair;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletEventCenter;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletReminderBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import unnamed.AnalyticsManager;
import unnamed.CalendarUtils;
import unnamed.CardClickEvent;
import unnamed.Logger;

public class TVBillRechargeAffair extends BaseWalletAffair {

    private static final String TAG = "TVBillRechargeAffair";

    /**
     * Moment at or after which checkCardPriority next changes the priority; it is stored under
     * "wallet_tv_card_priority_check_time".
     */
    private long mNextCheckTime;
    /**
     * Start of the card's show window; 0 means it has not been loaded yet, so
     * checkShowCardTimeEnable reads it lazily from storage.
     */
    private long mShowCardTime = 0;
    /**
     * Current visibility, copied to "wallet_tv_card_show_state" whenever it changes and sent to
     * the bean as needShow.
     */
    private boolean mIsShowCard = false;

    /**
     * Moves in steps of 2000000 between 1300000 and 5300000, so it only takes the values 5300000,
     * 3300000 and 1300000.
     */
    private int mCurrentPriority = 5300000;
    private WalletReminderBean mWalletBean;
    /**
     * Set only when checkUpdate asked for a reconnect, so onWalletConnected fetches wallet data
     * for that request alone.
     */
    private boolean mIsWalletReconnected = false;

    public TVBillRechargeAffair(WalletEventCenter eventCenter) {
        super(eventCenter);
        // Keeps a stored check time, or persists the first check three months ahead when none exists.
        setNextCheckTime();
    }

    /**
     * Runs only once mNextCheckTime has passed. With no click ever recorded, successive checks
     * give 5300000, then 3300000, then 1300000, where it stays. A click within three months moves
     * it back up by 2000000, capped at 5300000.
     */
    private void checkCardPriority() {
        long curTime = System.currentTimeMillis();
        if (curTime >= mNextCheckTime) {
            long clickTime = CardMMKV.readLong("wallet_tv_card_click_time", 0);
            // A click older than three months is treated the same as no click.
            if (clickTime == 0 || (clickTime > 0 && curTime > CalendarUtils.addMonths(clickTime, 3))) {
                // 卡片点击时间为0或卡片点击时间大于三个月，则卡片降级
                mCurrentPriority -= 2000000;
                if (mCurrentPriority < 1300000) {
                    mCurrentPriority = 1300000;
                }
            } else {
                mCurrentPriority += 2000000;
                if (mCurrentPriority > 5300000) {
                    mCurrentPriority = 5300000;
                }
            }
            // The next check is counted three months from now, not from the previous check time,
            // so a late check pushes all later ones back.
            mNextCheckTime = CalendarUtils.addMonths(curTime, 3);
            Logger.log(TAG, "checkCardPriority, current Priority is : " + mCurrentPriority
                    + ", next checktime is : " + mNextCheckTime);
            CardMMKV.writeLong("wallet_tv_card_priority_check_time", mNextCheckTime);
            CardMMKV.writeInt("wallet_tv_card_priority", mCurrentPriority);
            // The new priority is pushed even while the card is hidden, because showCard sends the
            // visibility flag along with it.
            showCard();
        }
    }

    /**
     * True only inside the single 20:00 minute of the month's last day.
     */
    private boolean checkLastDayOfMonth() {
        long curTime = System.currentTimeMillis();
        return CalendarUtils.isLastDayOfMonth(curTime)
                && CalendarUtils.getHourFromMillis(curTime) == 20
                && CalendarUtils.getMinuteFromMillis(curTime) == 0;
    }

    /**
     * Turns the card on at 8:00 only if the stored show time falls in that same minute.
     * Separately, it turns the card off once 24 hours have passed since the show time. Each change
     * is persisted and pushed with showCard.
     */
    private void checkShowCardTimeEnable() {
        long curTime = System.currentTimeMillis();
        int currentHour = CalendarUtils.getHourFromMillis(curTime);
        int currentMinute = CalendarUtils.getMinuteFromMillis(curTime);

        // 早8点
        if (currentHour == 8 && currentMinute == 0) {
            if (mShowCardTime == 0) {
                mShowCardTime = CardMMKV.readLong("wallet_tv_recharge_card_show_time", 0);
            }
            // 卡片有效时间，且在同一分钟
            if (mShowCardTime > 0 && CalendarUtils.isSameMinute(curTime, mShowCardTime)) {
                if (!mIsShowCard) {
                    mIsShowCard = true;
                    CardMMKV.writeBoolean("wallet_tv_card_show_state", true);
                    Logger.log(TAG, "checkShowCardTimeEnable, mShowCardTime: " + mShowCardTime + ", mIsShowCard is true");
                    showCard();
                }
            }
        }

        // 卡片显示时间过间过了1天，那么就隐藏
        if (curTime >= mShowCardTime + 24 * 60 * 60 * 1000 && mIsShowCard) {
            mIsShowCard = false;
            CardMMKV.writeBoolean("wallet_tv_card_show_state", false);
            Logger.log(TAG, "checkShowCardTimeEnable, mShowCardTime: " + mShowCardTime + ", mIsShowCard is false");
            showCard();
        }
    }

    /**
     * The visibility and priority checks run on every call; the wallet query waits for the
     * month-end 20:00 minute.
     */
    private void checkUpdate() {
        checkShowCardTimeEnable();
        checkCardPriority();

        if (!checkLastDayOfMonth()) {
            return;
        }

        if (mEventCenter.isConnected()) {
            receiveWalletData();
        } else {
            // The fetch is deferred: onWalletConnected sees the flag and calls receiveWalletData
            // once the connection is back.
            mEventCenter.reconnect();
            mIsWalletReconnected = true;
        }
    }

    /**
     * Derives the show time from a recharge time. The month distance is counted from the recharge
     * month to the current month, plus one. For a recharge day after the 3rd, three days are
     * subtracted from the shifted result; for days 1 to 3 the shift is used with the false flag
     * and nothing is subtracted.
     */
    private long getShowCardTime(long aRechargeTime) {
        int rechargeDay = CalendarUtils.getDayOfMonthFromMillis(aRechargeTime);
        int currentMonth = CalendarUtils.getCurrentMonth();
        int nextMonth = CalendarUtils.getMonthNumber(aRechargeTime);
        // Example: a recharge in May with the current month May gives 1. A November recharge seen
        // in January gives 1 - 11 + 1 = -9, which the next step turns into 3.
        int shiftMonth = currentMonth - nextMonth + 1;
        // A recharge month in the previous year is counted across the year boundary.
        if (shiftMonth <= 0) {
            shiftMonth += 12;
        }
        if (rechargeDay > 3) {
            // 3 * 24 * 60 * 60 * 1000 is 259200000, which still fits in int before it widens to
            // long.
            return CalendarUtils.getShiftedMonthMillis(aRechargeTime,
                    true, shiftMonth, 1) - 3 * 24 * 60 * 60 * 1000;
        } else {
            return CalendarUtils.getShiftedMonthMillis(aRechargeTime, false, shiftMonth, 1);
        }
    }

    /**
     * Reloads mShowCardTime from storage as a side effect and reports whether now lies in [show
     * time, show time + 24h).
     */
    private boolean isCardShowEffective() {
        long currentTime = System.currentTimeMillis();

        mShowCardTime = CardMMKV.readLong("wallet_tv_recharge_card_show_time", 0);
        Logger.log(TAG, "isCardShowEffective, mShowCardTime: " + mShowCardTime);
        // 卡片展示时间以后一天（24小时）内有效
        return currentTime >= mShowCardTime
                && currentTime < mShowCardTime + 24 * 60 * 60 * 1000;
    }

    /**
     * Restarts the 24-hour window from the current moment, so checkShowCardTimeEnable hides the
     * card a full day after this call.
     */
    private void resetShowCatdTime() {
        long curTime = System.currentTimeMillis();
        mShowCardTime = curTime;
        CardMMKV.writeLong("wallet_tv_recharge_card_show_time", curTime);
    }

    /**
     * Keeps a stored check time if one is positive; otherwise it stores now plus three months, so
     * restarts do not push the priority check back.
     */
    private void setNextCheckTime() {
        mNextCheckTime = CardMMKV.readLong("wallet_tv_card_priority_check_time", 0);
        if (mNextCheckTime > 0) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // 下次检查卡片优先级为当前后的三个月
        mNextCheckTime = CalendarUtils.addMonths(curTime, 3);
        CardMMKV.writeLong("wallet_tv_card_priority_check_time", mNextCheckTime);
    }

    /**
     * Builds the bean once with a token and the fixed id TV_RECHARGE_REMINDER, then resets every
     * field on each call. Hiding the card is therefore also an update, sent as needShow = false.
     */
    private void showCard() {
        Logger.log(TAG, "showCard, mCurrentPriority: " + mCurrentPriority + ", mIsShowCard: " + mIsShowCard);
        if (mWalletBean == null) {
            mWalletBean = createViewBeanWithToken(WalletReminderBean.class);
            mWalletBean.setCardId(WalletBean.TV_RECHARGE_REMINDER);
        }
        mWalletBean.setTitle(R.string.wallet_title);
        mWalletBean.setPriority(mCurrentPriority);
        mWalletBean.setContent(R.string.wallet_tv_bill_recharge_content);
        mWalletBean.setBrand(R.string.wallet_message_from);
        mWalletBean.setContentImg(R.drawable.svg_wallet_tv);
        mWalletBean.setIcon(R.mipmap.icon_phone);
        mWalletBean.setNeedShow(mIsShowCard);
        // A fresh action is attached on every call rather than reusing the old one.
        WalletReminderBean.ReminderAction action = new WalletReminderBean.ReminderAction();
        action.setLabelText(R.string.wallet_bill_pay_button);
        action.setDeepLink(WalletConnection.DEPP_LINK_TV);
        mWalletBean.setAction(action);
        notifyDataUpdate(mWalletBean);
    }

    @Override
    public void onEvent(CardBundle aBundle) {
        // The base class handles the event first; this method only records a click and reports
        // analytics.
        super.onEvent(aBundle);
        int operation = CardOperator.getOperation(aBundle);
        Logger.log(TAG, "onEvent, operation: " + operation);
        if (operation == 199) {
            long clickTime = System.currentTimeMillis();
            // checkCardPriority compares against this time to decide between raising and lowering
            // the priority.
            CardMMKV.writeLong("wallet_tv_card_click_time", clickTime);
            AnalyticsManager.getInstance().createEvent(CardClickEvent.class).report(
                    "prc_bottom_button",
                    "card_scene", "Pay TV fee");
        } else if (operation == 1) {
            AnalyticsManager.getInstance().createEvent(CardClickEvent.class).report(
                    "prc_ignore_today_button",
                    "card_scene", "Pay TV fee");
        }
    }

    @Override
    public void onTimeChangedEvent(TimeChangedEvent aEvent) {
        super.onTimeChangedEvent(aEvent);
        // A time change rechecks everything at once instead of waiting for the next tick.
        checkUpdate();
    }

    @Override
    public void onTimeTickEvent(TimeTickEvent aEvent) {
        super.onTimeTickEvent(aEvent);
        checkUpdate();
    }

    @Override
    public void onWalletConnected() {
        // Runs the base class handling first, then fetches wallet data only when this affair asked
        // for the reconnect.
        super.onWalletConnected();
        Logger.log(TAG, "onWalletConnected");
        if (mIsWalletReconnected) {
            receiveWalletData();
            // The flag is cleared right after the fetch is posted, so later reconnects do not
            // fetch again.
            mIsWalletReconnected = false;
        }
    }

    private long getRechargeTimeFromWallet() {
        return mEventCenter.queryLastTransactionTime(2);
    }

    /**
     * Runs on the work handler. If the user is logged in and the wallet returns a positive time,
     * the show time is derived from it by getShowCardTime. Otherwise a default is computed from
     * now with getShiftedMonthMillis(now, false, 1, 3). Either result is stored under the same
     * show-time key.
     */
    private void receiveWalletData() {
        getWorkHandler().post(() -> {
            if (mEventCenter.hasLogIn()) {
                long rechargeTime = getRechargeTimeFromWallet();
                Logger.log(TAG, "receiveWalletData, rechargeTime: " + rechargeTime);
                if (rechargeTime > 0) {
                    mShowCardTime = getShowCardTime(rechargeTime);
                    Logger.log(TAG, "receiveWalletData, mShowCardTime: " + mShowCardTime);
                    CardMMKV.writeLong("wallet_tv_recharge_card_show_time", mShowCardTime);
                    // Returning here skips the default branch below.
                    return;
                }
            }
            mShowCardTime = CalendarUtils.getShiftedMonthMillis(
                    System.currentTimeMillis(), false, 1, 3);
            Logger.log(TAG, "receiveWalletData, default mShowCardTime: " + mShowCardTime);
            CardMMKV.writeLong("wallet_tv_recharge_card_show_time", mShowCardTime);
        });
    }

    /**
     * Restores the persisted state on the work handler. If now is inside the show window, the card
     * is forced visible and pushed. If it was hidden, the window restarts from now so it stays up
     * a full day. A missing check-time key yields 0, which makes the next checkCardPriority run at
     * once.
     */
    @Override
    public void onCardSetEnable() {
        getWorkHandler().post(() -> {
            mNextCheckTime = CardMMKV.readLong("wallet_tv_card_priority_check_time", 0);
            mIsShowCard = CardMMKV.readBoolean("wallet_tv_card_show_state", false);
            mCurrentPriority = CardMMKV.readInt("wallet_tv_card_priority",
                    5300000);
            Logger.log(TAG, "onCardSetEnable, mNextCheckTime: " + mNextCheckTime
                    + ", mIsShowCard: " + mIsShowCard + ", mCurrentPriority: " + mCurrentPriority);
            if (isCardShowEffective()) {
                if (!mIsShowCard) {
                    mIsShowCard = true;
                    CardMMKV.writeBoolean("wallet_tv_card_show_state", true);
                    resetShowCatdTime();
                }
                showCard();
            }
        });
    }
}
