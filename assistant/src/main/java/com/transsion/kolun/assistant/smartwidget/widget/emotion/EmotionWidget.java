/*
 * Decides from the user's unlock timing when to pop up the emotion widget, then shows it for a
 * limited time. Unlock events feed unLockSystem: a UserPresentEvent on a phone with a lock, or a
 * ScreenOnEvent on a phone without one. unLockSystem keeps up to three same-day unlock times and
 * calls displayEmotion in two cases: on the first unlock inside the 16–17 o'clock or 20 o'clock
 * hour, or after three unlocks within fifteen seconds. displayEmotion shows the widget three
 * seconds later on the main handler, and that show schedules a disappear thirty seconds later on
 * the work handler. Screen off hides the widget and cancels both pending runnables, and
 * mood-switch clicks step the render to another emotion.
 */
package com.transsion.kolun.assistant.smartwidget.widget.emotion;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOnEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.smartwidget.bean.UserPresentInfo;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AlarmTimeUtil;
import unnamed.AppSettingsTrackEvent;
import unnamed.EmotionRender;
import unnamed.Logger;
import unnamed.TrackerManager;

public class EmotionWidget extends BaseWidget {

    private static final String TAG = "EmotionWidget";
    /**
     * Built from the context's main looper; only the delayed show runs on it.
     */
    private final Handler mMainHandler;
    /**
     * Supplied by the caller; the layout load and the delayed disappear run on it, not on the main
     * thread.
     */
    private final Handler mWorkHandler;
    private final EmotionRender mRender;
    /**
     * Unlock times of the current day, oldest first, never more than MAX_USER_PRESENT_CACHED once
     * unLockSystem returns; it is emptied on a day change and whenever the widget is shown or
     * hidden through destroyWidget.
     */
    private final List<UserPresentInfo> mUserPresentInfo = new ArrayList<>();
    private boolean mWidgetShow = false;
    /**
     * Emotion index the render shows: it starts from nextIndex(true) and each mood-switch click
     * moves it on with nextIndex(false).
     */
    public int currentIndex;
    /**
     * Newest unlock saved just before the list is emptied, so that a lone unlock in an hour window
     * can still be compared with the unlock before the clear.
     */
    private UserPresentInfo mLastPresentInfo;

    /**
     * Largest gap in milliseconds allowed between the first and third cached unlock for the
     * rapid-unlock trigger.
     */
    private static final long INTERVAL_FIFTEEN_SECONDS = 15 * 1000;
    private static final int HOUR_OF_DAY_16 = 16;
    private static final int HOUR_OF_DAY_17 = 17;
    private static final int HOUR_OF_DAY_20 = 20;
    private static final int MAX_USER_PRESENT_CACHED = 3;

    public EmotionWidget(Context context, Handler handler) {
        super(context, 8, WidgetPriority.PRIORITY_WIDGET_EMOTION);
        mWorkHandler = handler;
        mMainHandler = new Handler(mContext.getMainLooper());
        mRender = new EmotionRender(context);
        currentIndex = mRender.nextIndex(true);

        // The layout JSON is read on the work handler, so the render has no layout until this
        // posted task has run.
        handler.post(() -> {
            final String loadJsonFromAssets = CommonUtil.loadJsonFromAssets(mContext, "layout/emotion_layout.json");
            mRender.loadLayout(loadJsonFromAssets);
        });
    }

    /**
     * Acts only while mIsWidgetDisplay is set; the list is reset before hiding so the next unlock
     * starts a fresh count, with the newest time kept in mLastPresentInfo.
     */
    private void destroyWidget() {
        Logger.debug(TAG, "destroyWidget widgetShow " + mWidgetShow);
        if (mIsWidgetDisplay) {
            resetAllPresentInfo();
            disappear();
        }
    }

    private final Runnable mDisappearRunnable = this::disappear;

