/*
 * Decides when, and at what priority, to show an electricity-bill recharge reminder card.
 * Time-tick and time-change events run checkUpdate, which opens or closes a one-day show window,
 * shifts the priority at most once per three months, and on the last day of the month at 20:00
 * asks the wallet for the last recharge time. receiveWalletData turns that time into a stored show
 * time, which checkShowCardTimeEnable later compares with the clock. Each change goes out through
 * showCard. Show time, show state, priority and next check time are kept in CardMMKV, and
 * onCardSetEnable reads them back.
 */
package com.transsion.kolun.assistant.card.wallet.electricitybill;

import android.text.format.DateUtils;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.wallet.bridge.BaseWalletAffair;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletEventCenter;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletReminderBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import unnamed.CalendarUtils;
import unnamed.CardClickEvent;
import unnamed.Logger;
import unnamed.AnalyticsManager;

public class ElectricityBillRechargeAffair extends BaseWalletAffair {

    private static final String TAG = "ElectricityBillRechargeAffair";
    private WalletReminderBean mWalletBean;
    /**
     * Start of the one-day show window in epoch millis; 0 means nothing has been loaded or
     * computed yet.
     */
    private long mShowCardTime = 0;
    /**
     * Whether the card is shown now; kept under the show-state key so onCardSetEnable can restore
     * it.
     */
    private boolean mIsShowCard = false;
    /**
     * Changed in steps of 2,000,000 and clamped to 1,500,000..5,300,000 by checkCardPriority. The
     * starting 5,500,000 is above that cap, so the first raise gives 5,300,000, not 7,500,000.
     */
    private int mCurrentPriority = 5_500_000;
    private long mNextCheckTime;
    // 请求重连钱包后置位，连接成功时再查询钱包数据
    private boolean mIsWalletReconnected = false;

    public ElectricityBillRechargeAffair(WalletEventCenter walletCenter) {
        super(walletCenter);
        // The constructor keeps a stored next check, or stores now + 3 months when none exists,
        // so the first priority change comes no sooner than three months after first construction.
        setNextCheckTime();
    }

