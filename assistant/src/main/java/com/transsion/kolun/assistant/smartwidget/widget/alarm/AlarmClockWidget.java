/*
 * Shows a card for alarms due to ring within the next 30 minutes. Alarms are loaded from
 * AlarmListenerRegistry into mAllAlarm on the work handler, then filtered by
 * filterAfter30AlarmList into mAlarInfoList. That cached list decides whether display() or
 * disappear() runs and which alarm getDisplayAlarm returns. Registry callbacks, time-change events
 * and widget actions go through postRefresh, which debounces a full reload, while each time tick
 * only re-runs the filter. Disabling from the widget records the id in mCloseBySelf and a ring
 * time in WidgetMMKV; clicking an item hides it through mIgnoreAlarm until its ring time.
 */
package com.transsion.kolun.assistant.smartwidget.widget.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OxygenBusStartEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.UserForegroundEvent;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActivityTransitions;
import unnamed.Logger;
import unnamed.AlarmListenerRegistry;
import unnamed.TrackerManager;
import unnamed.AlarmInfo;
import unnamed.AlarmChangeListener;
import unnamed.AppSettingsTrackEvent;
import unnamed.AlarmTimeUtil;

public class AlarmClockWidget extends BaseWidget {

    private static final String TAG = "AlarmClockWidget";
    /**
     * Prefix of the per-alarm WidgetMMKV keys built by alarmSaveKey; a stored value of -1 means no
     * saved time.
     */
    private static final String ALARM_IGNORE_KEY = "alarm_ignore_key";

    /**
     * Either "12" or "24" as last applied, so a format switch forces a redraw even when the alarm
     * list is unchanged.
     */
    private String mCurrentTimeFormat;
    /**
     * Every alarm from the registry except deleted ones, rebuilt on each updateAllAlarms.
     */
    private final List<AlarmInfo> mAllAlarm = new CopyOnWriteArrayList<>();
    /**
     * The alarms currently shown; only refreshCacheAlarmItem replaces its contents.
     */
    private final List<AlarmInfo> mAlarInfoList = new CopyOnWriteArrayList<>();
    private final Handler mWorkHandler;
    private final AlarmClockRender mRender;
    /**
     * Held as fields so the same Runnable instances can be removed from the handler before being
     * posted again.
     */
    private final Runnable updateAllAlarmsRunnable = this::updateAllAlarms;
    private final Runnable refreshAlarmList = this::refreshCacheAlarmItem;
    private AlarmChangeStubRunnable mAlarmStubRegRunnable;

    /**
     * Ids of alarms switched off through this widget, so the filter can tell them apart from
     * alarms closed elsewhere.
     */
    private final List<Long> mCloseBySelf = new CopyOnWriteArrayList<>();
    /**
     * Alarm id mapped to its ring time; the alarm stays hidden until that time has passed.
     */
    private final Map<Long, Long> mIgnoreAlarm = new HashMap<>();

    public AlarmClockWidget(Context context, Handler workHandler) {
        super(context, 10, WidgetPriority.PRIORITY_WIDGET_ALARM);
        mWorkHandler = workHandler;
        mRender = new AlarmClockRender(context);
        // The first load runs on the work handler, not on the caller's thread.
        mWorkHandler.post(updateAllAlarmsRunnable);
        registAlarmStubRunnable();
    }

    /**
     * For example, id 5 gives "alarm_ignore_key_5".
     */
    private static String alarmSaveKey(long alarmId) {
        return ALARM_IGNORE_KEY + "_" + alarmId;
    }

    @NonNull
    public static String currentTimeFormat(Context context) {
        boolean is12TimeFormat = CommonUtil.isTimeFormat12(context);
        Logger.info(TAG, "is12TimeFormat = " + is12TimeFormat);
        return is12TimeFormat ? "12" : "24";
    }

    /**
     * Keeps alarms whose closed flag is set and whose ring time today falls within the next 30
     * minutes. Entries without that flag never reach the window check; they only restore their
     * state and continue.
     */
    private List<AlarmInfo> filterAfter30AlarmList() {
        List<AlarmInfo> outList = new ArrayList<>();
        if (mAllAlarm == null || mAllAlarm.size() == 0) {
            return outList;
        }
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);

