/*
 * Keeps an abstract alarm-clock widget's alarm lists in step with the system alarm store and hands
 * them to inner and out-screen renderers. All loading runs on the shared work handler. The
 * constructor posts updateAllAlarms. Alarm-change callbacks and time-changed events re-run it
 * through postRefresh's 60 ms debounce, while minute ticks only re-run the subclass's
 * refreshCacheAlarmItem. updateAllAlarms rebuilds mAllAlarm, drops excluded and holiday-skipped
 * alarms, then calls refreshCacheAlarmItem. shouldDisplay depends on mAlarInfoList being
 * non-empty. sendWidgetToSecondary pushes or deletes the out-screen rendering through the AOD
 * display channel.
 */
package com.transsion.kolun.assistant.smartwidget.widget.algAlarm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OxygenBusStartEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.UserForegroundEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.alarm.AlarmChangeStubRunnable;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActivityTransitions;
import unnamed.AlarmChangeListener;
import unnamed.AlarmInfo;
import unnamed.AlarmListenerRegistry;
import unnamed.ServiceLocator;
import unnamed.AodDisplayChannel;
import unnamed.Logger;

public abstract class AlarmClockWidget extends BaseWidget{
    private static final String TAG = "AlarmClockWidget";
    public final InnerAlarmClockRender mRender;
    public final OutAlarmClockRender mOutRender;
    public final List<AlarmInfo> mRealAlarInfoList = new ArrayList<>();
    /**
     * Rebuilt in full by each updateAllAlarms run; copy-on-write lets readers iterate a stable
     * snapshot while it is cleared and refilled.
     */
    public final List<AlarmInfo> mAllAlarm = new CopyOnWriteArrayList<>();
    /**
     * This class only reads it: shouldDisplay and the updateAllAlarms log use its size.
     */
    public final List<AlarmInfo> mAlarInfoList = new CopyOnWriteArrayList<>();
    public final Handler mWorkHandler;
    private AlarmChangeStubRunnable mAlarmStubRegRunnable;

    /**
     * Held as fields so the same instance reaches removeCallbacks and hasCallbacks; a fresh method
     * reference would not match the posted one.
     */
    private final Runnable updateAllAlarmsRunnable = this::updateAllAlarms;
    private final Runnable refreshAlarmList = this::refreshCacheAlarmItem;

    public AlarmClockWidget(Context context, int cardType, long priority, Handler workHandler) {
        super(context, cardType, priority);
        mWorkHandler = workHandler;
        mRender = new InnerAlarmClockRender(context, mWorkHandler);
        mOutRender = new OutAlarmClockRender(context, mWorkHandler);
        // The first load is asynchronous, so the lists stay empty and shouldDisplay returns false
        // until the work handler runs it.
        mWorkHandler.post(updateAllAlarmsRunnable);
        registAlarmStubRunnable();
    }

    /**
     * Each call replaces mAlarmStubRegRunnable with a new stub; onEventHandle calls it again on a
     * user switch.
     */
    private void registAlarmStubRunnable() {
        mAlarmStubRegRunnable = new AlarmChangeStubRunnable(mContext, mWorkHandler, new AlarmChangeListener.Callback() {
            @Override
            public void onAlarmChanged() {
                // Alarm changes go through postRefresh, so a burst of changes costs one reload.
                postRefresh();
            }
        });
    }

    public static @NonNull String currentTimeFormat(Context context) {
        boolean is12TimeFormat = CommonUtil.isTimeFormat12(context);
        Logger.i(TAG, "is12TimeFormat = " + is12TimeFormat);
        return is12TimeFormat ? "12" : "24";
    }

    private void updateAllAlarms() {
        // A pending minute-tick refresh is dropped because this full reload ends by calling
        // refreshCacheAlarmItem itself.
        mWorkHandler.removeCallbacks(refreshAlarmList);
        mAllAlarm.clear();
        mAllAlarm.addAll(AlarmListenerRegistry.getInstance(mContext.getApplicationContext()).getAlarms());
        // skip excluded alarms
        mAllAlarm.removeIf(alarm -> alarm.excluded);
        // skip jump holiday
        mAllAlarm.removeIf(alarm -> {
            // A holiday flag of 1 removes the alarm only when the registry says holidays should be
            // skipped; with shouldJumpHoliday false the alarm stays.
            boolean shouldRemove = alarm.jumpHoliday == 1;
            if (shouldRemove) {
                Logger.d(TAG, "updateAllAlarms: isJumpHoliday of: " + alarm);
                return AlarmListenerRegistry.getInstance(mContext.getApplicationContext()).shouldJumpHoliday();
            }
            return false;
        });
        Logger.i(TAG, "updateAllAlarms all " + (mAllAlarm != null ? mAllAlarm.size() : 0) + " remote connected " + mAlarmStubRegRunnable);
        refreshCacheAlarmItem();
        Logger.i(TAG, "updateAllAlarms filterList " + mAlarInfoList.size());
    }

