/*
 * Decides when and how prominently to show a water-bill recharge reminder card, driven by clock
 * events. Each time tick or time change runs checkUpdate. That call opens or closes the card's
 * one-day display window around a stored show time, re-rates its priority every three months from
 * the last button click, and at 20:00 on the month's last day fetches the last transaction time
 * from the wallet to set the next show time. State lives in fields mirrored to CardMMKV keys so
 * onCardSetEnable can restore it, and every visible change goes through showCard, which rebuilds
 * the card bean and calls notifyDataUpdate.
 */
package com.transsion.kolun.assistant.card.wallet.water;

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
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.util.Calendar;

import unnamed.AnalyticsManager;
import unnamed.CalendarUtils;
import unnamed.CardClickEvent;
import unnamed.Logger;

public class WaterRechargeAffair extends BaseWalletAffair {
    private static final String TAG = "WaterRechargeAffair";
    private WalletReminderBean mWalletBean;
    /**
     * Start of the one-day display window, read from or written to the
     * "wallet_water_recharge_card_show_time" key; 0 means no show time has been loaded or computed
     * yet.
     */
    private long mShowCardTime = 0;
    private boolean mIsShowCard = false;
    /**
     * Card priority, kept between 1400000 and 5400000 and moved in steps of 2000000 by
     * checkCardPriority; the starting value is also the upper bound and the default when nothing
     * is stored.
     */
    private int mCurrentPriority = 5400000;

    private long mNextCheckTime; //next time the card priority is re-evaluated

    private boolean mIsWalletReconnected = false; //set when a reconnect was requested to fetch wallet data

    public WaterRechargeAffair(WalletEventCenter eventCenter) {
        super(eventCenter);
        setNextCheckTime();
    }

    /**
     * Acts at most once per three months. No stored click, or a click older than three months,
     * lowers priority by 2000000, while a more recent click raises it. E.g. 5400000 with no clicks
     * goes to 3400000, then 1400000, and stays there. Both values are persisted so onCardSetEnable
     * can restore them.
     */
    private void checkCardPriority(){
        long current = System.currentTimeMillis();
        if (current >= mNextCheckTime) {
            long mClickTime = CardMMKV.readLong("wallet_water_card_click_time", 0L);
            if (mClickTime == 0 || mClickTime > 0 && current > CalendarUtils.addMonths(mClickTime, 3)) {
                mCurrentPriority -= 2000000;
                if (mCurrentPriority < 1400000) {
                    mCurrentPriority = 1400000;
                }
            } else {
                mCurrentPriority += 2000000;
                if (mCurrentPriority > 5400000) {
                    mCurrentPriority = 5400000;
                }
            }
            mNextCheckTime = CalendarUtils.addMonths(current, 3);
            Logger.log(TAG, "checkCardPriority, current Priority is : " + mCurrentPriority + ", next checktime is : " + mNextCheckTime );
            CardMMKV.writeLong("wallet_water_card_priority_check_time", mNextCheckTime);
            CardMMKV.writeInt("wallet_water_card_priority", mCurrentPriority);
            showCard();
        }
    }

    /**
     * True only during the minute starting 20:00 on the month's last day, the only moment
     * checkUpdate asks the wallet for data.
     */
    private boolean checkLastDayOfMonth(){
        long current = System.currentTimeMillis();
        return CalendarUtils.isLastDayOfMonth(current) && CalendarUtils.getHourFromMillis(current) == 20 && //8pm
                CalendarUtils.getMinuteFromMillis(current) == 0; //8pm : 0 minute;
    }

    /**
     * Opens and closes the display window. The opening check runs only in the 08:00 minute and
     * needs the stored show time to fall in that same minute; the closing check runs on every call
     * once a full day has passed since the show time.
     */
    private void checkShowCardTimeEnable() {
        long current = System.currentTimeMillis();
        if (CalendarUtils.getHourFromMillis(current) == 8 && CalendarUtils.getMinuteFromMillis(current) == 0) {  //8am : 0 minute;
            // Loads the stored show time lazily, only while the field is still 0.
            if (mShowCardTime == 0) {
                mShowCardTime = CardMMKV.readLong("wallet_water_recharge_card_show_time",0L);
            }
            // The !mIsShowCard guard stops repeated calls within the same minute from publishing
            // the card again.
            if (mShowCardTime > 0 && CalendarUtils.isSameMinute(current, mShowCardTime) && !mIsShowCard){
                mIsShowCard = true;
                CardMMKV.writeBoolean("wallet_water_card_show_state", true);
                Logger.log(TAG, "checkShowCardTimeEnable, mShowCardTime: " + mShowCardTime + ", mIsShowCard is true" );
                showCard();
            }
        }
        if (current >= mShowCardTime + 86400000L && mIsShowCard){
            mIsShowCard = false;
            CardMMKV.writeBoolean("wallet_water_card_show_state", false);
            Logger.log(TAG, "checkShowCardTimeEnable, mShowCardTime: " + mShowCardTime + ", mIsShowCard is false" );
            showCard();
        }
    }