        synchronized (mAllAlarm) {
            for (AlarmInfo item : mAllAlarm) {
                if (item.closed) {

                    // For a closed alarm, an unexpired saved time drops its id from mCloseBySelf,
                    // so the alarm is shown again.
                    long ignoreTime = WidgetMMKV.readLong(alarmSaveKey(item.id), -1L);
                    Logger.info(TAG, "alarm status: alarmID:" + item.id + " alarmHour:" + item.hour + " alarmMinute:" + item.minute + " ignoreTime:" + ignoreTime);
                    if (!(ignoreTime == -1) && !AlarmTimeUtil.isExpired(ignoreTime, now))
                        mCloseBySelf.remove(item.id);
                    if (mCloseBySelf.contains(item.id)) {
                        continue;
                    }
                    // One-shot alarms keep no saved time, so any old value is reset to -1.
                    if (item.repeatDays == 0)
                        WidgetMMKV.writeLong(alarmSaveKey(item.id), -1L);

                } else {
                    // check can auto open
                    if (item.repeatDays == 0) continue;
                    // Repeating alarms that are not closed: if a saved time is still unexpired and
                    // the widget had switched the alarm off, it is switched back on and marked
                    // closed again.
                    long closedTime = WidgetMMKV.readLong(alarmSaveKey(item.id), -1L);
                    if (!(closedTime == -1) && !AlarmTimeUtil.isExpired(closedTime, now)) {

                        // recovery ui state.
                        if (mCloseBySelf.contains(item.id)) {
                            // clear service saving state
                            WidgetMMKV.writeLong(alarmSaveKey(item.id), -1);
                            // recovery view switch state
                            updateAlarmState(item, true);
                            // recovery item status
                            item.closed = true;
                        }
                    }
                    // Alarms in this branch are never added to the result.
                    continue;
                }

                // Only hour and minute are set, so the date, seconds and milliseconds stay those
                // of the current moment.
                Calendar nowTime = Calendar.getInstance();
                int nowDays = nowTime.get(Calendar.DAY_OF_WEEK);
                nowTime.set(Calendar.HOUR_OF_DAY, item.hour);
                nowTime.set(Calendar.MINUTE, item.minute);
                long alarmTime = nowTime.getTimeInMillis();
                if (item.repeatDays > 0 && !isTodayAlarm(item, nowDays))
                    continue;
                // A midnight alarm is taken to ring tomorrow. At 23:50, 00:00 today is 23h50m in
                // the past, and adding a day makes it 10 minutes ahead.
                if (item.hour == 0 && item.minute == 0) {
                    alarmTime += AlarmManager.INTERVAL_DAY;
                }
                long trigger = alarmTime - now;
                // Keeps only a ring time in (0, 1800000] ms, that is up to 30 minutes ahead. At
                // 07:40, an 08:00 alarm (20 min) passes and an 08:15 alarm (35 min) is dropped.
                // Dropped alarms also lose their ignore and closed-by-self markers.
                if (trigger <= 0 || trigger > 1800000) {
                    // clear invalid alarm closed ui
                    mIgnoreAlarm.remove(item.id);
                    mCloseBySelf.remove(item.id);
                    continue;
                }
                // An item clicked by the user stays hidden until its stored ring time is reached.
                if (mIgnoreAlarm.containsKey(item.id)) {
                    if (mIgnoreAlarm.get(item.id) >= now) {
                        continue;
                    }
                }
                outList.add(item);
            }
        }
        return outList;
    }

    /**
     * Id -1 is the default used when the bundle has no alarmId, so it never matches.
     */
    private AlarmInfo findAlarmById(List<AlarmInfo> alarmInfos, long id) {
        if (id == -1) return null;
        for (AlarmInfo info : alarmInfos) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Today's date at the given hour and minute, keeping the current seconds.
     */
    private long getCurrentCalendarTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * currentDay is a Calendar.DAY_OF_WEEK value, matched against the days decoded from the repeat
     * bitmask.
     */
    private boolean isTodayAlarm(AlarmInfo alarm, int currentDay) {
        return AlarmTimeUtil.getRepeatDays(alarm.repeatDays).contains(currentDay);
    }

    /**
     * Re-runs the filter on the already loaded alarms without asking the registry again.
     */
    private void refreshCacheAlarmItem() {
        List<AlarmInfo> needNotices = filterAfter30AlarmList();
        synchronized (mAlarInfoList) {
            final String timeFormat = currentTimeFormat(mContext);
            // Skips display work when both the alarm list and the 12/24 format are unchanged.
            if (CommonUtil.isSameList(needNotices, mAlarInfoList)
                    && TextUtils.equals(mCurrentTimeFormat, timeFormat)) {
                Logger.info(TAG, "updateAllAlarms skip isSameList");
                return;
            }
            mAlarInfoList.clear();
            mCurrentTimeFormat = timeFormat;
            Logger.info(TAG, "refreshCacheAlarmItem needNotices size " + needNotices.size());

            if (needNotices.size() > 0) {
                mAlarInfoList.addAll(needNotices);
                display();
            } else {
                disappear();
            }
        }
    }

    /**
     * Each call replaces the listener object; any change it reports schedules a debounced reload.
     */
    private void registAlarmStubRunnable() {
        mAlarmStubRegRunnable = new AlarmChangeStubRunnable(mContext,
                mWorkHandler, new AlarmChangeListener.Callback() {
            @Override
            public void onAlarmChanged() {
                postRefresh();
            }
        });
    }

    /**
     * Only repeating alarms get a saved time: today's ring time, which the filter later compares
     * against now.
     */
    private void saveIgnoredAlarmTime(AlarmInfo info) {
        if (info.repeatDays > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, info.hour);
            calendar.set(Calendar.MINUTE, info.minute);
            WidgetMMKV.writeLong(alarmSaveKey(info.id), calendar.getTimeInMillis());
        }
    }

    private void setCloseAlarmTracking() {
        TrackerManager.getInstance().get(AppSettingsTrackEvent.class)
                .track("Aitips_clock_button_click");
    }

    private void setToAlarmAppTracking() {
        TrackerManager.getInstance().get(AppSettingsTrackEvent.class)
                .track("Aitips_clock_widget_click");
    }

    /**
     * Opens the clock app's alarm list as a new task, since mContext need not be an Activity.
     */
    private void startAlarmActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.SHOW_ALARMS");
        intent.putExtra("jumpPage", 2);
        // Checking resolution first avoids an exception when no app handles SHOW_ALARMS.
        if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
            Logger.warn(TAG, "start alarm failed");
            return;
        }
        mContext.startActivity(intent, ActivityTransitions.makeOpenAnimation(mContext).toBundle());
    }

    /**
     * Also records the id in mCloseBySelf when disabling, or removes it when enabling, and saves
     * the ring time for repeating alarms.
     */
    private void updateAlarmState(AlarmInfo info, boolean enable) {
        AlarmListenerRegistry.getInstance(mContext.getApplicationContext())
                .setEnabled(info.id, enable);
        if (enable) {
            mCloseBySelf.remove(info.id);
        } else {
            mCloseBySelf.add(info.id);
        }
        saveIgnoredAlarmTime(info);
    }

    private void updateAllAlarms() {
        // A pending filter-only refresh is dropped because this method refreshes the cache itself.
        mWorkHandler.removeCallbacks(refreshAlarmList);
        mAllAlarm.clear();
        mAllAlarm.addAll(AlarmListenerRegistry.getInstance(mContext.getApplicationContext()).getAlarms());
        mAllAlarm.removeIf(alarmInfo -> alarmInfo.deleted);
        Logger.info(TAG, "updateAllAlarms all " + (mAllAlarm != null ? mAllAlarm.size() : 0) + " remote connected " + mAlarmStubRegRunnable);
        refreshCacheAlarmItem();
        Logger.info(TAG, "updateAllAlarms filterList " + mAlarInfoList.size());
    }

    /**
     * Applies the change to every shown alarm at the same hour and minute, so alarms set for one
     * time are closed together.
     */
    private void updateSameTimeAlarm(int hour, int minute, boolean enable) {
        synchronized (mAlarInfoList) {
            for (AlarmInfo info : mAlarInfoList) {
                if (info.hour == hour && info.minute == minute) {
                    updateAlarmState(info, enable);
                    Logger.info(TAG, "disableAlarm, info " + info.id + " hour " + info.hour + " minutes " + info.minute);
                }
            }
        }
    }

    /**
     * Returns the shown alarm with the smallest hour and minute; on a tie the earlier list entry
     * wins, and an empty list gives null.
     */
    public AlarmInfo getDisplayAlarm() {
        if (mAlarInfoList.size() == 0) return null;
        AlarmInfo displayInfo = mAlarInfoList.get(0);
        synchronized (mAlarInfoList) {
            for (AlarmInfo info : mAlarInfoList) {
                if (info.hour < displayInfo.hour
                        || (info.hour == displayInfo.hour && info.minute < displayInfo.minute)) {
                    displayInfo = info;
                }
            }
        }
        return displayInfo;
    }

    @Override
    public String getDotColor() {
        // Falls back to a fixed colour when none was set.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#ffaebaeb";
        }
        return super.getDotColor();
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Returns true for these three event types and lets the base class decide for all others.
        if (event instanceof ScreenOffEvent || event instanceof TimeChangedEvent
                || event instanceof OxygenBusStartEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public boolean isEnable() {
        // Needs both the base enable flag and the stored clock widget setting, which defaults to
        // true.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-clock", true);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if (event instanceof OxygenBusStartEvent) {
            // Restarts listening for alarm changes after a delay of 1000 ms.
            if (mAlarmStubRegRunnable != null) mAlarmStubRegRunnable.startListen(1000L);
            return;
        }
        if (event instanceof TimeChangedEvent) {
            postRefresh();
        }
        if (event instanceof UserForegroundEvent) {
            Logger.info(TAG, "Multi user switching");
            // After a user switch, a fresh listener is created.
            registAlarmStubRunnable();
        }
    }

    @Override
    public void onOperationHandle(String action, Bundle bundle) {
        // Disable action: the id must belong to a shown alarm, then all shown alarms at that time
        // are turned off and a reload is scheduled.
        if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM")) {

            long id = bundle.getLong("alarmId", -1L);
            AlarmInfo info = findAlarmById(mAlarInfoList, id);
            if (info == null) return;
            updateSameTimeAlarm(info.hour, info.minute, false);
            postRefresh();
            setCloseAlarmTracking();

        } else if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK")) {

            long id = bundle.getLong("alarmId", -1L);
            AlarmInfo info = findAlarmById(mAlarInfoList, id);
            if (info == null) return;
            // Stores the ring time, which filterAfter30AlarmList compares with now; a midnight
            // alarm rings tomorrow, as in filterAfter30AlarmList.
            long ignoreTime = getCurrentCalendarTime(info.hour, info.minute);
            if (info.hour == 0 && info.minute == 0) {
                ignoreTime += AlarmManager.INTERVAL_DAY;
            }
            mIgnoreAlarm.put(id, ignoreTime);
            Logger.info(TAG, "startAlarmActivity ");
            startAlarmActivity();
            postRefresh();
            setToAlarmAppTracking();
        }
    }

    @Override
    public void onTimeTickChange() {
        super.onTimeTickChange();
        // Removing first keeps at most one pending filter refresh.
        mWorkHandler.removeCallbacks(refreshAlarmList);
        mWorkHandler.post(refreshAlarmList);
    }

    /**
     * Debounces reloads: each call cancels a pending one and schedules a new one 60 ms out, so
     * bursts of changes lead to one registry read.
     */
    public void postRefresh() {
        if (mWorkHandler.hasCallbacks(updateAllAlarmsRunnable)) {
            mWorkHandler.removeCallbacks(updateAllAlarmsRunnable);
        }
        mWorkHandler.postDelayed(updateAllAlarmsRunnable, 60);
    }

    @Override
    public boolean shouldDisplay() {
        // True only after a refresh has cached at least one alarm.
        return mAlarInfoList.size() > 0;
    }

    @Override
    public IWidgetRender<AlarmClockWidget> widgetRender(int size) {
        // The same render is returned for every size.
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
        // Only size type 0 is offered.
        return new int[]{0};
    }
}
