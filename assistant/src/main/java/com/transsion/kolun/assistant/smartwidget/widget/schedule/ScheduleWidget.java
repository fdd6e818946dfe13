/*
 * Turns the presenter's list of calendar events into a widget and mirrors up to four near-term
 * events to the always-on display. The constructor posts presenter init to the worker handler, so
 * both lists stay empty until that task runs. After that the presenter pushes lists through
 * onScheduleListUpdate, and time, package, AOD and user-present events or time ticks ask it to
 * update. Every AOD change passes through refreshAodScheduleItems: filter, delete dropped entries,
 * replace mAodScheduleList, then render and send, with ScheduleWidgetAODRender reading that same
 * list back.
 */
package com.transsion.kolun.assistant.smartwidget.widget.schedule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.event.AodSuggestionAsyncEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.SchedulePresenter;
import unnamed.AodDisplayChannel;
import unnamed.ScheduleEvent;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;
import unnamed.ServiceLocator;

public class ScheduleWidget extends BaseWidget {
    /**
     * Sent as "priority" in each AOD display bundle; separate from the WidgetPriority value given
     * to the base class.
     */
    private static final int PRIORITY = 300200;
    private static final String TAG = "ScheduleWidget";
    public static final String PACKAGE_NAME_GOOGLE_CALENDAR = "com.google.android.calendar";
    public static final String PACKAGE_NAME_TRANSSION_CALENDAR = "com.transsion.calendar";
    public static final String PACKAGE_NAME_ADD_ACTIVITY = "com.android.calendar.event.EditEventActivity";
    /**
     * Copy-on-write lists, so iteration by getScheduleList, the AOD renderer and the send loop
     * never throws ConcurrentModificationException while another thread changes the contents.
     */
    private final List<ScheduleEvent> mScheduleList = new CopyOnWriteArrayList<>();
    private final List<ScheduleEvent> mAodScheduleList = new CopyOnWriteArrayList<>();
    private final ScheduleWidgetRender mRender;
    private final ScheduleWidgetAODRender mAODRender;
    /**
     * Order matters: onOperationHandle checks index 0, the Transsion calendar, before index 1,
     * Google Calendar.
     */
    private static final String[] SUPPORT_PACKAGE = {
            "com.transsion.calendar",
            "com.google.android.calendar"};
    public final Handler mWorkHandler;
    private final SchedulePresenter mPresenter;
    /**
     * 15 × 60 × 1000 = 900000 ms, fifteen minutes.
     */
    private static final long DISAPPEAR_INTERVAL_TIME = 15 * 60 * 1000;

    public ScheduleWidget(Context context, Handler worker) {
        super(context, 1, WidgetPriority.PRIORITY_WIDGET_SCHEDULE);
        this.mWorkHandler = worker;
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
        mRender = new ScheduleWidgetRender(mContext);
        mAODRender = new ScheduleWidgetAODRender(context);
        mPresenter = new SchedulePresenter(context, worker, this);
        mWorkHandler.post(() -> {
            mPresenter.init();
            mScheduleList.addAll(mPresenter.getScheduleList());
            refreshAodScheduleItems(mPresenter.getAodScheduleList());
        });
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGE;
    }

    @Override
    public IWidgetRender<ScheduleWidget> widgetRender(int sizeType) {
        return mRender;
    }

    @Override
    public IAODWidgetRender<ScheduleWidget> aodWidgetRender() {
        return mAODRender;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Claims these four event types in addition to whatever the base class claims.
        return event instanceof TimeChangedEvent
                || event instanceof PackageChangeEvent
                || event instanceof AodSuggestionAsyncEvent
                || event instanceof UserPresentEvent
                || super.interceptorEvent(event);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if (event instanceof TimeChangedEvent) {
            refresh();
        } else if (event instanceof PackageChangeEvent) {
            // Only these two calendar packages trigger a refresh, compared by exact name.
            if (((PackageChangeEvent) event).packageName.equals(PACKAGE_NAME_TRANSSION_CALENDAR)
                    || ((PackageChangeEvent) event).packageName.equals(PACKAGE_NAME_GOOGLE_CALENDAR)) {
                refresh();
            }
        } else if (event instanceof AodSuggestionAsyncEvent) {
            // The presenter is asked to update before its AOD list is read and filtered.
            mPresenter.updateSchedules();
            refreshAodScheduleItems(mPresenter.getAodScheduleList());
        } else if (event instanceof UserPresentEvent) {
            mPresenter.onUserPresent();
        }
    }