    private void checkUpdate(){
        checkShowCardTimeEnable();
        checkCardPriority();
        if (checkLastDayOfMonth()) {
            if (mEventCenter.isConnected()) {
                receiveWalletData();
            } else {
                // When the wallet is not connected, the flag tells onWalletConnected to run the
                // fetch once the reconnect completes.
                mEventCenter.reconnect();
                mIsWalletReconnected = true;
            }
        }
    }

    /**
     * get when to show card
     */
    private long getShowCardTime(long transactionTime) {
        int day = CalendarUtils.getDayOfMonthFromMillis(transactionTime);
        int currentMonth = CalendarUtils.getCurrentMonth();
        int rechargeMonth = CalendarUtils.getMonthNumber(transactionTime);
        Calendar rechargeCalendar = Calendar.getInstance();
        rechargeCalendar.setTimeInMillis(transactionTime);
        int yearDiff = Calendar.getInstance().get(Calendar.YEAR) - rechargeCalendar.get(Calendar.YEAR);
        // shiftedMonth counts months from the recharge month to the month after the current one:
        // recharge month 3 seen in month 5 of the same year gives 0*12 + 5 - 3 + 1 = 3, and month
        // 12 seen in month 1 of the next year gives 12 + 1 - 12 + 1 = 2.
        int shiftedMonth = yearDiff * 12 + currentMonth - rechargeMonth + 1;
        // Recharges after the 3rd of the month move the show time three days (259200000 ms) before
        // the shifted value, with the flag true; recharges on days 1 to 3 use the shifted value
        // unchanged, with the flag false.
        if (day > 3) {
            return CalendarUtils.getShiftedMonthMillis(transactionTime, true, shiftedMonth, 1) - 259200000L;
        } else {
            return CalendarUtils.getShiftedMonthMillis(transactionTime, false, shiftedMonth, 1);
        }
    }

    /**
     * Reloads the stored show time and tests the half-open window from the show time to one day
     * later, so the card counts as effective only inside that day.
     */
    private boolean isCardShowEffective() {
        long current = System.currentTimeMillis();
        mShowCardTime = CardMMKV.readLong("wallet_water_recharge_card_show_time", 0L);
        Logger.log(TAG, "isCardShowEffective, mShowCardTime: " + mShowCardTime);
        return current >= mShowCardTime && current < mShowCardTime + 86400000L;
    }

    /**
     * Restarts the window at the current moment, giving a full day of display from now.
     */
    private void resetShowCatdTime() {
        mShowCardTime = System.currentTimeMillis();
        CardMMKV.writeLong("wallet_water_recharge_card_show_time", mShowCardTime);
    }

    /**
     * The first priority check happens three months after the first construction, not at once.
     * A stored check time is kept.
     */
    private void setNextCheckTime() {
        long storedCheckTime = CardMMKV.readLong("wallet_water_card_priority_check_time", 0L);
        if (storedCheckTime > 0) {
            mNextCheckTime = storedCheckTime;
            return;
        }
        mNextCheckTime = CalendarUtils.addMonths(System.currentTimeMillis(), 3);
        CardMMKV.writeLong("wallet_water_card_priority_check_time", mNextCheckTime);
    }

