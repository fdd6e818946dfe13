/*
 * Decides whether each registered card's time rule covers the current moment and reports the
 * result through notifyEventTrigger. A rule can combine an absolute date range in epoch
 * milliseconds with daily, weekly or monthly windows stored as strings. isTimeMatch chooses which
 * parts apply, and each window check compares a formatted current time with the window ends as
 * strings. Registration in onTriggerChanged reports only a match, while checkAllListeners
 * re-checks every stored trigger and reports either result; onCardShown hands off to refreshAll.
 */
package unnamed;

import android.text.TextUtils;

import com.transsion.kolun.cardtemplate.subscription.SubInfoTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeRulerHelper extends SmartEventRegistry<SubInfoTime>{

    public TimeRulerHelper(RulerCallback callback) {
        super(1, callback);
    }

    /**
     * Reports the current result, true or false, for one card.
     */
    private void onTimeTick(String cardId, SubInfoTime value) {
        boolean isConditionMatch = isTimeMatch(value);
        Logger.log("TimeRulerHelper", "onTimeTick: value =" + value + " isTimeMatch=" + isConditionMatch);
        notifyEventTrigger("TimeRulerHelper", cardId, isConditionMatch);
    }
    
    public void onCardShown() {
        Logger.log("TimeRulerHelper","onCardShownScreenEvent");
        refreshAll();
    }

    /**
     * Returns at once when nothing is registered; otherwise it checks every card's stored rule.
     */
    public void checkAllListeners() {
        if (isEmpty()) {
            return;
        }
        Logger.log("TimeRulerHelper", "onTimeTick: mEventDataMap size =" + triggers.size());
        triggers.forEach((cardId, time) -> onTimeTick(cardId, time));
    }
    

    @Override
    public void onTriggerChanged(String cardId) {
        Logger.log("TimeRulerHelper", "startListenerRuler: cardId =" + cardId);

        // If getTrigger returns null, isTimeMatch gives false and nothing is reported.
        SubInfoTime subInfoTime = getTrigger(cardId);
        Logger.log("TimeRulerHelper", "startListenerRuler: subInfoTime =" + subInfoTime);

        // check time on time ruler register
        boolean conditionMatch = isTimeMatch(subInfoTime);
        // Only a match is reported at registration; a mismatch waits for a later check.
        if (conditionMatch) {
            Logger.log("TimeRulerHelper", "startListenerRuler: time match!!!");
            notifyEventTrigger("TimeRulerHelper", cardId, true);
        }
    }
    
    @Override
    public void onTriggerRemoved(String cardId) {
        // Removal is only logged here.
        Logger.log("TimeRulerHelper", "stopListenerRuler: eventId =" + cardId);
    }


    public final boolean hasDayTimeRange(SubInfoTime subInfoTime) {
        if (subInfoTime == null) {
            return false;
        }
        String startDayTime = subInfoTime.getStartDayTime();
        String endDayTime = subInfoTime.getEndDayTime();
        // A window needs both ends non-empty; a single end counts as no window.
        return !TextUtils.isEmpty(startDayTime) && !TextUtils.isEmpty(endDayTime);
    }

    public final boolean hasDateRange(SubInfoTime subTime) {
        if (subTime == null) {
            return false;
        }
        long startDate = subTime.getStartDate();
        long endDate = subTime.getEndDate();
        // Both bounds must be positive; zero or a negative value means there is no date range.
        return startDate > 0 && endDate > 0;
    }


    public final boolean hasWeekTimeRange(SubInfoTime subInfoTime) {
        if (subInfoTime == null) {
            return false;
        }
        String startWeekTime = subInfoTime.getStartWeekTime();
        String endWeekTime = subInfoTime.getEndWeekTime();
        return !TextUtils.isEmpty(startWeekTime) && !TextUtils.isEmpty(endWeekTime);
    }

    public final boolean hasMonthTimeRange(SubInfoTime subInfoTime) {
        if (subInfoTime == null) {
            return false;
        }
        String startMonthTime = subInfoTime.getStartMonthTime();
        String endMonthTime = subInfoTime.getEndMonthTime();
        return !TextUtils.isEmpty(startMonthTime) && !TextUtils.isEmpty(endMonthTime);
    }


    public final boolean isDayTimeMatch(SubInfoTime mSubTime) {
        if (!hasDayTimeRange(mSubTime)) {
            return false;
        }
        Date mDate = new Date(System.currentTimeMillis());
        // Now formats as, for example, 14_05_09. Fixed-width, zero-padded fields make string order
        // match time order, so the bounds must use the same form; both ends are inclusive, and a
        // window whose start is later than its end never matches.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH_mm_ss", Locale.US);
        String formatTime = timeFormat.format(mDate);
        String startTime = mSubTime.getStartDayTime();
        String endTime = mSubTime.getEndDayTime();
        boolean conditionMatch = false;
        if ((formatTime.compareTo(startTime) >= 0) &&
                (formatTime.compareTo(endTime) <= 0)) {
            conditionMatch = true;
        }
        Logger.log("TimeRulerHelper", "isConditionFourMatch: " +
                conditionMatch);
        return conditionMatch;
    }
    
    public final boolean isDateMatch(SubInfoTime mSubTime) {
        if (!hasDateRange(mSubTime)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long startTime = mSubTime.getStartDate();
        long endTime = mSubTime.getEndDate();
        boolean conditionMatch = false;
        // Inclusive at both ends, compared in epoch milliseconds.
        if (currentTime >= startTime && currentTime <= endTime) {
            conditionMatch = true;
        }
        Logger.log("TimeRulerHelper", "isConditionOneMatch: " +
                conditionMatch);
        return conditionMatch;
    }

    public final boolean isWeekTimeMatch(SubInfoTime mSubTime) {
        if (!hasWeekTimeRange(mSubTime)) {
            return false;
        }
        Date mDate = new Date(System.currentTimeMillis());
        SimpleDateFormat timeFormat = new SimpleDateFormat("_HH_mm_ss", Locale.US);
        // Date.getDay gives 0 for Sunday; mapping it to 7 numbers Monday 1 through Sunday 7, so
        // Sunday at 09:30:00 becomes 7_09_30_00.
        int day = mDate.getDay() == 0 ? 7 : mDate.getDay();
        String formatTime = day + timeFormat.format(mDate);
        String startTime = mSubTime.getStartWeekTime();
        String endTime = mSubTime.getEndWeekTime();
        boolean conditionMatch = false;
        // The single-digit day prefix keeps the strings comparable.
        if ((formatTime.compareTo(startTime) >= 0) &&
                (formatTime.compareTo(endTime) <= 0)) {
            conditionMatch = true;
        }
        Logger.log("TimeRulerHelper", "isConditionThreeMatch: " +
                conditionMatch);
        return conditionMatch;
    }

    public final boolean isMonthTimeMatch(SubInfoTime mSubTime) {
        if (!hasMonthTimeRange(mSubTime)) {
            return false;
        }
        Date mDate = new Date(System.currentTimeMillis());
        // For example, the 5th at 08:00:00 formats as 05_08_00_00.
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd_HH_mm_ss", Locale.US);
        String formatTime = timeFormat.format(mDate);
        
        String startTime = mSubTime.getStartMonthTime();
        // pad a single-digit day so the value lines up with dd_HH_mm_ss
        startTime = startTime.length() == 10 ? "0" + startTime : startTime;
        String endTime = mSubTime.getEndMonthTime();
        // The end bound gets the same padding: 5_23_59_59, ten characters long, becomes
        // 05_23_59_59.
        endTime = endTime.length() == 10 ? "0" + endTime : endTime;
        boolean conditionMatch = false;
        if ((formatTime.compareTo(startTime) >= 0) &&
                (formatTime.compareTo(endTime) <= 0)) {
            conditionMatch = true;
        }
        Logger.log("TimeRulerHelper", "isConditionTwoMatch: " +
                conditionMatch);
        return conditionMatch;
    }

    /**
     * With a date range and any window set, both must hold: a date range plus a daily window
     * matches only on in-range days inside the window. With a date range alone, only the date
     * counts. Without a date range, any one matching window is enough, and a rule with nothing set
     * never matches.
     */
    public final boolean isTimeMatch(SubInfoTime mSubTime) {
        if (hasDateRange(mSubTime)) {
            if (hasMonthTimeRange(mSubTime) || hasWeekTimeRange(mSubTime) || hasDayTimeRange(mSubTime)) {
                // 日期区间+  （ 月时段|| 周时段 || 日时段）
                return isDateMatch(mSubTime) && (isMonthTimeMatch(mSubTime) || isWeekTimeMatch(mSubTime) || isDayTimeMatch(mSubTime));
            } else {
                // 日期区间
                return isDateMatch(mSubTime);
            }
        }
        return isMonthTimeMatch(mSubTime) || isWeekTimeMatch(mSubTime) || isDayTimeMatch(mSubTime);
    }
}