    public List<ScheduleEvent> getScheduleList() {
        // Returns a snapshot, so changes to it never reach the widget.
        return new ArrayList<>(mScheduleList);
    }

    @Override
    public void onOperationHandle(String actionTag, Bundle actionExtra) {
        super.onOperationHandle(actionTag, actionExtra);
        // A schedule click records the click and hides the widget, and the create button only
        // tracks. A blank-view click tracks the same way if either calendar app is installed, and
        // does nothing if neither is.
        if (TextUtils.equals(actionTag, "com.transsion.kolun.assistant.smartwidget.ACTION_SCHEDULE_CLICK")) {
            markTodoAsClick();
            disappear();
        } else if (TextUtils.equals(actionTag, "com.transsion.kolun.assistant.smartwidget.ACTION_EMPTYSCHEDULE_CLICK")) {
            setOpenEmptyScheduleTracking(actionExtra);
        } else if (TextUtils.equals(actionTag, "com.transsion.kolun.assistant.smartwidget.ACTION_EMPTY_BLANKSCHEDULE_CLICK")) {
            if (CommonUtil.checkAppInstalled(mContext, SUPPORT_PACKAGE[0])) {
                setOpenScheduleTracking(actionExtra);
            } else if (CommonUtil.checkAppInstalled(mContext, SUPPORT_PACKAGE[1])) {
                setOpenScheduleTracking(actionExtra);
            }
        }
    }
    private void markTodoAsClick() {
        if (null != mPresenter) {
            mPresenter.markScheduleAsClick();
        }
    }
    private void setOpenEmptyScheduleTracking(Bundle actionExtra) {
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackEvent("Aitips_schedule_null_create_button");
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "Hot-btn-open", actionExtra);
    }
    private void setOpenScheduleTracking(Bundle actionExtra) {
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackEvent("Aitips_achedule_null_widget_click");
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", actionExtra);
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay && true;
    }

    @Override
    public boolean isEnable() {
        // Both the runtime flag and the stored "appwidget-key-schedule" setting must hold; an
        // unwritten setting counts as on.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-schedule", true);
    }

    @Override
    public String getDotColor() {
        // A null or empty colour is replaced by a fixed default and kept for later calls.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#ffffe5d3";
        }
        return mDotColor;
    }

    /**
     * An empty list hides the widget only if it is shown or flagged for display. A non-empty list
     * moves it to the top only when isPkgInstalled holds; otherwise the state is left alone.
     */
    public void onScheduleListUpdate(List<ScheduleEvent> todoList, List<ScheduleEvent> todoListInAOD) {
        mScheduleList.clear();
        refreshAodScheduleItems(todoListInAOD);
        mScheduleList.addAll(todoList);
        if (mScheduleList.isEmpty()) {
            if (isShown() || mIsWidgetDisplay) {
                disappear();
            }
        } else if (isPkgInstalled()) {
            displayTop();
        }
    }
    private void refreshAodScheduleItems(List<ScheduleEvent> scheduleList) {
        // The new list is diffed against the old one before replacing it, which lets dropped
        // events be deleted by id. For example, old {A, B} and new {B, C} deletes A, then sends B
        // and C. An empty new list deletes all old entries and sends nothing.
        List<ScheduleEvent> todoLimitAodList = getLimitAodScheduleList(scheduleList);
        updateAodSuggestion(mAodScheduleList, todoLimitAodList);
        mAodScheduleList.clear();
        mAodScheduleList.addAll(todoLimitAodList);
        Logger.debug(TAG, "ScheduleWidget aodNeedDisplayList size: " + mAodScheduleList.size() + " , mScheduleList: " + mScheduleList.size());
        if (!mAodScheduleList.isEmpty()) {
            sendWidgetToAOD();
        }
    }

    private void sendWidgetToAOD() {
        // The renderer builds one view per entry of getAodScheduleList, in order, so view i
        // belongs to event i. The event id string is the widgetId that deleteWidgetToAOD later
        // uses.
        List<RemoteViews> remoteViewsList = aodWidgetRender().aodRender(this);
        if (remoteViewsList == null) {
            return;
        }
        int size = remoteViewsList.size();
        Logger.debug(TAG, "sendWidgetToAOD widget: remoteViewsList size=" + size);
        for (int i = 0; i < size; i++) {
            Bundle bundle = new Bundle();
            ScheduleEvent scheduleEvent = getAodScheduleList().get(i);
            bundle.putInt("widgetType", getWidgetType());
            bundle.putString("widgetId", String.valueOf(scheduleEvent.id));
            //display to AOD screen
            bundle.putInt("displayType", 2);
            bundle.putInt("priority", PRIORITY);
            boolean isSuccess = ServiceLocator.getInstance().getService(AodDisplayChannel.class).display(remoteViewsList.get(i), bundle);
            Logger.debug(TAG, " display to AOD screen success " + isSuccess + " id= " + scheduleEvent.id + " title=" + scheduleEvent.title);
        }
    }

    private void updateAodSuggestion(List<ScheduleEvent> mAodScheduleList, List<ScheduleEvent> scheduleEvents) {
        if (mAodScheduleList == null || scheduleEvents == null) {
            return;
        }
        List<ScheduleEvent> removeList = new ArrayList<>();
        for (ScheduleEvent todo : mAodScheduleList) {
            // Membership goes through ScheduleEvent.equals via contains.
            if (!scheduleEvents.contains(todo)) {
                removeList.add(todo);
            }
        }
        for (ScheduleEvent event : removeList) {
            deleteWidgetToAOD(String.valueOf(event.id));
        }
    }

    private void deleteWidgetToAOD(String id) {
        Logger.debug(TAG, "sendWidgetToAOD widget: ");
        // Uses the same keys as the display bundle, minus priority, so it names the same AOD
        // entry.
        Bundle bundle = new Bundle();
        bundle.putInt("widgetType", getWidgetType());
        bundle.putString("widgetId", id);
        bundle.putInt("displayType", 2);
        boolean isSuccess = ServiceLocator.getInstance().getService(AodDisplayChannel.class).delete(bundle);
        Logger.debug(TAG, " delete to out screen success " + isSuccess);
    }

    /**
     * Keeps events that have not ended and start within the next 10 minutes; started events have a
     * negative start diff and pass. Skips status 1 and stops after four. At 9:00, 9:05–9:30 is
     * kept, a 9:20 start (diff 20) is skipped, and one that ended 8:50 (diff -10) is skipped.
     */
    private List<ScheduleEvent> getLimitAodScheduleList(List<ScheduleEvent> scheduleList) {
        List<ScheduleEvent> limitAodScheduleList = new ArrayList<>();
        for (ScheduleEvent event : scheduleList) {
            if (getDiffTime(event.endTime) < 0 || getDiffTime(event.startTime) > 10) {
                continue;
            }
            if (event.status == 1) {
                continue;
            }
            limitAodScheduleList.add(event);
            int maxSize = 4;
            if (limitAodScheduleList.size() < maxSize) {
                continue;
            }
            break;
        }
        return limitAodScheduleList;
    }

    @Override
    public void onTimeTickChange() {
        super.onTimeTickChange();
        mPresenter.updateSchedules();
    }
    /**
     * Minutes from now to the given timestamp, counted in whole minutes including the date. For
     * example, now 9:00 and a timestamp at 9:45 the same day gives 45; a timestamp at 8:30 gives -30.
     */
    public static int getDiffTime(long currentTime) {
        long minuteMillis = 60 * 1000L;
        // Both times are floored to whole minutes before subtracting: now 9:00:50 and a timestamp
        // at 9:01:10 give 1, though they are 20 seconds apart.
        int diff = (int) (currentTime / minuteMillis - System.currentTimeMillis() / minuteMillis);
        return diff;
    }

    public List<ScheduleEvent> getAodScheduleList() {
        // Returns the live list rather than a copy; the AOD renderer iterates it directly.
        return mAodScheduleList;
    }

}
