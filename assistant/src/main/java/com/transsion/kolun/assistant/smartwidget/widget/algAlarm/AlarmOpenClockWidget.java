/*
 * Shows a smart widget for an alarm whose trigger time fell within the past hour, with an action
 * that enables that alarm through AlarmListenerRegistry. refreshCacheAlarmItem runs
 * filterAlarmList over the inherited mAllAlarm, which records the chosen alarm id in
 * mPredictAlarmId; getDisplayAlarm and shouldDisplay look that id up again. User actions arrive
 * through onOperationHandle, which plays remote animations and, three seconds later, runs
 * setAlarmRenderRunable to enable the alarm. Handled alarm ids go into mTipAlarm so later
 * filtering skips them until they leave the one-hour window.
 */
package com.transsion.kolun.assistant.smartwidget.widget.algAlarm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SmartRemoteWidgetClient;
import com.transsion.remote.common.RemoteAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;
import unnamed.AlarmListenerRegistry;
import unnamed.TrackerManager;
import unnamed.AlarmInfo;
import unnamed.AppSettingsTrackEvent;
import unnamed.TaskScheduler;

public class AlarmOpenClockWidget extends AlarmClockWidget {
    private final static String TAG = "AlarmOpenClockWidget";
    /**
     * Alarms currently noticed; refreshCacheAlarmItem replaces its contents as a whole and
     * synchronizes on it while doing so.
     */
    private final List<AlarmInfo> mNoticeAlarInfoList = new CopyOnWriteArrayList<>();
    /**
     * Ids of alarms already clicked or enabled through this widget. filterAlarmList skips them
     * while they are inside the window and drops them once they leave it, so the same alarm can be
     * offered again on a later trigger.
     */
    private final List<Long> mTipAlarm = new CopyOnWriteArrayList<>();
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. It serves as both the look-back window
     * and the auto-disappear time, and half of it (30 minutes) is used for the out display.
     */
    private final static Long DISAPPEAR_INTERVAL_TIME = 60 * 60 * 1000L;
    /**
     * Stays -1 until filterAlarmList first finds a qualifying alarm, and is not reset when none
     * qualifies.
     */
    private long mPredictAlarmId = -1L;
    /**
     * Time format seen at the last full refresh; a change forces a redraw even when the alarm list
     * is unchanged.
     */
    private String mCurrentTimeFormat;
    /**
     * Captured at the start of each onOperationHandle call and read later by the delayed tasks and
     * by setAlarmRenderRunable.
     */
    private AlarmInfo mRenderAlarmInfo;

    public AlarmOpenClockWidget(Context context, Handler workHandler) {
        super(context, 12, WidgetPriority.PRIORITY_WIDGET_SMART_OPEN, workHandler);
        Logger.debug(TAG, "AlarmOpenClockWidget init!!!");
    }

    // Keeps enabled alarms that went off within the last hour and have not been handled yet.
    private List<AlarmInfo> filterAlarmList(List<AlarmInfo> allAlarmList) {
        List<AlarmInfo> alarmList = new ArrayList<>();
        long now = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        if (allAlarmList != null && allAlarmList.size() != 0) {
            for (AlarmInfo alarmInfo : allAlarmList) {
                if (alarmInfo.isDisabled) {
                    continue;
                }
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTimeInMillis(alarmInfo.triggerTime);
                // Dropping milliseconds means a trigger at 10:00:00.500 is compared as
                // 10:00:00.000.
                tempCalendar.set(Calendar.MILLISECOND, 0);
                long calendarTime = tempCalendar.getTimeInMillis();
                Logger.debug(TAG, "mTipAlarm" + mTipAlarm + ", calendarTime:" + calendarTime +
                        " " + (now + DISAPPEAR_INTERVAL_TIME));
                // Alarms with triggerTime -1 are never offered.
                if (!isAlgOpenAlarmClock(alarmInfo)) {
                    continue;
                }
                // The window is [trigger, trigger + 1h]. With a trigger at 10:00, now = 10:30
                // passes, while now = 11:00:01 or 09:59 fails.
                if (((calendarTime + DISAPPEAR_INTERVAL_TIME) >= now) && calendarTime <= now) {
                    if (mTipAlarm.contains((long) alarmInfo.id)) {
                        continue;
                    }
                    // When several alarms qualify, the last one in list order becomes the
                    // displayed alarm.
                    mPredictAlarmId = alarmInfo.id;
                    alarmList.add(alarmInfo);
                    continue;
                }
                // The alarm is outside the window, either in the future or more than an hour old,
                // so its handled mark is forgotten.
                mTipAlarm.remove(Long.valueOf(alarmInfo.id));
            }
            Logger.debug(TAG, "filterAlarmList result :" + alarmList);
        }
        return alarmList;
    }