    /**
     * Clearing the list right after displayTop stops the unlocks that caused this show from
     * triggering it again. Removing a pending disappear first restarts the thirty-second timer
     * instead of queuing a second hide.
     */
    private final Runnable mDisPlayRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "mDisPlayRunnable run");
            mWidgetShow = true;
            displayTop();
            //clear user present info if showing emotion widget
            resetAllPresentInfo();
            if (mWorkHandler.hasCallbacks(mDisappearRunnable)) {
                mWorkHandler.removeCallbacks(mDisappearRunnable);
            }
            mWorkHandler.postDelayed(mDisappearRunnable, 30 * 1000);
        }
    };

    /**
     * Works as a debounce: each new trigger within three seconds replaces the pending show, so
     * displayTop runs once, three seconds after the last trigger.
     */
    private void displayEmotion() {
        Logger.debug(TAG, "displayEmotion");
        if (mMainHandler.hasCallbacks(mDisPlayRunnable)) {
            mMainHandler.removeCallbacks(mDisPlayRunnable);
        }
        mMainHandler.postDelayed(mDisPlayRunnable, 3 * 1000);
    }

    /**
     * The pending runnables are cancelled after hiding. Otherwise a show queued just before screen
     * off would still pop up, and a stale disappear would fire later.
     */
    private void onScreenOff() {
        //lock system
        destroyWidget();
        if (mWorkHandler.hasCallbacks(mDisappearRunnable)) {
            mWorkHandler.removeCallbacks(mDisappearRunnable);
        }
        if (mMainHandler.hasCallbacks(mDisPlayRunnable)) {
            mMainHandler.removeCallbacks(mDisPlayRunnable);
        }
    }

    private void resetAllPresentInfo() {
        if (mUserPresentInfo.size() > 0) {
            mLastPresentInfo = mUserPresentInfo.get(mUserPresentInfo.size() - 1);
        }
        mUserPresentInfo.clear();
    }

    /**
     * Two times count as the same day exactly when their AlarmTimeUtil day-key strings match.
     */
    private static boolean isSameDay(UserPresentInfo first, UserPresentInfo second) {
        return TextUtils.equals(AlarmTimeUtil.getDayKey(new Date(first.getTime())),
                AlarmTimeUtil.getDayKey(new Date(second.getTime())));
    }

    /**
     * showIndex indexes MOOD_NAMES directly, so it must lie inside that array; the caller passes
     * the index the render has just returned.
     */
    private void setClickTracking(int showIndex, Bundle bundle) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .track("Aitips_Mood_Switch_Click");
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackWithParam("Aitips_Mood_pic", "name",
                        AppSettingsTrackEvent.MOOD_NAMES[showIndex]);
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", bundle);
    }

    private void unLockSystem() {
        final UserPresentInfo userPresentInfo = new UserPresentInfo(System.currentTimeMillis());
        if (mUserPresentInfo.size() > 0) {
            final UserPresentInfo presentInfo = mUserPresentInfo.get(mUserPresentInfo.size() - 1);
            String dayKeyBefore = AlarmTimeUtil.getDayKey(new Date(presentInfo.getTime()));
            String dayKey = AlarmTimeUtil.getDayKey(new Date(userPresentInfo.getTime()));
            // last data is early
            if (!TextUtils.equals(dayKeyBefore, dayKey)) mUserPresentInfo.clear();
        }

        mUserPresentInfo.add(userPresentInfo);
        int size = mUserPresentInfo.size();
        // Only one entry is added per call, so removing a single oldest entry is enough to cap the
        // list at three.
        if (size > MAX_USER_PRESENT_CACHED) {
            mUserPresentInfo.remove(0);
            size = mUserPresentInfo.size();
        }
        Logger.debug(TAG, "userPresentInfo size: " + size);
        if (mLastPresentInfo != null) {
            Logger.debug(TAG, "unLockSystem, last time: " + mLastPresentInfo.getTime());
        }
        int currentHour = AlarmTimeUtil.getHourOfDay(userPresentInfo.getTime());
        // Example: unlocks at 15:58 and 16:03 on the same day give a previous hour of 15, which is
        // below 16, so the widget shows. A further unlock at 16:30 sees a previous hour of 16,
        // skips the show and falls through to the rapid-unlock check.
        if (currentHour == HOUR_OF_DAY_16 || currentHour == HOUR_OF_DAY_17) {
            if (size > 1) {
                UserPresentInfo info = mUserPresentInfo.get(size - 2);
                Logger.debug(TAG, "unLockSystem, hour between 16-17, last time: " + info.getTime());
                int hour = AlarmTimeUtil.getHourOfDay(info.getTime());
                if (hour < HOUR_OF_DAY_16) {
                    displayEmotion();
                    return;
                }
            } else {
                // With only the current entry cached, the comparison uses mLastPresentInfo. If it
                // is null, from another day or from before 16 o'clock, this unlock counts as the
                // first one in the window.
                if (mLastPresentInfo == null || !isSameDay(mLastPresentInfo, userPresentInfo)
                        || AlarmTimeUtil.getHourOfDay(mLastPresentInfo.getTime()) < HOUR_OF_DAY_16) {
                    displayEmotion();
                    return;
                }
            }
        } else if (currentHour == HOUR_OF_DAY_20) {
            if (size > 1) {
                UserPresentInfo info = mUserPresentInfo.get(size - 2);
                Logger.debug(TAG, "unLockSystem, hour of 20, last time: " + info.getTime());
                int hour = AlarmTimeUtil.getHourOfDay(info.getTime());
                if (hour < HOUR_OF_DAY_20) {
                    displayEmotion();
                    return;
                }
            } else {
                if (mLastPresentInfo == null || !isSameDay(mLastPresentInfo, userPresentInfo)
                        || AlarmTimeUtil.getHourOfDay(mLastPresentInfo.getTime()) < HOUR_OF_DAY_20) {
                    displayEmotion();
                    return;
                }
            }
        }

        // Reached when no hour rule fired. Example: unlocks at 10:00:00, 10:00:05 and 10:00:12
        // give an interval of 12000 ms, which is within 15000, so the widget shows.
        if (mUserPresentInfo.size() == MAX_USER_PRESENT_CACHED) {
            UserPresentInfo firstTime = mUserPresentInfo.get(0);// first time
            UserPresentInfo lastTime = mUserPresentInfo.get(mUserPresentInfo.size() - 1);// last time
            long interval = Math.abs(lastTime.getTime() - firstTime.getTime());
            Logger.debug(TAG, "unLockSystem, MAX_USER_PRESENT_CACHED, first time: " + firstTime.getTime() + ", last time: " + lastTime.getTime() + ", interval: " + interval);
            if (interval <= INTERVAL_FIFTEEN_SECONDS) {
                displayEmotion();
            }
        }
    }

    @Override
    public String getDotColor() {
        // The default colour string is filled in lazily and kept in mDotColor, so later calls
        // return the cached value.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#FFE9D0";
        }
        return mDotColor;
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

    @Override
    public boolean isEnable() {
        // The stored preference defaults to true, so the widget stays enabled until that key is
        // written as false.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-emotion", true);
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Claims the three screen and unlock events for this widget; other events go to the base
        // class.
        if (event instanceof UserPresentEvent
                || event instanceof ScreenOffEvent
                || event instanceof ScreenOnEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if (event instanceof UserPresentEvent) {
            // With a lock, the unlock moment is UserPresentEvent; without one, it is screen-on.
            // Each path ignores the other case, so every wake is counted by one path only.
            if (CommonUtil.isPhoneHasLock(mContext)) {
                unLockSystem();
            }
        } else if (event instanceof ScreenOnEvent) {
            // only when the phone has no lock screen
            if (!CommonUtil.isPhoneHasLock(mContext)) {
                //screen on
                unLockSystem();
            }
        } else if (event instanceof ScreenOffEvent) {
            onScreenOff();
        }
    }

    @Override
    public void onOperationHandle(String operationType, Bundle bundle) {
        super.onOperationHandle(operationType, bundle);
        // A mood-switch click moves to the next emotion, refreshes, logs the newly chosen mood,
        // then has the render display it.
        if (TextUtils.equals(operationType, "com.transsion.kolun.assistant.smartwidget.ACTION_MOOD_TRANSFER_CLICK")) {
            currentIndex = mRender.nextIndex(false);
            refresh();
            setClickTracking(currentIndex, bundle);
            mRender.showEmotion(currentIndex);
        }
    }

    @Override
    public IWidgetRender<EmotionWidget> widgetRender(int sizeType) {
        // The same render object is returned for every sizeType.
        return mRender;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public int[] supportSizeTypes() {
        // Size type 0 is the only size this widget offers.
        return new int[]{0};
    }
}
