/*
 * Keeps loan records and their cards in two maps keyed by loan id, both guarded by the lock on
 * mLoanCards. start queues loadLoans on the card set's work handler. loadLoans rebuilds both maps
 * from the store, shows the cards that need activating and then notifies the card set. Time events
 * from the event bus reach a snapshot of the cards. The repayment counts and sub-priorities read a
 * snapshot of the records, so no caller iterates the live maps.
 */
package com.transsion.kolun.assistant.card.loan;

import android.app.Application;

import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoanInfo;
import unnamed.Logger;
import unnamed.PluginRegistry;

/**
 * Keeps one LoanCard per row of the loans table (read and written through the PluginRegistry
 * store), shows the cards whose repayment falls in the display window and passes time events on to
 * them.
 */
public class LoanController implements IEventDispatcher {
    private static final String TAG = "LoanController";
    private static final long MILLIS_PER_DAY = 86400000L;

    private final Application mApplication;
    private final LoanCardSet mCardSet;
    private final PluginRegistry mLoanStore;
    /**
     * Both maps keep insertion order, which follows the store's list. mLoanInfos holds the same
     * ids and is also guarded by this map's lock.
     */
    private final Map<Integer, LoanCard> mLoanCards = new LinkedHashMap<>();
    private final Map<Integer, LoanInfo> mLoanInfos = new LinkedHashMap<>();

    public LoanController(Application application, LoanCardSet cardSet, PluginRegistry loanStore) {
        mApplication = application;
        mCardSet = cardSet;
        mLoanStore = loanStore;
    }

    /**
     * Local midnight at the start of the day that holds timeMillis.
     */
    public static long get0MillsByTimeMillis(long timeMillis) {
        // Uses the default time zone: 14:30:05.250 local time becomes 00:00:00.000 of the same
        // day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Local midnight at the end (24:00) of the day that holds timeMillis.
     */
    public static long get24MillsByTimeMillis(long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(get0MillsByTimeMillis(timeMillis));
        // Adding a calendar day instead of a fixed number of milliseconds lands on the next
        // midnight, even on a day that daylight saving makes 23 or 25 hours long.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public void start() {
        // Loading runs on the work handler's thread, so start returns before any card exists.
        mCardSet.getWorkHandler().post(this::loadLoans);
    }

    public void stop() {
        // Dismisses every card before clearing but leaves the store untouched, so a later start
        // reloads the same rows.
        synchronized (mLoanCards) {
            for (LoanCard card : mLoanCards.values()) {
                card.dismiss();
            }
            mLoanCards.clear();
            mLoanInfos.clear();
        }
    }

    private void loadLoans() {
        // A null store or a null list leaves both maps empty, and the card set is still notified
        // below.
        final List<LoanInfo> loans = mLoanStore == null ? null : mLoanStore.getRegistered(mApplication);
        final List<LoanCard> toShow = new ArrayList<>();
        synchronized (mLoanCards) {
            mLoanCards.clear();
            mLoanInfos.clear();
            if (loans != null) {
                for (LoanInfo loanInfo : loans) {
                    // A duplicate id replaces the earlier record and card but keeps the earlier
                    // insertion position.
                    mLoanInfos.put(loanInfo.getId(), loanInfo);
                    mLoanCards.put(loanInfo.getId(), new LoanCard(mCardSet, loanInfo));
                }
            }
            for (LoanCard card : mLoanCards.values()) {
                if (card.needActive()) {
                    toShow.add(card);
                }
            }
        }
        Logger.info(TAG, "loadLoans: " + mLoanCards.size() + " loans, " + toShow.size() + " to show");
        // Cards are shown after the lock is released, so the lock is not held while show runs.
        for (LoanCard card : toShow) {
            card.show();
        }
        mCardSet.onLoanInfoChange();
    }

    public int getLoanInfoSiz() {
        synchronized (mLoanCards) {
            return mLoanCards.size();
        }
    }

    /**
     * Lets every card recompute its repayment interval after the day changed.
     */
    public void onCardInfoChange() {
        // Runs the same per-card step as a TimeChangedEvent, without notifying the card set.
        for (LoanCard card : getCards()) {
            card.onTimeChanged();
        }
    }

    public int getTodayRepaymentSize() {
        return getRepaymentSizeOfDay(0);
    }

    public int getTomorrowRepaymentSize() {
        return getRepaymentSizeOfDay(1);
    }

    /**
     * Counts the loans not yet cleared whose repayment falls on the day dayDiff days from today.
     */
    private int getRepaymentSizeOfDay(int dayDiff) {
        final Calendar calendar = Calendar.getInstance();
        // This is the start of the target day: with dayDiff 1 at 23:00 it is the coming midnight,
        // and Calendar.add keeps it a midnight across daylight saving changes.
        calendar.setTimeInMillis(get0MillsByTimeMillis(System.currentTimeMillis()));
        calendar.add(Calendar.DATE, dayDiff);
        final long dayStart = calendar.getTimeInMillis();
        int size = 0;
        for (LoanInfo loanInfo : getLoans()) {
            // A clear status of "T" excludes the loan; any other status, null included, counts.
            // Both sides are compared as day starts, so any time on that day matches.
            if (!"T".equals(loanInfo.getClearStatus())
                    && get0MillsByTimeMillis(loanInfo.getRepaymentDate()) == dayStart) {
                size++;
            }
        }
        return size;
    }

    /**
     * The earliest repayment gets the highest sub-priority: with three loans, the first due gets
     * 3 and the last 1. An unknown loan gets 0.
     */
    public int getSubPriorityByRepaymentDate(int loanId) {
        final List<LoanInfo> loans = getLoans();
        // Sorts a snapshot, so the stored order is unchanged; the sort is stable, so equal dates
        // keep insertion order. Example: with dates A < B < C, loan B sits at index 1, giving 3 -
        // 1 = 2.
        loans.sort(Comparator.comparingLong(LoanInfo::getRepaymentDate));
        for (int i = 0; i < loans.size(); i++) {
            if (loans.get(i).getId() == loanId) {
                return loans.size() - i;
            }
        }
        return 0;
    }

    public void deleteCard(LoanInfo loanInfo) {
        synchronized (mLoanCards) {
            mLoanCards.remove(loanInfo.getId());
            mLoanInfos.remove(loanInfo.getId());
        }
        // Only the local entries are removed under the lock; the store call runs outside it.
        mLoanStore.destroyAll(mApplication, loanInfo);
    }

    public void updateCard(LoanInfo loanInfo) {
        // The local maps keep the old record until the next loadLoans.
        mLoanStore.initOne(mApplication, loanInfo);
    }

    @Override
    public void onEventReceived(EventBus.Event event) {
        if (event instanceof TimeTickEvent) {
            for (LoanCard card : getCards()) {
                card.onTimeTick();
            }
        } else if (event instanceof TimeChangedEvent) {
            for (LoanCard card : getCards()) {
                card.onTimeChanged();
            }
            // The card set hears of the change after every card has recomputed.
            mCardSet.onTimeChanged();
        }
    }

    private List<LoanCard> getCards() {
        synchronized (mLoanCards) {
            // Copies under the lock so callers can iterate outside it while the maps change.
            return new ArrayList<>(mLoanCards.values());
        }
    }

    private List<LoanInfo> getLoans() {
        synchronized (mLoanCards) {
            return new ArrayList<>(mLoanInfos.values());
        }
    }
}
