/*
 * Groups the loan cards under id 8392 and owns the LoanController, which is created and started on
 * enable and stopped on disable. A self-rescheduling runnable on the background handler wakes near
 * each midnight. Once per calendar day it sends today and tomorrow repayment notifications and
 * asks the controller to refresh card info. The last notified day is kept as year*1000+day-of-year
 * in memory and in CardMMKV, loaded in the constructor, so a restart on the same day does not
 * notify again. Card update, delete and sub-priority calls from LoanCard are forwarded to the
 * controller.
 */
package com.transsion.kolun.assistant.card.loan;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.ClientController;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;

import java.util.Calendar;
import java.util.List;

import unnamed.LoanInfo;
import unnamed.Logger;
import unnamed.PluginRegistry;
import unnamed.DataSourceLocator;

public class LoanCardSet extends CardSet {

    private static final int REPAYMENT_TODAY = 1;
    private static final int REPAYMENT_TOMORROW = 2;

    private LoanController mLoanController;

    /**
     * Compared with getTodayMarked so that notifications go out at most once per day.
     */
    private int mLastNotifyDayMarked;

    public LoanCardSet(final Application application, final Card.Callback callback, final Boolean isRemoteOnly) {
        super(application, callback, isRemoteOnly);
        loadLastNotifyDay();
    }

    /**
     * Midnight of the day dayDiff days from now; with 1 it is the next midnight, used as the
     * runnable's wake-up time.
     */
    private long getTimestampByDayDiff(int dayDiff) {
        Calendar cd = Calendar.getInstance();
        cd.add(Calendar.DATE, dayDiff);
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        return cd.getTime().getTime();
    }

    /**
     * For day 45 of a year Y the mark is Y*1000 + 45. Days never exceed 366, so different days
     * give different marks.
     */
    private int getTodayMarked() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return (year * 1000 + day);
    }

    @SuppressLint("StringFormatMatches")
    private void sendNotification(int type, int num) {
        // A zero count or an unknown type sends nothing.
        if (num != 0 && (REPAYMENT_TODAY == type || REPAYMENT_TOMORROW == type)) {
            String summary = null;
            int cardId = getId();
            if (REPAYMENT_TODAY == type) {
                summary = getApplication().getString(R.string.loan_notification, getApplication().getString(R.string.today), String.valueOf(num));
            } else if (REPAYMENT_TOMORROW == type) {
                summary = getApplication().getString(R.string.loan_notification, getApplication().getString(R.string.tomorrow), String.valueOf(num));
                // Tomorrow's notification uses id 8392 + 99 = 8491, so it does not replace
                // today's, which uses 8392.
                cardId += 99;
            }

            sendCardNotification(cardId, null, getApplication().getString(R.string.loan_card_title), summary, "loan", false);
        }
    }

    private Runnable loanCardCheckRunnable = new Runnable() {
        @Override
        public void run() {
            final int loanCardCount = mLoanController.getLoanInfoSiz();
            // With no loans the chain stops without rescheduling; onLoanInfoChange starts it
            // again.
            if (loanCardCount == 0) {
                Logger.info("LoanCardSet", "no data ");
                return;
            }
            final int todayMarked = getTodayMarked();
            int diff = todayMarked - mLastNotifyDayMarked;
            // The delay is measured before the work, aiming the next run at the coming midnight.
            long delay = getTimestampByDayDiff(1) - System.currentTimeMillis();
            // Only a new day triggers notifications and a controller refresh; repeated wake-ups on
            // the same day just reschedule.
            if (diff != 0) {
                checkNotification();
                mLoanController.onCardInfoChange();
            }
            Logger.info("LoanCardSet", "next  delay");
            CardThreadHelper.getBgHandler().postDelayed(loanCardCheckRunnable, delay);
        }
    };

    @Override
    public List<Card> filter(List<Card> oldList, ClientController clientController) {
        return null;
    }

    public void checkNotification() {
        final int todayMarked = getTodayMarked();
        Logger.info("LoanCardSet", "today marked : " + todayMarked);
        // Guarded by the same mark, so onTimeChanged and the runnable cannot notify twice on one
        // day.
        if (mLastNotifyDayMarked != todayMarked) {
            int todayRepaymentSize = mLoanController.getTodayRepaymentSize();
            int tomorrowRepaymentSize = mLoanController.getTomorrowRepaymentSize();
            sendNotification(REPAYMENT_TODAY , todayRepaymentSize);
            sendNotification(REPAYMENT_TOMORROW, tomorrowRepaymentSize);
            mLastNotifyDayMarked = todayMarked;
            // Persisted so that loadLastNotifyDay restores it after a restart.
            CardMMKV.writeInt("loan_cardset_notification_marked", todayMarked);
        }
    }

    @Override
    public boolean onDisable() {
        mLoanController.stop();
        // Removing the runnable ends the daily chain.
        CardThreadHelper.getBgHandler().removeCallbacks(loanCardCheckRunnable);
        return true;
    }

    @Override
    public boolean onEnable() {
        mLoanController = new LoanController(getApplication(), this, DataSourceLocator.getInstance().get(PluginRegistry.class));

        mLoanController.start();

        // Removing the runnable before posting leaves one pending check on re-enable; the first
        // run comes after one second.
        CardThreadHelper.getBgHandler().removeCallbacks(loanCardCheckRunnable);
        CardThreadHelper.getBgHandler().postDelayed(loanCardCheckRunnable, 1000);
        return true;
    }

    private void loadLastNotifyDay() {
        mLastNotifyDayMarked = CardMMKV.readInt("loan_cardset_notification_marked");
    }

    @Override
    public void onEvent(CardBundle intent) {

    }

    public void deleteCard(LoanInfo loanInfo) {
        mLoanController.deleteCard(loanInfo);
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        // The controller receives the events; the set's own onEvent does nothing.
        return mLoanController;
    }

    @Override
    public int getId() {
        return 8392;
    }

    public int getSubPriorityByRepaymentDate(final int loanId) {
        return mLoanController.getSubPriorityByRepaymentDate(loanId);
    }

    @Override
    public Handler getWorkHandler() {
        return CardThreadHelper.getBgHandler();
    }

    public void onLoanInfoChange() {
        // Runs a check at once, which also restarts the chain if it stopped for lack of data.
        CardThreadHelper.getBgHandler().post(loanCardCheckRunnable);
    }

    public void onTimeChanged() {
        checkNotification();
    }

    public void updateCard(LoanInfo loanInfo) {
        mLoanController.updateCard(loanInfo);
    }
}