    /**
     * Creates the bean once with card id 10, then refreshes every field on each call so priority
     * and visibility changes reach the card through notifyDataUpdate.
     */
    private void showCard() {
        Logger.log(TAG, "showCard, mCurrentPriority: " + mCurrentPriority + ", mIsShowCard: " + mIsShowCard);
        if (mWalletBean == null) {
            mWalletBean = createViewBeanWithToken(WalletReminderBean.class);
            mWalletBean.setCardId(10);
        }
        mWalletBean.setTitle(R.string.wallet_title);
        mWalletBean.setPriority(mCurrentPriority);
        mWalletBean.setContent(R.string.wallet_water_bill_recharge_content);
        mWalletBean.setBrand(R.string.wallet_message_from);

        mWalletBean.setContentImg(R.drawable.svg_wallet_water);
        mWalletBean.setIcon(R.mipmap.icon_phone);

        mWalletBean.setNeedShow(mIsShowCard);

        WalletReminderBean.ReminderAction action = new WalletReminderBean.ReminderAction();
        action.setLabelText(R.string.wallet_bill_pay_button);
        action.setDeepLink(WalletConnection.DEPP_LINK_WATER);

        mWalletBean.setAction(action);
        notifyDataUpdate(mWalletBean);
    }
    @Override
    public boolean onEnable() {
        // Enabled only when the country code equals "KE"; any other code, or none, disables the
        // card.
        if ("KE".equals(CommonUtils.getCountryCodeNullSafe(getContext()))) {
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(CardBundle event) {
        super.onEvent(event);
        int operate = CardOperator.getOperation(event);
        Logger.log(TAG, "onEvent, operation: " + operate);
        // Operation 199 records the click time that checkCardPriority reads, so using the card's
        // button raises its priority at the next check; operation 1 only sends an analytics event.
        if (operate == 199) {
            CardMMKV.writeLong("wallet_water_card_click_time", System.currentTimeMillis());
            AnalyticsManager.getInstance().createEvent(CardClickEvent.class).send("prc_bottom_button", "card_scene", "Pay water fee");
        } else if (operate == 1) {
            AnalyticsManager.getInstance().createEvent(CardClickEvent.class).send("prc_ignore_today_button", "card_scene", "Pay water fee");
        }

    }

    @Override
    public void onCardSetEnable() {
        // Restores the persisted check time, visibility and priority on the work handler before
        // deciding whether to show the card.
        getWorkHandler().post(()->{
            mNextCheckTime = CardMMKV.readLong("wallet_water_card_priority_check_time",0L);
            mIsShowCard = CardMMKV.readBoolean("wallet_water_card_show_state",false);
            mCurrentPriority = CardMMKV.readInt("wallet_water_card_priority",5400000);
            Logger.log(TAG, "onCardSetEnable, mNextCheckTime: " + mNextCheckTime + ", mIsShowCard: " + mIsShowCard + ", mCurrentPriority: " + mCurrentPriority);
            if (isCardShowEffective()) {
                // If the window is open but the card was not yet marked shown, the show time is
                // reset to now, so the card then stays for a full day from enabling.
                if (!mIsShowCard){
                    mIsShowCard = true;
                    CardMMKV.writeBoolean("wallet_water_card_show_state", true);
                    resetShowCatdTime();
                }
                showCard();
            }
        });
    }

    @Override
    public void onTimeChangedEvent(TimeChangedEvent event) {
        super.onTimeChangedEvent(event);
        checkUpdate();
    }

    @Override
    public void onTimeTickEvent(TimeTickEvent event) {
        super.onTimeTickEvent(event);
        checkUpdate();
    }

    @Override
    public void onWalletConnected() {
        super.onWalletConnected();
        Logger.log(TAG, "onWalletConnected");
        // Fetches only when checkUpdate requested the reconnect; other connections leave the show
        // time alone.
        if (mIsWalletReconnected) {
            receiveWalletData();
            mIsWalletReconnected = false;
        }
    }

    private long getRechargeTimeFromWallet() {
        return mEventCenter.queryLastTransactionTime(3);
    }

    private void receiveWalletData() {
        // Runs on the work handler; a logged-out wallet or a non-positive transaction time falls
        // back to the default show time from getShiftedMonthMillis(current, false, 1, 2).
        getWorkHandler().post(()->{
            long rechargeTime = 0;
            if (mEventCenter.hasLogIn()){
                rechargeTime = getRechargeTimeFromWallet();
                Logger.log(TAG, "receiveWalletData, rechargeTime: " + rechargeTime);
            }

            if (rechargeTime > 0) {
                // Stored so the 08:00 check in checkShowCardTimeEnable and isCardShowEffective can
                // read it later.
                mShowCardTime = getShowCardTime(rechargeTime);
                Logger.log(TAG, "receiveWalletData, mShowCardTime: " + mShowCardTime);
                CardMMKV.writeLong("wallet_water_recharge_card_show_time",mShowCardTime);
            } else {
                long current = System.currentTimeMillis();
                mShowCardTime = CalendarUtils.getShiftedMonthMillis(current, false, 1, 2);
                Logger.log(TAG, "receiveWalletData, default mShowCardTime: " + mShowCardTime);
                CardMMKV.writeLong("wallet_water_recharge_card_show_time",mShowCardTime);
            }
        });
    }
}