    private boolean isAlgOpenAlarmClock(AlarmInfo alarmInfo) {
        return alarmInfo.triggerTime != -1L;
    }

    @Override
    public AlarmInfo getDisplayAlarm() {
        // The chosen id is looked up in the full list, so an alarm later removed from mAllAlarm
        // yields null even if it was chosen earlier.
        AlarmInfo displayAlarm = findAlarmById(mAllAlarm, mPredictAlarmId);
        if (displayAlarm == null) {
            return null;
        }
        Logger.debug(TAG, "displayAlarmId:" + displayAlarm.id);
        return displayAlarm;
    }

    @Override
    public AlarmInfo getOutDisplayAlarm() {
        // The out display disappears after 30 minutes instead of the hour used by
        // refreshCacheAlarmItem.
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME / 2L);
        return getDisplayAlarm();
    }

    @Override
    public boolean isEnable() {
        // The stored switch counts as true when it has never been written.
        return mIsEnable &&
                WidgetMMKV.readBoolean("appwidget-key-open-alarm", true);
    }

    @Override
    public void onOperationHandle(String action, Bundle eventInfo) {
        // Read before branching, so every action and the delayed tasks it posts use the same
        // alarm.
        mRenderAlarmInfo = getDisplayAlarm();
        if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM")) {
            Logger.debug(TAG, "onOperationHandle alarmId = " + eventInfo.getLong("alarmId", -1L) + " , mRenderAlarmInfo = " + mRenderAlarmInfo);
            // The button container animates first, for 136 ms.
            final RemoteAnimator remoteAnimator = new RemoteAnimator(RemoteAnimator.PLAY_TYPE_TOGETHER);
            remoteAnimator.addAnim(R.id.btnDisableClock_ff_container, R.anim.anim_btn);
            remoteAnimator.setPageName(String.valueOf(getWidgetType()));
            remoteAnimator.setDuring(136);
            remoteAnimator.setPackageName(mContext.getPackageName());
            TaskScheduler.getInstance().schedule(() -> {
                SmartRemoteWidgetClient.getInstance().applyRemoteAnimator(remoteAnimator, mRender.onButtonDisappear());
            }, null, 0L);

            // Delayed by 136 ms, the length of the button animation, so the inner click animation
            // starts right after it; it returns early if no alarm was displayed.
            TaskScheduler.getInstance().schedule(() -> {
                if (mRenderAlarmInfo == null) {
                    return;
                }
                RemoteAnimator remoteAnimatorInner = new RemoteAnimator(RemoteAnimator.PLAY_TYPE_TOGETHER);
                remoteAnimatorInner.addAnim(R.id.closeAlarm_img, R.anim.alarm_clock_img_inner_anim);
                remoteAnimatorInner.addAnim(R.id.closeAlarm_img_temp, R.anim.alarm_clock_img_inner_anim);
                remoteAnimatorInner.addAnim(R.id.closeAlarm_text, R.anim.tv_anim);
                remoteAnimatorInner.addAnim(R.id.closeAlarm_text_temp, R.anim.tv_anim);
                remoteAnimatorInner.setPageName(String.valueOf(mWidgetType));
                remoteAnimatorInner.setDuring(500);
                remoteAnimatorInner.setPackageName(mContext.getPackageName());
                SmartRemoteWidgetClient.getInstance().applyRemoteAnimator(remoteAnimatorInner,
                        mRender.onAlarmClicked(mRenderAlarmInfo, this, mWorkHandler));
            }, null, 136L);

            // Cancelling any pending run leaves a single enable, three seconds after the latest
            // tap.
            if (mWorkHandler.hasCallbacks(setAlarmRenderRunable)) {
                mWorkHandler.removeCallbacks(setAlarmRenderRunable);
            }
            mWorkHandler.postDelayed(setAlarmRenderRunable, 3000L);
            setOpenAlarmTracking(eventInfo);
        } else if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_OUT_ALARM")) {
            // The out action only flags the out render and schedules the same delayed enable,
            // without animations or tracking.
            mOutRender.setOutAlarmOpenStatus(true);
            if (mWorkHandler.hasCallbacks(setAlarmRenderRunable)) {
                mWorkHandler.removeCallbacks(setAlarmRenderRunable);
            }
            mWorkHandler.postDelayed(setAlarmRenderRunable, 3000L);
        } else if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK") ||
                TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_OUT_CLICK")) {
            // There is nothing to open when no alarm is displayed.
            if (mRenderAlarmInfo == null) {
                return;
            }
            // Marking the id as handled lets the next filter pass drop it.
            mTipAlarm.add((long) mRenderAlarmInfo.id);
            Logger.info(TAG, "startAlarmActivity ");
            startAlarmActivity();
            // A pending enable run will refresh anyway, so the method returns here, and tracking
            // is not sent in that case.
            if (mWorkHandler.hasCallbacks(setAlarmRenderRunable)) {
                return;
            }
            postRefresh();
            setToAlarmAppTracking(eventInfo);
        }
    }

    private void setOpenAlarmTracking(Bundle eventInfo) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_OpenClock_Open_cl");
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackEvent(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "Hot-btn-open", eventInfo);
    }

    private void setToAlarmAppTracking(Bundle eventInfo) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_OpenClock_cl");
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackEvent(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", eventInfo);
    }

    /**
     * Runs three seconds after an enable action: it enables the captured alarm, marks it handled
     * and refreshes. If mRenderAlarmInfo is null, the resulting exception is caught and printed,
     * so nothing is enabled or refreshed.
     */
    private final Runnable setAlarmRenderRunable = () -> {
        try {
            Logger.debug(TAG, "setAlarmRenderRunable hour：" + mRenderAlarmInfo.hour + ", minutes: " + mRenderAlarmInfo.minute);
            updateAlarmState(mRenderAlarmInfo, true);
            mTipAlarm.add(
                    (long) mRenderAlarmInfo.id);
            postRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        // This widget supplies no always-on-display renderer.
        return null;
    }

    /**
     * Synchronized on the widget, so enable calls from different threads run one at a time.
     */
    private synchronized void updateAlarmState(AlarmInfo alarm, boolean enabled) {
        AlarmListenerRegistry.getInstance(mContext.getApplicationContext())
                .setAlarmEnabled(alarm.id, enabled);
    }

    @Override
    public void refreshCacheAlarmItem() {
        // Filtering runs outside the lock and also updates mPredictAlarmId as a side effect.
        List<AlarmInfo> needNotices = filterAlarmList(mAllAlarm);
        synchronized (mNoticeAlarInfoList) {
            String timeNotices = AlarmClockWidget.currentTimeFormat(mContext);
            Logger.debug(TAG, "needNotices:" + needNotices + ", mNoticeAlarmList:" + mNoticeAlarInfoList);
            // Skips when both the alarm set and the time format are unchanged, which avoids a
            // redundant redraw.
            if (CommonUtil.isSameList(needNotices, mNoticeAlarInfoList) && TextUtils.equals(mCurrentTimeFormat, timeNotices)) {
                Logger.info(TAG, "updateAllAlarms skip isSameList");
                return;
            }
            mNoticeAlarInfoList.clear();
            // Stored before branching, so an empty result also counts as seen for the next
            // comparison.
            mCurrentTimeFormat = timeNotices;
            Logger.info(TAG, "refreshCacheAlarmItem needNotices size " + needNotices.size());
            if (needNotices.size() > 0) {
                mNoticeAlarInfoList.addAll(needNotices);
                // Shows the widget only if the chosen id is among the noticed alarms; otherwise
                // the list is kept but nothing is displayed.
                if (mNoticeAlarInfoList.stream().noneMatch(alarm -> alarm.id == mPredictAlarmId)) {
                    Logger.debug(TAG, "This id alarm has been deleted:" + mPredictAlarmId);
                    return;
                }
                Logger.debug(TAG, "display open alarm");
                displayTop();
                sendWidgetToSecondary("updateWidget", this);
                // Hides the widget after an hour, matching the filter window.
                setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
            } else {
                // With no alarm left, the widget is removed here and a delete is sent to the
                // secondary display.
                disappear();
                sendWidgetToSecondary("deleteWidget", this);
            }
        }
    }

    @Override
    public boolean shouldDisplay() {
        // Requires both a noticed alarm and the chosen id still being present in mAllAlarm.
        return mNoticeAlarInfoList.size() > 0 && getDisplayAlarm() != null;
    }
}
