/*
 * Shows a smart widget for alarms that ring within the next half hour, or whose algorithm tip time
 * passed within the last half hour, and lets the user turn those alarms off from the widget.
 * refreshCacheAlarmItem drives each update: filterAfter30AlarmList selects alarms from the
 * inherited mAllAlarm list, the result is split into the main list and the algorithm-alarm list,
 * and the earliest entry of each becomes the alarm the main and outer renders show. Button actions
 * arrive through onOperationHandle, which plays remote animations and, after a 3 second delay,
 * disables through AlarmController every enabled alarm set to the chosen alarm's time. Alarms
 * turned off here are tracked in memory and, for repeating ones, through a per-alarm MMKV time
 * stamp, so that filterAfter30AlarmList turns them back on during a pass on a later day.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AlarmController;
import unnamed.AlarmInfo;
import unnamed.AlarmTimeUtil;
import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TaskScheduler;
import unnamed.TrackerManager;

public class AlarmCloseClockWidget extends AlarmClockWidget {
    private static final String TAG = "AlarmCloseClockWidget";
    /**
     * Algorithm alarms among the currently shown alarms; rebuilt together with mAlarInfoList in
     * refreshCacheAlarmItem and used only for the outer render pick.
     */
    public final List<AlarmInfo> mAlarInfoListByAlg = new CopyOnWriteArrayList<>();
    /**
     * Ids of alarms this widget disabled; enabled alarms listed here are not shown, and only
     * disabled repeating alarms listed here are re-enabled on a later day.
     */
    private final List<Long> mCloseBySelf = new CopyOnWriteArrayList<>();
    /**
     * Alarm id mapped to a time until which that alarm stays hidden; an entry applies while its
     * time is at or after now, and a normal alarm's entry is dropped once it falls outside its
     * 30-minute window.
     */
    private final Map<Long, Long> mIgnoreAlarm = new HashMap<>();
    private AlarmInfo mRenderAlarmInfo;
    private AlarmInfo mRenderOutAlarmInfo;
    /**
     * Chooses which render alarm setAlarmRenderRunable disables: true after the outer close
     * action, false after the main one.
     */
    private volatile boolean mCloseOutAlarm;
    private static final String ALARM_IGNORE_KEY = "alarm_ignore_key";
    /**
     * Last time format seen; a change forces a rebuild even when the selected alarms are
     * unchanged.
     */
    private String mCurrentTimeFormat;


    public AlarmCloseClockWidget(Context context, Handler workHandler) {
        super(context, 10, WidgetPriority.PRIORITY_WIDGET_ALARM, workHandler);
    }


    /**
     * Returns the alarms to show now, and on the way restores or clears the close state of alarms
     * whose day has passed.
     */
    private List<AlarmInfo> filterAfter30AlarmList() {
        List<AlarmInfo> needNotices = new ArrayList<>();
        if (mAllAlarm == null || mAllAlarm.size() == 0) {
            return needNotices;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(currentTimeMillis);
        synchronized (mAllAlarm) {
            for (AlarmInfo info : mAllAlarm) {
                if (!info.enabled) {
                    // A disabled one-shot alarm is never shown or restored here.
                    if (info.repeatDays == 0) {
                        continue;
                    }
                    long tempTimeInMillis0 = WidgetMMKV.readLong(alarmSaveKey(info.alarmId), -1);
                    if (tempTimeInMillis0 != -1 && !AlarmTimeUtil.isSameDay(tempTimeInMillis0, currentTimeMillis)) {
                        // A repeating alarm this widget disabled on an earlier day is turned back
                        // on; updateAlarmState then writes today's time stamp again, so the key
                        // ends up holding today rather than -1, and the alarm is only considered
                        // from the next pass on.
                        if (mCloseBySelf.contains(info.alarmId)) {
                            WidgetMMKV.writeLong(alarmSaveKey(info.alarmId), -1);
                            updateAlarmState(info, true);
                            info.enabled = true;
                        }
                    }
                    continue;
                }

                long tempTimeInMillis = WidgetMMKV.readLong(alarmSaveKey(info.alarmId), -1);
                // A stamp from an earlier day means the close done by this widget no longer
                // applies.
                if (tempTimeInMillis != -1 && !AlarmTimeUtil.isSameDay(tempTimeInMillis, currentTimeMillis)) {
                    mCloseBySelf.remove(info.alarmId);
                }

                if (info.repeatDays == 0) {
                    // One-shot alarms keep no stamp.
                    WidgetMMKV.writeLong(alarmSaveKey(info.alarmId), -1);
                }
                Logger.d(TAG, "filterAfter30AlarmList alarmInfo.algTipsHour: " + info.algTipsHour + ", alarmInfo.algTipsMinute: " + info.algTipsMinute);
                Calendar calendar = Calendar.getInstance();
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // Both tip fields zero means the ring time is used; otherwise each tip field set
                // to -1 falls back to the ring field, e.g. ring 7:30 with tips 6 and -1 gives
                // 6:30. Seconds and milliseconds keep their current values because the calendar
                // starts at now.
                if (info.algTipsMinute == 0 && info.algTipsHour == 0) {
                    calendar.set(Calendar.HOUR_OF_DAY, info.hour);
                    calendar.set(Calendar.MINUTE, info.minute);
                } else {
                    int alghour = info.algTipsHour == -1 ? info.hour : info.algTipsHour;
                    int minute = info.algTipsMinute == -1 ? info.minute : info.algTipsMinute;
                    calendar.set(Calendar.HOUR_OF_DAY, alghour);
                    calendar.set(Calendar.MINUTE, minute);
                }
                long alarmTime = calendar.getTimeInMillis();
                if (info.repeatDays > 0) {
                    // Repeating alarms count only on a day in their repeat set; one-shot alarms
                    // skip this check.
                    if (!isTodayAlarm(info, dayOfWeek)) {
                        continue;
                    }
                }
                if (mCloseBySelf.contains(info.alarmId)) {
                    continue;
                }
                // Today's 00:00 has already passed, so a midnight target is moved to tomorrow's
                // midnight.
                if ((info.hour == 0 && info.minute == 0 && calendar.get(Calendar.HOUR_OF_DAY) == 0)) {
                    alarmTime += 24 * 60 * 60 * 1000;
                }
                if (isAlgAlarmClock(info)) {
                    // Algorithm alarms show in the half hour after their tip time: with a tip at
                    // 6:50 and now 7:10, 7:10 lies in [6:50, 7:20) and the alarm is kept.
                    if ((mIgnoreAlarm.containsKey(info.alarmId) && mIgnoreAlarm.get(info.alarmId) >= currentTimeMillis)
                            || System.currentTimeMillis() < alarmTime || System.currentTimeMillis() >= alarmTime + 30 * 60 * 1000) {
                        continue;
                    }
                    needNotices.add(info);
                    continue;
                }
                // Normal alarms show in the half hour before ringing: an alarm at 7:30 shows from
                // just after 7:00 until it rings, and outside that span its ignore entry and close
                // state are cleared.
                if (alarmTime > System.currentTimeMillis() && alarmTime <= System.currentTimeMillis() + 30 * 60 * 1000) {
                    if (mIgnoreAlarm.containsKey(info.alarmId) && mIgnoreAlarm.get(info.alarmId) >= currentTimeMillis) {
                        continue;
                    }
                    //如果在30分钟之内。显示小组件
                    needNotices.add(info);
                } else {
                    //超过30分钟,清除过去闹钟的关闭状态
                    mIgnoreAlarm.remove(info.alarmId);
                    mCloseBySelf.remove(info.alarmId);
                }
            }
        }
        Logger.i(TAG, "filterAfter30AlarmList result =  " + needNotices);
        return needNotices;
    }


    /**
     * Picks the algorithm alarm for the outer render. Returns null when there are none. A
     * candidate replaces the current pick when its tip time is earlier.
     */
    private AlarmInfo getRealOutRenderAlarmInfo() {
        AlarmInfo mOutDisplayAlarm = null;
        if (mAlarInfoListByAlg.size() == 0) {
            return mOutDisplayAlarm;
        }
        Logger.d(TAG, "getRealOutRenderAlarmInfo mAlarInfoListByAlg.size() = " + mAlarInfoListByAlg.size());
        mOutDisplayAlarm = mAlarInfoListByAlg.get(0);
        synchronized (mAlarInfoListByAlg) {
            for (AlarmInfo info : mAlarInfoListByAlg) {
                // Tip times are compared as minutes of the day, so 6:50 (410) loses to 6:40 (400);
                // on a tie the earlier list position is kept.
                if (mOutDisplayAlarm.algTipsHour * 60 + mOutDisplayAlarm.algTipsMinute
                        > info.algTipsHour * 60 + info.algTipsMinute) {
                    mOutDisplayAlarm = info;
                }
            }
        }
        return mOutDisplayAlarm;
    }

    /**
     * Picks the alarm for the main render. Normal alarms are compared by ring time and algorithm
     * alarms by tip time, the earlier one winning. Returns null on an empty list.
     */
    private AlarmInfo getRealRenderAlarmInfo() {
        AlarmInfo displayAlarm = null;
        if (mAlarInfoList.size() == 0) {
            return displayAlarm;
        }
        displayAlarm = mAlarInfoList.get(0);
        synchronized (mAlarInfoList) {
            for (AlarmInfo info : mAlarInfoList) {
                // A normal candidate is compared with the current pick's ring time and an
                // algorithm candidate with the current pick's tip time, whatever kind the current
                // pick is.
                if (!isAlgAlarmClock(info) &&
                        info.hour * 60 + info.minute < displayAlarm.hour * 60 + displayAlarm.minute) {
                    displayAlarm = info;
                }
                if (isAlgAlarmClock(info)) {
                    if (info.algTipsHour * 60 + info.algTipsMinute
                            < displayAlarm.algTipsHour * 60 + displayAlarm.algTipsMinute)
                        displayAlarm = info;
                }
            }
        }
        Logger.d(TAG, "getRealRenderAlarmInfo displayAlarm :" + displayAlarm);
        return displayAlarm;
    }

    /**
     * Per-alarm MMKV key, e.g. id 5 gives "alarm_ignore_key_5".
     */
    private static String alarmSaveKey(long id) {
        return ALARM_IGNORE_KEY + "_" + id;
    }

    /**
     * True when the set decoded from the repeat mask contains today's Calendar.DAY_OF_WEEK value.
     */
    private boolean isTodayAlarm(AlarmInfo info, int dayOfWeek) {
        return AlarmTimeUtil.getRepeatDays(info.repeatDays).contains(dayOfWeek);
    }


    @Override
    public AlarmInfo getDisplayAlarm() {
        return mRenderAlarmInfo;
    }


    @Override
    public AlarmInfo getOutDisplayAlarm() {
        return mRenderOutAlarmInfo;
    }

    @Override
    public boolean shouldDisplay() {
        // Needs a picked render alarm in addition to the base conditions.
        return super.shouldDisplay() && mRenderAlarmInfo != null;
    }


    @Override
    public boolean isEnable() {
        // Also off when the user switch stored under "appwidget-key-clock" is false; a missing
        // value counts as on.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-clock", true);
    }

    /**
     * Stamps today's date at the alarm's ring time for repeating alarms only;
     * filterAfter30AlarmList compares its day with today to tell when a close has expired.
     */
    private void saveIgnoredAlarmTime(AlarmInfo info) {
        if (info.repeatDays > 0) {
            mCloseBySelf.remove(info);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, info.hour);
            calendar.set(Calendar.MINUTE, info.minute);
            WidgetMMKV.writeLong(alarmSaveKey(info.alarmId), calendar.getTimeInMillis());
        }
    }

    private void setCloseAlarmTracking(Bundle bundle) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_clock_button_click");
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "Hot-btn-close", bundle);
    }

    private void setToAlarmAppTracking(Bundle bundle) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_clock_widget_click");
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", bundle);
    }


    private void updateAlarmState(AlarmInfo info, boolean enable) {
        // The alarm id is narrowed to int for the helper call, then the in-memory close list is
        // kept in step with the new state.
        AlarmController.getInstance().getAlarmHelper().setAlarmEnabled((int) info.alarmId, enable);
        if (enable) {
            mCloseBySelf.remove(info.alarmId);
        } else {
            mCloseBySelf.add(info.alarmId);
        }
        // Repeating alarms are stamped on both enabling and disabling.
        if (info.repeatDays > 0) {
            saveIgnoredAlarmTime(info);
        }
    }

    /**
     * Applies to every enabled alarm in mAllAlarm at that hour and minute, not only the shown one;
     * alarms already disabled are skipped, so they are not added to mCloseBySelf.
     */
    private void updateSameTimeAlarm(int hour, int minute, boolean state) {
        synchronized (mAllAlarm) {
            for (AlarmInfo info : mAllAlarm) {
                if (info.hour == hour
                        && info.minute == minute
                        && info.enabled) {
                    updateAlarmState(info, state);
                    Logger.i(TAG, "disableAlarm, info " + info.alarmId + " hour " + info.hour + " minutes " + info.minute);
                }
            }
        }
    }

    @Override
    public void onOperationHandle(String action, Bundle bundle) {
        // Main close button: animate, then disable the rendered alarm's time after a delay.
        if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM")) {
            mCloseOutAlarm = false;
            // A missing id reads as -1; if no shown alarm matches, the content animation is
            // skipped but the delayed disable still runs.
            long closeAlarmId = bundle.getLong("alarmId", -1);
            AlarmInfo currentAlarmInfo = findAlarmById(mAlarInfoList, closeAlarmId);
            RemoteAnimator animator = new RemoteAnimator(RemoteAnimator.PLAY_TYPE_TOGETHER);
            animator.addAnim(R.id.closeAlarm_img, R.anim.alarm_clock_img_inner_anim);
            animator.addAnim(R.id.closeAlarm_img_temp, R.anim.alarm_clock_img_inner_anim);
            animator.addAnim(R.id.closeAlarm_text, R.anim.tv_anim);
            animator.addAnim(R.id.closeAlarm_text_temp, R.anim.tv_anim);
            animator.setPageName(String.valueOf(getWidgetType()));
            animator.setDuring(500);
            animator.setPackageName(mContext.getPackageName());

            // The button animation starts at once and lasts 136 ms; the content animation is
            // scheduled at 136 ms so it begins when the button one ends.
            RemoteAnimator buttonAnimator = new RemoteAnimator(RemoteAnimator.PLAY_TYPE_TOGETHER);
            buttonAnimator.addAnim(R.id.btnDisableClock_ff_container, R.anim.anim_btn);
            buttonAnimator.setPageName(String.valueOf(getWidgetType()));
            buttonAnimator.setDuring(136);
            buttonAnimator.setPackageName(mContext.getPackageName());

            TaskScheduler.getInstance().schedule(() -> {
                SmartRemoteWidgetClient.getInstance().applyRemoteAnimator(buttonAnimator, mRender.onButtonDisappear());
            }, null, 0L);
            TaskScheduler.getInstance().schedule(() -> {
                Logger.d(TAG, "onOperationHandle alarmInfo = " + currentAlarmInfo + " \nanimator: " + animator);
                if (currentAlarmInfo == null) {
                    return;
                }
                SmartRemoteWidgetClient.getInstance().applyRemoteAnimator(animator, mRender.onAlarmClicked(currentAlarmInfo, this, mWorkHandler));
            }, null, 136L);
            // Re-posting restarts the 3 second wait, so repeated close taps lead to one disable
            // after the last tap.
            if (mWorkHandler.hasCallbacks(setAlarmRenderRunable)) {
                mWorkHandler.removeCallbacks(setAlarmRenderRunable);
            }
            mRealAlarInfoList.addAll(mAlarInfoList);
            mWorkHandler.postDelayed(setAlarmRenderRunable, 3000);
            setCloseAlarmTracking(bundle);

        } else if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_OUT_ALARM")) {
            // Outer close only marks the outer render and schedules the same delayed disable, now
            // aimed at the outer alarm.
            mCloseOutAlarm = true;
            mOutRender.setOutAlarmCloseStatus(true);
            if (mWorkHandler.hasCallbacks(setAlarmRenderRunable)) {
                mWorkHandler.removeCallbacks(setAlarmRenderRunable);
            }
            mWorkHandler.postDelayed(setAlarmRenderRunable, 3000);
        } else if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK") || TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_OUT_CLICK")) {
            long closeAlarmId = bundle.getLong("alarmId", -1);
            AlarmInfo currentAlarmInfo = findAlarmById(mAlarInfoList, closeAlarmId);
            if (currentAlarmInfo == null) {
                return;
            }
            // Hides this alarm until its ring time (see filterAfter30AlarmList); a midnight alarm
            // rings tomorrow.
            long ignoreTime = getCurrentCalendarTime(currentAlarmInfo.hour, currentAlarmInfo.minute);
            if (currentAlarmInfo.hour == 0 && currentAlarmInfo.minute == 0) {
                ignoreTime += 24 * 60 * 60 * 1000;
            }
            mIgnoreAlarm.put(closeAlarmId, ignoreTime);
            startAlarmActivity();
            // A pending disable posts its own refresh, so no refresh or click tracking happens
            // here while one is waiting.
            if (mWorkHandler.hasCallbacks(setAlarmRenderRunable)) {
                return;
            }
            postRefresh();
            setToAlarmAppTracking(bundle);
        }
    }

    /**
     * Disables every alarm sharing the rendered alarm's time, or the outer alarm's time when the
     * outer alarm was closed. If that alarm is null, the
     * exception is caught and printed, so nothing is disabled and no refresh is posted.
     */
    private final Runnable setAlarmRenderRunable = () -> {
        try {
            AlarmInfo closeInfo = mCloseOutAlarm ? mRenderOutAlarmInfo : mRenderAlarmInfo;
            Logger.d(TAG, "setAlarmRenderRunable hour：" + closeInfo.hour + ", minutes: " + closeInfo.minute);
            updateSameTimeAlarm(closeInfo.hour, closeInfo.minute, false);
            postRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    public void refreshCacheAlarmItem() {
        List<AlarmInfo> needNotices = filterAfter30AlarmList();
        String timeFormat = currentTimeFormat(mContext);
        // The lists, picks and secondary display are rebuilt only when the selection or the time
        // format changed.
        if (!CommonUtil.isSameList(needNotices, mAlarInfoList) || !TextUtils.equals(mCurrentTimeFormat, timeFormat)) {
            mAlarInfoList.clear();
            mAlarInfoListByAlg.clear();
            mCurrentTimeFormat = timeFormat;
            Logger.i(TAG, "refreshCacheAlarmItem needNotices size " + needNotices.size());
            if (needNotices.size() > 0) {
                for (AlarmInfo info : needNotices) {
                    // Algorithm alarms go into both lists; normal alarms only into mAlarInfoList.
                    if (isAlgAlarmClock(info)) {
                        mAlarInfoListByAlg.add(info);
                        Logger.i(TAG, "refreshCacheAlarmItem alarmInfo alarmInfo " + info.toString());
                    }
                }
                mAlarInfoList.addAll(needNotices);
                mRenderAlarmInfo = getRealRenderAlarmInfo();
                mRenderOutAlarmInfo = getRealOutRenderAlarmInfo();
                Logger.i(TAG, "refreshCacheAlarmItem mAlarInfoList mAlarInfoList.size() = " + mAlarInfoList.size());
                Logger.i(TAG, "refreshCacheAlarmItem mAlarInfoListByAlg mAlarInfoListByAlg.size() = " + mAlarInfoListByAlg.size() + ",  mAlarInfoListByAlg = " + mAlarInfoListByAlg.toString());
            }
            // The secondary display gets an update while any algorithm alarm is shown and a delete
            // otherwise.
            if (mAlarInfoListByAlg.size() > 0) {
                sendWidgetToSecondary("updateWidget", this);
            } else {
                sendWidgetToSecondary("deleteWidget", this);
            }
            // The widget is brought to the top while any alarm is shown and removed otherwise.
            if (mAlarInfoList.size() > 0) {
                displayTop();
            } else {
                disappear();
            }
        } else {
            Logger.i(TAG, "updateAllAlarms skip isSameList");
        }
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }
}
