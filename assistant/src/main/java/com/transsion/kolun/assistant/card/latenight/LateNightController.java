/*
 * Decides when a late-night reminder card should show. A SleepEvent sets a bedtime, and the card
 * is wanted only during the half hour that starts 30 minutes after it, while the home POI query
 * reported home within the last 15 minutes and PhoneStatus reports an unlock over 30 seconds.
 * onEventReceived routes events to the onBusEvent overloads; sleep updates run on the background
 * handler and the rest on the work pool. A self-rescheduling runnable on the background handler
 * turns time ticks on inside the window and off outside it, then re-posts itself for the next
 * boundary. onCardEnable starts that loop and onCardDisable cancels it.
 */
package com.transsion.kolun.assistant.card.latenight;

import android.content.Context;
import android.os.Handler;

import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.assistant.common.components.event.DebugEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickStateEvent;

import java.util.Calendar;

import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.Logger;
import unnamed.PoiAlgorithm;
import unnamed.PoiHelper;
import unnamed.ServiceHub;

public class LateNightController implements IEventDispatcher {
    private static final String TAG = "LateNightController";
    public static final String LATE_NIGHT_CARD = "LateNightCard";
    /**
     * Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this returns local
     * midnight of the day containing timeMillis, in the default time zone.
     */
    private static long get0MillsByTimeMills(long timeMillis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeMillis);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }
    private final Context mContext;
    private final LateNightCard mLateNightCard;
    private final SleepSchedule mSleepSchedule;
    /**
     * Set by updateContent to one of two reminder strings and read back through getContentResId.
     */
    public int mContentResId;
    private PoiAlgorithm mAlgorithmInterface;

    /**
     * Holds the current bedtime and wake time as absolute epoch millis, and drives the runnable
     * that keeps re-checking them on the background handler.
     */
    public class SleepSchedule {
        /**
         * With this sentinel, isInTimeRange returns false and the runnable stops rescheduling
         * itself.
         */
        private static final long DEFAULT_SLEEP_MILLIS = -1;
        /**
         * Thirty minutes; twice this value, sleep + 60 min, is where the isInTimeRange window
         * ends.
         */
        private static final long KEEP_REMIND_TIME = 1800000;
        private final Runnable timeRangeCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (isInTimeRange(System.currentTimeMillis())) {
                    long millisToWake = mWakeTimeMillis - System.currentTimeMillis();
                    Logger.log(TAG, " trcr in " + millisToWake);
                    EventBus.getDefault().post(new TimeTickStateEvent("LateNightCard", true));
                    CardThreadHelper.getWorkThreadPool().execute(mLateNightCard::toggleActiveStatus);
                    // Example: bedtime 23:00 and wake 07:00. A run at 23:30 is in range, so the
                    // next run is 7.5 h later at 07:00, which falls outside the window.
                    if (millisToWake > 0) {
                        CardThreadHelper.getBgHandler().removeCallbacks(timeRangeCheckRunnable);
                        CardThreadHelper.getBgHandler().postDelayed(timeRangeCheckRunnable, millisToWake);
                        return;
                    }
                    return;
                }
                Logger.log(TAG, " trcr not in ");
                EventBus.getDefault().post(new TimeTickStateEvent("LateNightCard", false));
                // With no schedule (-1), nothing is re-posted and the loop stays idle until a new
                // schedule, time change or enable posts it again.
                if (mSleepMillis > 0) {
                    long nowMillis = System.currentTimeMillis();
                    long delay = 60000;
                    // Once the current night's window has passed, both times move forward by whole
                    // days. Example: window end 00:00 and now 07:00, so days = 1 + 7h/24h = 1 and
                    // bedtime becomes 23:00 the next night.
                    long windowEndMillis = mSleepMillis + 2 * KEEP_REMIND_TIME;
                    if (nowMillis >= windowEndMillis) {
                        long days = 1 + (nowMillis - windowEndMillis) / 86400000;
                        mSleepMillis += days * 86400000;
                        mWakeTimeMillis += days * 86400000;
                    }
                    // Before bedtime, the next run is at bedtime. Between bedtime and the window
                    // start, delay stays at 60000, so the check polls every minute until the
                    // window opens.
                    if (nowMillis < mSleepMillis) {
                        delay = mSleepMillis - nowMillis;
                    }
                    Logger.log(TAG, " trcr not in delay " + delay + ", " + mSleepMillis);
                    if (delay > 0) {
                        CardThreadHelper.getBgHandler().removeCallbacks(timeRangeCheckRunnable);
                        CardThreadHelper.getBgHandler().postDelayed(timeRangeCheckRunnable, delay);
                    }
                }
            }
        };
        private long mSleepMillis;
        private long mWakeTimeMillis;

        // Values up to one day are offsets from today's midnight; larger values are absolute times.
        private void parseRealMillis(long sleepMillis, long wakeTimeMillis) {
            if (sleepMillis <= 86400000 || wakeTimeMillis <= 86400000) {
                long currentTimeMillis = System.currentTimeMillis();
                long dayStartMillis = get0MillsByTimeMills(currentTimeMillis);
                this.mSleepMillis = sleepMillis + dayStartMillis;
                // An update arriving at 23:40 for a 23:00 bedtime targets the next night. Wake
                // then gets 1 + 40h/24h = 2 days added, landing on the morning after that bedtime.
                if (this.mSleepMillis < currentTimeMillis) {
                    this.mSleepMillis += 86400000;
                }
                this.mWakeTimeMillis = dayStartMillis + wakeTimeMillis;
                if (this.mWakeTimeMillis < this.mSleepMillis) {
                    this.mWakeTimeMillis += (1 + ((this.mSleepMillis - this.mWakeTimeMillis) / 86400000)) * 86400000;
                    return;
                }
                return;
            }
            this.mSleepMillis = sleepMillis;
            this.mWakeTimeMillis = wakeTimeMillis;
        }

        /**
         * Clearing resets only mSleepMillis. An already queued runnable will find itself out of
         * range, turn ticks off and not re-post.
         */
        private void updateSleepRange(long sleepMillis, long wakeMillis) {
            if (sleepMillis == -1 || wakeMillis == -1) {
                this.mSleepMillis = DEFAULT_SLEEP_MILLIS;
                return;
            }
            parseRealMillis(sleepMillis, wakeMillis);
            // Removing before posting keeps a single copy of the runnable queued.
            CardThreadHelper.getBgHandler().removeCallbacks(this.timeRangeCheckRunnable);
            CardThreadHelper.getBgHandler().post(this.timeRangeCheckRunnable);
        }

        /**
         * Returns false when the POI service was not found at construction or the query yields no
         * result. Otherwise it needs a home result that is under 15 minutes (900000 ms) old.
         */
        public boolean isAtHome(long currentMillis) {
            PoiHelper.Result poiInfo;
            if (mAlgorithmInterface != null) {
                poiInfo = mAlgorithmInterface.getPoiInfo(PoiHelper.createQuery("poi_home", 100.0d));
            } else {
                Logger.log(TAG, "mAlgorithmInterface is null!");
                poiInfo = null;
            }
            if (poiInfo == null) {
                Logger.log(TAG, "poiInfo is null!");
                return false;
            }
            long decisionTime = poiInfo.getDecisionTime();
            boolean isHome = poiInfo.isHome();
            Logger.log(TAG, "isAtHome decisionTime " + decisionTime + " isHome " + isHome + " currentMillis " + currentMillis + "offset " + ((currentMillis - decisionTime) / 60000));
            // Example: decision at 23:20 gives true at 23:34, since 23:35 is later, but false at
            // 23:36.
            return decisionTime + 900000 > currentMillis && isHome;
        }

        /**
         * The window is half-open, [sleep + 30 min, sleep + 60 min). For a 23:00 bedtime that is
         * 23:30 inclusive to 00:00 exclusive.
         */
        public boolean isInTimeRange(long currentMillis) {
            int inRange = 0;
            if (((long) -1) == this.mSleepMillis) {
                return false;
            }
            long startTime = this.mSleepMillis + 1800000;
            long endTime = startTime + 1800000;
            Logger.log(TAG, "startTime " + startTime + " endTime " + endTime + " currentMillis " + currentMillis);
            Logger.log(TAG, "time range startTime <= currentMillis : " + (startTime <= currentMillis) + ", currentMillis < endTime : " + (currentMillis < endTime));
            if (startTime <= currentMillis && currentMillis < endTime) {
                inRange = 1;
            }
            return inRange != 0;
        }

        public boolean isPhoneActive() {
            boolean isPhoneUnlockOver30s = PhoneStatus.getInstance().isPhoneUnlockOver30s();
            Logger.log(TAG, "phoneActive " + isPhoneUnlockOver30s + " time " + System.currentTimeMillis());
            return isPhoneUnlockOver30s;
        }

        public String printSleepSchedule() {
            // Reads the outer controller's mSleepSchedule, which is this same instance.
            return "after calculate, sleep : " + LateNightController.this.mSleepSchedule.mSleepMillis + ", wake : " + LateNightController.this.mSleepSchedule.mWakeTimeMillis;
        }

        private SleepSchedule() {
        }
    }

    public LateNightController(Context context, LateNightCard lateNightCard) {
        this.mContext = context;
        this.mLateNightCard = lateNightCard;
        this.mSleepSchedule = new SleepSchedule();
        // The looked-up service may be null; isAtHome checks for that on each call.
        this.mAlgorithmInterface = ServiceHub.getInstance().getService(PoiAlgorithm.class);
    }

    private void handleSleepScheduleChanged(long sleepMillis, long wakeMillis) {
        // Runs on the background handler, the same one that runs timeRangeCheckRunnable, so a
        // schedule update and a range check never interleave.
        this.mSleepSchedule.updateSleepRange(sleepMillis, wakeMillis);
        Logger.log(TAG, "after calculate : " + this.mSleepSchedule.printSleepSchedule());
    }

    private void handleTimeChanged() {
        this.mLateNightCard.toggleActiveStatus();
    }

    private void handleTimeTick() {
        this.mLateNightCard.toggleActiveStatus();
    }

    private Context getApplication() {
        return this.mContext;
    }

    public boolean needShowLateNightCard() {
        boolean active = false;
        long currentTimeMillis = System.currentTimeMillis();
        // The && short-circuits, so the POI query and phone status are consulted only inside the
        // time window.
        if (this.mSleepSchedule.isInTimeRange(currentTimeMillis) && this.mSleepSchedule.isAtHome(currentTimeMillis)
                && this.mSleepSchedule.isPhoneActive()) {
            active = true;
        }
        Logger.log(TAG, "needShowLateNightCard active " + active);
        return active;
    }

    public void handleUnconditionallyEvent(boolean enable) {
        // Only a disable flag triggers re-evaluation; an enable flag does nothing here.
        if (!enable) {
            this.mLateNightCard.toggleActiveStatus();
        }
    }

    public final void onBusEvent(TimeTickEvent timeTickEvent) {
        // Each tick is handled on the work pool; ticks are switched on and off by the
        // TimeTickStateEvent posts from the runnable.
        CardThreadHelper.getWorkThreadPool().execute(() -> handleTimeTick());
    }

    public void onCardActive() {
        Logger.log(TAG, "card active");
        AnalyticsManager.getInstance().getService(CardClickEvent.class).report("sa_sleep_create");
        Logger.log(TAG, "active : " + this.mSleepSchedule.mSleepMillis + ", wake : " + this.mSleepSchedule.mWakeTimeMillis + " currentMillis " + System.currentTimeMillis());
        // This runs before onCardTrigger, so mContentResId is already set when the card is
        // triggered.
        updateContent();
        this.mLateNightCard.onCardTrigger();
    }

    public void onCardDisable() {
        // Stops the check loop and turns ticks off; the stored schedule is kept for a later
        // onCardEnable.
        CardThreadHelper.getBgHandler().removeCallbacks(this.mSleepSchedule.timeRangeCheckRunnable);
        EventBus.getDefault().post(new TimeTickStateEvent("LateNightCard", false));
    }

    public void onCardEnable() {
        CardThreadHelper.getBgHandler().removeCallbacks(this.mSleepSchedule.timeRangeCheckRunnable);
        // After one second the runnable evaluates the window and schedules its own next run.
        CardThreadHelper.getBgHandler().postDelayed(this.mSleepSchedule.timeRangeCheckRunnable, 1000);
    }

    @Override
    public void onEventReceived(EventBus.Event event) {
        if (event instanceof TimeTickEvent) {
            onBusEvent((TimeTickEvent) event);
        }
        if (event instanceof TimeChangedEvent) {
            onBusEvent((TimeChangedEvent) event);
        }
        if (event instanceof SleepEvent) {
            onBusEvent((SleepEvent) event);
        }
        if (event instanceof DebugEvent) {
            onBusEvent((DebugEvent) event);
        }
    }

    public boolean onInactive() {
        long currentTimeMillis = System.currentTimeMillis();
        // Only the time window decides this, not the home or phone checks, so the card stays
        // active until the window closes.
        boolean isInTimeRange = this.mSleepSchedule.isInTimeRange(currentTimeMillis);
        Logger.log(TAG, "need inactive : " + this.mSleepSchedule.mSleepMillis + ", wake : " + this.mSleepSchedule.mWakeTimeMillis + "currentTime " + currentTimeMillis);
        return !isInTimeRange;
    }

    public void updateContent() {
        // Chooses between the two strings by the parity of the current millisecond.
        this.mContentResId = System.currentTimeMillis() % 2 == 0 ? R.string.late_night_first_remind : R.string.late_night_second_remind;
    }

    public final void onBusEvent(TimeChangedEvent timeChangedEvent) {
        CardThreadHelper.getWorkThreadPool().execute(() -> handleTimeChanged());
        // Stored times are absolute, so after a clock change the runnable is re-run at once to
        // recompute delays from the new current time and roll days forward if needed.
        CardThreadHelper.getBgHandler().removeCallbacks(this.mSleepSchedule.timeRangeCheckRunnable);
        CardThreadHelper.getBgHandler().post(this.mSleepSchedule.timeRangeCheckRunnable);
    }

    public final void onBusEvent(DebugEvent debugEvent) {
        // The debug flag is captured from the event and handled on the work pool.
        CardThreadHelper.getWorkThreadPool().execute(() -> handleUnconditionallyEvent(debugEvent.enable));
    }

    public final void onBusEvent(SleepEvent sleepEvent) {
        if (sleepEvent == null) {
            Logger.log(TAG, "SleepEvent is null");
            return;
        }
        Logger.log(TAG, "onSleepScheduleChangedInDay, sleepTime : " + sleepEvent.userSleepMillis + ", wakeTime : " + sleepEvent.userWakeUpMillis);
        // The sleep and wake values pass unchanged to updateSleepRange, where -1 in either clears
        // the schedule.
        getWorkHandler().post(() -> handleSleepScheduleChanged(sleepEvent.userSleepMillis, sleepEvent.userWakeUpMillis));
    }

    public int getContentResId() {
        return this.mContentResId;
    }

    public Handler getWorkHandler() {
        // Returns the same background handler that runs the range-check loop.
        return CardThreadHelper.getBgHandler();
    }
}