    /**
     * Runs its body at most once per check period. No click ever, or a last click more than three
     * months old, lowers the priority; otherwise it is raised. Example from 5,500,000 with no
     * clicks: 3,500,000, then 1,500,000, then it stays at 1,500,000 because -500,000 is clamped.
     */
    private void checkCardPriority() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis >= mNextCheckTime) {
            // Written by onEvent for operation 199, the card's pay button.
            long clickTime = CardMMKV.readLong("wallet_electricity_card_click_time", 0);
            if (clickTime == 0 ||
                    (clickTime > 0 &&
                            currentTimeMillis > CalendarUtils.addMonths(clickTime, 3))) {
                mCurrentPriority -= 2_000_000;
                if (mCurrentPriority < 1_500_000) {
                    mCurrentPriority = 1_500_000;
                }
            } else {
                mCurrentPriority += 2_000_000;
                if (mCurrentPriority > 5_300_000) {
                    mCurrentPriority = 5_300_000;
                }
            }
            // The next check counts from now, not from the old check time, so a late check moves
            // the whole cycle later.
            mNextCheckTime = CalendarUtils.addMonths(currentTimeMillis, 3);
            Logger.i(TAG, "checkCardPriority, current Priority is : " + mCurrentPriority + ", next checktime is : " + mNextCheckTime);
            CardMMKV.writeLong("wallet_electricity_card_priority_check_time", mNextCheckTime);
            CardMMKV.writeInt("wallet_electricity_card_priority", mCurrentPriority);
            // Sends the new priority even when the card is hidden, so the pushed bean always
            // carries the current value.
            showCard();
        }
    }

    /**
     * True for the whole minute 20:00 on the day isLastDayOfMonth accepts, so every tick or time
     * change in that minute starts a wallet query.
     */
    private boolean checkLastDayOfMonth() {
        long currentTimeMillis = System.currentTimeMillis();
        return CalendarUtils.isLastDayOfMonth(currentTimeMillis)
                && CalendarUtils.getHourFromMillis(currentTimeMillis) == 20
                && CalendarUtils.getMinuteFromMillis(currentTimeMillis) == 0;
    }

    /**
     * Opens the window only at 08:00 and only when the stored show time falls in that same minute.
     * It closes the window one day after the show time.
     */
    private void checkShowCardTimeEnable() {
        long currentTimeMillis = System.currentTimeMillis();
        if (CalendarUtils.getHourFromMillis(currentTimeMillis) == 8
                && CalendarUtils.getMinuteFromMillis(currentTimeMillis) == 0) {
            // The stored value is loaded lazily, only while the field is still 0.
            if (mShowCardTime == 0) {
                mShowCardTime = CardMMKV.readLong("wallet_electricity_recharge_card_show_time", 0);
            }
            if (mShowCardTime > 0 && CalendarUtils.isSameMinute(currentTimeMillis, mShowCardTime) && !mIsShowCard) {
                mIsShowCard = true;
                CardMMKV.writeBoolean("wallet_electricity_card_show_state", true);
                Logger.i(TAG, "checkShowCardTimeEnable, mShowCardTime: " + mShowCardTime + ", mIsShowCard is true");
                showCard();
            }
        }
        // Checked on every call, not only at 08:00. If mShowCardTime is still 0, any current time
        // passes the first test, so a true mIsShowCard is cleared at once.
        if (currentTimeMillis >= mShowCardTime + DateUtils.DAY_IN_MILLIS && mIsShowCard) {
            mIsShowCard = false;
            CardMMKV.writeBoolean("wallet_electricity_card_show_state", false);
            Logger.i(TAG, "checkShowCardTimeEnable, mShowCardTime: " + mShowCardTime + ", mIsShowCard is false");
            showCard();
        }
    }

    /**
     * The show-window check runs before the priority check. Both can call showCard within the same
     * tick.
     */
    private void checkUpdate() {
        checkShowCardTimeEnable();
        checkCardPriority();
        if (checkLastDayOfMonth()) {
            // 未连接时先重连，连接成功后在 onWalletConnected 中查询
            if (mEventCenter.isConnected()) {
                receiveWalletData();
            } else {
                mEventCenter.reconnect();
                // onWalletConnected reads this flag and then runs the query that was put off.
                mIsWalletReconnected = true;
            }
        }
    }

    /**
     * monthDifference is the current month minus the recharge month plus one, wrapped by adding 12
     * when it is 0 or less. Example: a recharge in month 11, read in month 2, gives 2 - 11 + 1 =
     * -8, which becomes 4. A recharge in the current month gives 1.
     */
    private long getShowCardTime(long rechargeTime) {
        int rechargeDayInMonth = CalendarUtils.getDayOfMonthFromMillis(rechargeTime);
        int monthDifference = CalendarUtils.getCurrentMonth() - CalendarUtils.getMonthNumber(rechargeTime) + 1;
        if (monthDifference <= 0) {
            monthDifference += 12;
        }
        long result;
        if (rechargeDayInMonth > 3) {
            // 提前三天展示
            result = CalendarUtils.getShiftedMonthMillis(rechargeTime, true, monthDifference, 1)
                    - 259_200_000L;
        } else {
            // For a recharge on day 1 to 3, the shift uses false and nothing is subtracted.
            result = CalendarUtils.getShiftedMonthMillis(rechargeTime, false, monthDifference, 1);
        }
        return result;
    }

    /**
     * Also refreshes mShowCardTime from storage. It returns true only in [show time, show time +
     * one day). With nothing stored (0), that window is the first day after the epoch, so the
     * result is false.
     */
    private boolean isCardShowEffective() {
        long currentTimeMillis = System.currentTimeMillis();
        mShowCardTime = CardMMKV.readLong("wallet_electricity_recharge_card_show_time", 0);
        Logger.i(TAG, "isCardShowEffective, mShowCardTime: " + mShowCardTime);
        return currentTimeMillis >= mShowCardTime
                && currentTimeMillis < mShowCardTime + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Moves the window start to now, so the one-day close in checkShowCardTimeEnable counts from
     * this call.
     */
    private void resetShowCatdTime() {
        mShowCardTime = System.currentTimeMillis();
        CardMMKV.writeLong("wallet_electricity_recharge_card_show_time", mShowCardTime);
    }

    private void setNextCheckTime() {
        mNextCheckTime = CardMMKV.readLong("wallet_electricity_card_priority_check_time", 0);
        if (mNextCheckTime > 0) {
            return;
        }
        mNextCheckTime = CalendarUtils.addMonths(System.currentTimeMillis(), 3);
        CardMMKV.writeLong("wallet_electricity_card_priority_check_time", mNextCheckTime);
    }

    /**
     * The bean is created once with card id 8. Every field is reset on each call. Visibility comes
     * from mIsShowCard, so this same method is also used to hide the card.
     */
    private void showCard() {
        Logger.i(TAG, "showCard, mCurrentPriority: " + mCurrentPriority + ", mIsShowCard: " + mIsShowCard);
        if (mWalletBean == null) {
            mWalletBean = createViewBeanWithToken(WalletReminderBean.class);
            mWalletBean.setCardId(8);
        }
        mWalletBean.setTitle(R.string.wallet_title);
        // Priority is written on every push, so a change from checkCardPriority reaches the card
        // even if nothing else changed.
        mWalletBean.setPriority(mCurrentPriority);
        mWalletBean.setContent(R.string.wallet_electricity_bill_recharge_content);
        mWalletBean.setBrand(R.string.wallet_message_from);
        mWalletBean.setContentImg(R.drawable.svg_wallet_electricity);
        mWalletBean.setIcon(R.mipmap.icon_phone);
        mWalletBean.setNeedShow(mIsShowCard);
        WalletReminderBean.ReminderAction action = new WalletReminderBean.ReminderAction();
        action.setLabelText(R.string.wallet_bill_pay_button);
        action.setDeepLink(WalletConnection.DEPP_LINK_ELECTRICITY);
        mWalletBean.setAction(action);
        notifyDataUpdate(mWalletBean);
    }

    @Override
    public void onEvent(CardBundle data) {
        super.onEvent(data);
        int operation = CardOperator.getOperation(data);
        Logger.i(TAG, "onEvent, operation: " + operation);
        switch (operation) {
            // Operation 1 is only tracked and changes no stored state.
            case 1:
                AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                        .track("prc_ignore_today_button",
                                "card_scene", "Electricity payment");
                break;
            case 199:
                // Saving the click time makes the next due checkCardPriority raise the priority
                // instead of lowering it.
                CardMMKV.writeLong("wallet_electricity_card_click_time", System.currentTimeMillis());
                AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                        .track("prc_bottom_button",
                                "card_scene", "Electricity payment");
                break;
            default:

                break;
        }
    }

    @Override
    public void onTimeChangedEvent(TimeChangedEvent timeChangedEvent) {
        super.onTimeChangedEvent(timeChangedEvent);
        checkUpdate();
    }

    @Override
    public void onTimeTickEvent(TimeTickEvent timeTickEvent) {
        super.onTimeTickEvent(timeTickEvent);
        checkUpdate();
    }

    @Override
    public void onWalletConnected() {
        super.onWalletConnected();
        Logger.i(TAG, "onWalletConnected");
        // The query only runs when checkUpdate asked for the reconnect. Plain connections do not
        // trigger it. The flag is cleared right after the query is posted to the work handler.
        if (mIsWalletReconnected) {
            receiveWalletData();
            mIsWalletReconnected = false;
        }
    }

    private long getRechargeTimeFromWallet() {
        return mEventCenter.queryLastTransactionTime(4);
    }

    // 在工作线程查询最近一次充值时间，并计算保存卡片展示时间
    private void receiveWalletData() {
        // Runs on the work handler. If the user is not logged in, or the recharge time is 0 or
        // less, the return below is skipped and a fallback from the current time is stored
        // instead.
        getWorkHandler().post(() -> {
            if (mEventCenter.hasLogIn()) {
                long rechargeTime = getRechargeTimeFromWallet();
                Logger.i(TAG, "receiveWalletData, rechargeTime: " + rechargeTime);
                if (rechargeTime > 0) {
                    mShowCardTime = getShowCardTime(rechargeTime);
                    Logger.i(TAG, "receiveWalletData, mShowCardTime: " + mShowCardTime);
                    CardMMKV.writeLong("wallet_electricity_recharge_card_show_time", mShowCardTime);
                    // Returns so the fallback below does not overwrite the computed show time.
                    return;
                }
            }
            // Fallback show time: the current time shifted with false, 1 and 1.
            mShowCardTime = CalendarUtils.getShiftedMonthMillis(System.currentTimeMillis(), false, 1, 1);
            Logger.i(TAG, "receiveWalletData, default mShowCardTime: " + mShowCardTime);
            CardMMKV.writeLong("wallet_electricity_recharge_card_show_time", mShowCardTime);
        });
    }

    @Override
    public void onCardSetEnable() {
        // Restores the stored state on the work handler. A missing next check time reads as 0, so
        // the next checkCardPriority runs its body at once.
        getWorkHandler().post(() -> {
            mNextCheckTime = CardMMKV.readLong("wallet_electricity_card_priority_check_time", 0);
            mIsShowCard = CardMMKV.readBoolean("wallet_electricity_card_show_state", false);
            mCurrentPriority = CardMMKV.readInt("wallet_electricity_card_priority",
                    5_500_000);
            Logger.i(TAG, "onCardSetEnable, mNextCheckTime: " + mNextCheckTime
                    + ", mIsShowCard: " + mIsShowCard
                    + ", mCurrentPriority: " + mCurrentPriority);
            // If now is inside a stored window, the card is shown even when it was hidden before.
            if (isCardShowEffective()) {
                if (!mIsShowCard) {
                    mIsShowCard = true;
                    CardMMKV.writeBoolean("wallet_electricity_card_show_state", mIsShowCard);
                    // Restarting the window at now gives the card a full day from enabling before
                    // checkShowCardTimeEnable hides it.
                    resetShowCatdTime();
                }
                showCard();
            }
        });
    }
}