    public AlarmInfo findAlarmById(List<AlarmInfo> alarmInfoList, long id) {
        // An id of -1 means no alarm and returns null without scanning; otherwise the first match
        // in list order is returned.
        if (id == -1) {
            return null;
        }

        for (AlarmInfo alarmInfo : alarmInfoList) {
            if(alarmInfo.id != id) {
                continue;
            }else {
                return alarmInfo;
            }
        }
        return null;
    }

    /**
     * Seconds and milliseconds keep their current values, and past times are not moved to
     * tomorrow: called at 10:15:42.300 with (7, 30), it yields today 07:30:42.300.
     */
    public long getCurrentCalendarTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    public abstract void refreshCacheAlarmItem();

    public AlarmInfo getDisplayAlarm() {
        return null;
    }

    public abstract AlarmInfo getOutDisplayAlarm();

    @Override
    public String getDotColor() {
        // The default colour is set lazily, only while no colour is stored, and the base class
        // then returns it.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#ffaebaeb";
        }
        return super.getDotColor();
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Returns true for these three event types and defers to the base class for every other
        // event.
        if (event instanceof ScreenOffEvent
                || event instanceof TimeChangedEvent
                || event instanceof OxygenBusStartEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    public boolean isAlgAlarmClock(AlarmInfo alarmInfo) {
        return alarmInfo.algId != -1;
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        // The bus-start branch returns early, so that event never reaches the user-switch check
        // below.
        if (event instanceof OxygenBusStartEvent) {
            if (mAlarmStubRegRunnable != null)
                mAlarmStubRegRunnable.startListen(1000);
            return;}
        else if (event instanceof  TimeChangedEvent) {
            postRefresh();
        }
        // On a user switch, the alarm stub is recreated by calling registAlarmStubRunnable again.
        if (event instanceof UserForegroundEvent) {
            Logger.i(TAG, "Multi user switching ");
            registAlarmStubRunnable();
        }

    }

    @Override
    public void onTimeTickChange() {
        Logger.d(TAG, "onTimeTickChange");
        super.onTimeTickChange();
        // Removing before posting leaves at most one pending refresh, however many ticks arrive.
        mWorkHandler.removeCallbacks(refreshAlarmList);
        mWorkHandler.post(refreshAlarmList);
    }

    @Override
    public void onOperationHandle(String opId, Bundle args) {

    }

    @Override
    public IOutWidgetRender<AlarmClockWidget> outWidgetRender() {
        return mOutRender;
    }

    @Override
    public int[] supportSizeTypes() {
        // Only size type 0 is offered; widgetRender ignores sizeType and always returns mRender.
        return new int[]{0};
    }

    public void postRefresh() {
        // Debounces reloads: changes arriving 20 ms apart keep pushing the run back, giving one
        // reload 60 ms after the last.
        if (mWorkHandler.hasCallbacks(updateAllAlarmsRunnable)) {
            mWorkHandler.removeCallbacks(updateAllAlarmsRunnable);
        }
        mWorkHandler.postDelayed(updateAllAlarmsRunnable, 60);
    }

    @Override
    public boolean shouldDisplay() {
         // An empty filtered list hides the widget.
         return mAlarInfoList.size() > 0;
    }


    /**
     * 打开闹钟
     */
    public void startAlarmActivity() {
        Intent intent = new Intent();
        // Lets the start work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
        intent.putExtra("jumpPage",2);
        PackageManager packageManager = mContext.getPackageManager();
        // Without a resolving activity, startActivity would throw ActivityNotFoundException, so
        // the method logs and returns instead.
        if(packageManager.resolveActivity(intent, 0) == null){
            Logger.d(TAG, "start alarm failed");
            return;
        }
        mContext.startActivity(intent, ActivityTransitions.makeOpenAnimation(mContext).toBundle());
    }

    @Override
    public IWidgetRender<AlarmClockWidget> widgetRender(int sizeType) {
        return mRender;
    }

    public void sendWidgetToSecondary(@NonNull String type, AlarmClockWidget widget) {
        // Nothing is sent unless CommonUtils.isXos() is true and the display service exists.
        if (!CommonUtils.isXos()) {
            return;
        }
        Logger.d(TAG, "sendWidgetToSecondary widget:" + widget);
        Bundle bundle = new Bundle();
        bundle.putInt("widgetType", widget.getWidgetType());
        // The long priority is narrowed to int, so values outside the int range wrap.
        bundle.putInt("priority", (int) widget.mPriority);
        // The bundle is built first, but nothing is sent when no AodDisplayChannel service is
        // registered.
        if (ServiceLocator.getInstance().getService(AodDisplayChannel.class) == null) {
            return;
        }
        // displayType 1 is out screen
        if (type.equals("updateWidget")) {
            // The renderer comes from this widget, but it renders the widget argument.
            RemoteViews remoteViews = outWidgetRender().outRender(widget);
            bundle.putInt("displayType", 1);
            // The channel's result is only logged; failures are not acted on.
            Logger.d(TAG, " display to out screen " + ServiceLocator.getInstance().getService(AodDisplayChannel.class).display(remoteViews, bundle));
        } else {
            bundle.putInt("displayType", 1);
            Logger.d(TAG, " delete to out screen " + ServiceLocator.getInstance().getService(AodDisplayChannel.class).delete(bundle));
        }
    }
}
