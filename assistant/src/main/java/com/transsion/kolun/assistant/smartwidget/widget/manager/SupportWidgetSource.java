/*
 * Keeps one shared registry of widget objects keyed by integer type and acts as the bridge between
 * those widgets and the remote widget host. initSupportWidget fills the registry once, stores the
 * work handler and subscribes this source to every widget; each Operator a widget then publishes
 * is turned into an insert, update, remove, insert-or-update or apply call on
 * SmartRemoteWidgetClient. Bus events from WidgetEventRegister and broadcast actions from
 * OperationReceiver are passed on to the widgets that accept them. Remote visibility reports are
 * compared, per card size type, against the last known id list so that each widget that left the
 * screen is reported on the work handler.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.event.AodSuggestionAsyncEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OxygenBusStartEvent;
import com.transsion.kolun.assistant.common.components.event.UserBackgroundEvent;
import com.transsion.kolun.assistant.common.components.event.UserForegroundEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDeleteEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDisableEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.alarm.AlarmClockWidget;
import com.transsion.kolun.assistant.smartwidget.widget.algAlarm.AlarmCloseClockWidget;
import com.transsion.kolun.assistant.smartwidget.widget.algAlarm.AlarmOpenClockWidget;
import com.transsion.kolun.assistant.smartwidget.widget.app.ApplicationWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.ICommonDataWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.Operator;
import com.transsion.kolun.assistant.smartwidget.widget.clock.ClockWidget;
import com.transsion.kolun.assistant.smartwidget.widget.common.CommonWidget;
import com.transsion.kolun.assistant.smartwidget.widget.dataTraffic.TrafficWidget;
import com.transsion.kolun.assistant.smartwidget.widget.dualclock.DualClockWidget;
import com.transsion.kolun.assistant.smartwidget.widget.firstSight.FirstSightWidget;
import com.transsion.kolun.assistant.smartwidget.widget.headset.HeadSetWidget;
import com.transsion.kolun.assistant.smartwidget.widget.health.HealthWidget;
import com.transsion.kolun.assistant.smartwidget.widget.pay.PayWidget;
import com.transsion.kolun.assistant.smartwidget.widget.schedule.ScheduleWidget;
import com.transsion.kolun.assistant.smartwidget.widget.skill.SkillWidget;
import com.transsion.kolun.assistant.smartwidget.widget.storage.StorageWidget;
import com.transsion.kolun.assistant.smartwidget.widget.survey.SurveyWidget;
import com.transsion.kolun.assistant.smartwidget.widget.todo.TodoWidget;
import com.transsion.kolun.assistant.smartwidget.widget.trip.TripWidget;
import com.transsion.kolun.assistant.smartwidget.widget.weather.WeatherWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.WidgetDisplayUpdateListener;

/**
 * Receives widget notifications through Observer, bus events through the register listener, and
 * show or disappear callbacks and display updates from the remote state changer.
 */
public class SupportWidgetSource implements Observer,
        WidgetEventRegister.OnEventReceiveListener,
        WidgetShowStateChangeListener,
        WidgetDisplayUpdateListener {
    private static final String TAG = "SupportWidgetSource";

    /**
     * Stays null until initSupportWidget runs, and while it is null onWidgetShown and
     * onWidgetDisappear drop their calls without telling anyone.
     */
    private Handler mWorkHandler;

    /**
     * Read and then set at the start of initSupportWidget so that every later call returns before
     * the registry is built a second time.
     */
    private final AtomicBoolean isSupportWidgetInit = new AtomicBoolean(false);

    /**
     * A copy-on-write list lets the work handler iterate it while other threads add or remove
     * listeners, without a ConcurrentModificationException.
     */
    private final List<WidgetShowStateChangeListener> mStateChangeListeners =
            new CopyOnWriteArrayList<>();

    /**
     * The JVM initializes the holder class once, on first access, so INSTANCE is built lazily and
     * only once.
     */
    public static class SingletonHolder {
        public static final SupportWidgetSource INSTANCE = new SupportWidgetSource();

        public static SupportWidgetSource getInstance() {
            return INSTANCE;
        }
    }

    public static SupportWidgetSource getInstance() {
        return SupportWidgetSource.SingletonHolder.getInstance();
    }

    /**
     * Widget type to widget instance. It is filled by initSupportWidget, addSupportWidget and
     * insertOrUpdate, and types above 1000 are dropped again when their last instance is removed.
     */
    private final SparseArray<BaseWidget> mSupportWidget = new SparseArray<>();

    /**
     * Holds the widget ids currently listed for one card size type, plus the single type treated
     * as the visible one.
     */
    public static class WidgetShowEntity {
        // 当前显示的小部件类型，0 表示没有
        public int widgetType = 0;
        public List<Integer> widgetIds = new ArrayList<>();

        public List<Integer> getWidgetIds() {
            return widgetIds;
        }

        /**
         * With no ids the widget type becomes 0, meaning nothing is shown. An id that does not
         * parse as an integer throws after the old ids are already
         * cleared.
         */
        public void updateWidgetIds(List<String> ids, int adapterAt) {
            widgetIds.clear();
            for (String widget : ids) {
                widgetIds.add(Integer.parseInt(widget));
            }
            if (widgetIds.isEmpty()) {
                widgetType = 0;
                return;
            }
            // Clamps the adapter index into the id list: with ids "5","7", an adapterAt of -1
            // gives index 0 (type 5) and an adapterAt of 4 gives index 1 (type 7).
            int newVisibleIndex = adapterAt < 0 ? 0 : adapterAt;
            newVisibleIndex = newVisibleIndex >= ids.size() ? (ids.size() - 1) : newVisibleIndex;
            widgetType = widgetIds.get(newVisibleIndex);
        }

        public static int getWidgetType(WidgetShowEntity showEntity) {
            return showEntity.widgetType;
        }
    }

    /**
     * Only size types 0 and 1 get entries, created in the constructor, so onRemoteWidgetChange
     * ignores every other size type and currentWidget can read both without a null check.
     */
    private final SparseArray<WidgetShowEntity> mWidgetShowEntity = new SparseArray<>();

    private OperationReceiver mOperatorReceiver;

    private final WidgetEventRegister mEventRegister;

    /**
     * Runs when the holder creates the singleton, and the broadcast receiver is registered only if
     * ContextHolder already has a context at that moment.
     */
    private SupportWidgetSource() {
        mWidgetShowEntity.put(0, new WidgetShowEntity());
        mWidgetShowEntity.put(1, new WidgetShowEntity());
        mEventRegister = new WidgetEventRegister(this);
        mEventRegister.register();
        registerOperationReceiver();
    }

    public BaseWidget getWidget(int type) {
        return mSupportWidget.get(type);
    }

    public void addSupportWidget(BaseWidget widget) {
        // Replaces any widget of the same type, and this method does not subscribe this source as
        // an observer or add the widget to the state changer.
        mSupportWidget.put(widget.mWidgetType, widget);
    }

    /**
     * Only widgets implementing ICommonDataWidget receive the bundle; an unknown type or any other
     * kind of widget is ignored silently.
     */
    public void updateWidgetInfo(Bundle calendarInfo, int widgetType) {
        BaseWidget widget = mSupportWidget.get(widgetType);
        if (widget instanceof ICommonDataWidget) {
            ICommonDataWidget dataWidget = (ICommonDataWidget) widget;
            dataWidget.updateData(calendarInfo);
        }
    }

    /**
     * These event types are forwarded even when no remote widget is counted, because
     * onEventReceive uses this check to let them through.
     */
    private boolean isWidgetEvent(EventBus.Event event) {
        return (event instanceof WidgetEnableEvent)
                || (event instanceof WidgetDeleteEvent)
                || (event instanceof WidgetDisableEvent)
                || (event instanceof OxygenBusStartEvent)
                || (event instanceof AodSuggestionAsyncEvent)
                || (event instanceof UserForegroundEvent)
                || (event instanceof UserBackgroundEvent);
    }

    /**
     * Adds the widgets that are registered at this point; widgets added later through
     * addSupportWidget or insertOrUpdate are not passed to the changer here.
     */
    private void initWidgetShowStateChangeListener() {
        WidgetShowStateChanger changer = SmartRemoteWidgetClient.getInstance().stateChanger();
        changer.addWidgetShowStateChangeListener(this);
        changer.addWidgetDisplayUpdateListener(this);

        for (int i = 0; i < mSupportWidget.size(); i++) {
            changer.addWidgetShowStateChangeListener(mSupportWidget.valueAt(i));
        }
    }

    /**
     * update监听，将小部件的状态变化同步到远程小部件
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof BaseWidget) {
            notifyWidgetRender((BaseWidget) o, (Operator) arg);
        }
    }

    private void notifyWidgetRender(BaseWidget widget, Operator operator) {
        // Only show requests are held back for widgets that are disabled or should not display;
        // insert, update, remove and apply requests go through either way.
        if (Objects.equals(operator, Operator.OPERATOR_WIDGET_SHOW)) {
            if (!widget.isEnable() || !widget.shouldDisplay()) {
                Logger.i(TAG, "notifyWidgetRender return widget " +
                        widget.getWidgetType() + " isEnable " + widget.isEnable()
                        + " shouldDisplay " + widget.shouldDisplay());
                return;
            }
        }
        Logger.i(TAG, "notifyWidgetRender operator " + operator.operator + " widget " +
                widget.getWidgetType());

        // The type of args decides its meaning: a Boolean is the reset flag and an Integer is a
        // position, so args of Integer 2 gives isResetDatas false and position 2, while a Boolean
        // true gives position -1.
        final boolean isResetDatas = operator.args instanceof Boolean ? (boolean) operator.args : false;
        final int position = operator.args instanceof Integer ? (int) operator.args : -1;
        switch (operator.operator) {
            case 0:
                SmartRemoteWidgetClient.getInstance().insertWidget(widget, isResetDatas);
                break;
            case 2:
                SmartRemoteWidgetClient.getInstance().updateWidget(widget, isResetDatas);
                break;
            case 1:
                SmartRemoteWidgetClient.getInstance().removeWidget(widget, position, isResetDatas);
                // Types above 1000 are removed from the registry and unsubscribed once
                // BaseWidgetProvider reports that all their instances are gone, so later
                // notifications from that object are no longer received.
                if (BaseWidgetProvider.isMultiWidgetAllRemoved(widget)
                        && widget.getWidgetType() > 1000) {
                    mSupportWidget.delete(widget.getWidgetType());
                    widget.deleteObserver(this);
                }
                break;
            case 3:
                SmartRemoteWidgetClient.getInstance().insertOrUpdate(widget, isResetDatas);
                break;
            case 4:
                // An apply request needs RemoteViews in args; any other payload makes it return
                // without logging.
                if (!(operator.args instanceof RemoteViews)) {
                    return;
                }
                RemoteViews remoteViews = (RemoteViews) operator.args;
                SmartRemoteWidgetClient.getInstance().applyWidgetChange(widget, remoteViews);
                break;
            default:
                Logger.i(TAG, "notifyWidgetRender operator " + operator.operator + " widget " +
                        widget.getWidgetType());
                break;
        }
    }

    /**
     * Whatever is stored for the type must be a CommonWidget, or the cast throws. If one exists,
     * the new object's views and extras are copied into it and the new object is not kept;
     * otherwise the new widget is registered, subscribed and shown at the top.
     */
    public void insertOrUpdate(CommonWidget widget) {
        int widgetType = widget.mWidgetType;
        CommonWidget existWidget = (CommonWidget) mSupportWidget.get(widgetType);
        if (existWidget != null) {
            existWidget.updateWidget(widget.mRemoteViews, widget.mRemoteViews4x2, widget.extras);
            existWidget.display();
        } else {
            mSupportWidget.put(widgetType, widget);
            widget.addObserver(this);
            widget.displayTop();
        }
    }

    @Override
    public void onEventReceive(EventBus.Event event) {
        // Events that are not widget events are dropped while countWidget reports zero remote
        // widgets.
        if (!isWidgetEvent(event)
                && SmartRemoteWidgetClient.countWidget() == 0) {
            Logger.d(TAG, "onEventReceive countWidget == 0 skip event" + event);
            return;
        }
        Logger.i(TAG, "onEventReceive event " + event);
        onEventHandle(event);
    }

    @Override
    public void onRemoteWidgetChange(
            int cardSize,
            int adapterItemVisibleAt,
            int prevOffset,
            int nextOffset,
            List<String> visibleWidgetIds) {
        // The two offsets give the size type that selects which entity is compared and updated.
        int widgetSizeType = BaseWidgetProvider.calcCellSizeType(prevOffset, nextOffset);
        WidgetShowEntity entity = mWidgetShowEntity.get(widgetSizeType);
        if (entity == null) {
            return;
        }
        List<Integer> oldWidgetIds = entity.getWidgetIds();

        // Must run before updateWidgetIds, which clears this same list. For example, old ids 5 and
        // 7 with visible ids of just "7" report onWidgetDisappear(cardSize, 5, 0), passing the id
        // as the type and its old index as the position.
        for (int i = 0; i < oldWidgetIds.size(); i++) {
            int id = oldWidgetIds.get(i);
            if (visibleWidgetIds.contains(String.valueOf(id))) {
                continue;
            }
            onWidgetDisappear(cardSize, id, i);
        }

        entity.updateWidgetIds(visibleWidgetIds, adapterItemVisibleAt);
    }


    /**
     * 小部件或者外部组件处理事件
     */
    @Override
    public void onWidgetDisappear(int cardSize, int widgetType, int position) {
        if (mWorkHandler == null) {
            return;
        }
        // Registered widgets are notified first, then external listeners, all on the work handler
        // thread.
        mWorkHandler.post(() -> {
            Logger.i(TAG, "onWidgetDisappear widgetType " + widgetType + " position " + position);
            for (int i = 0; i < mSupportWidget.size(); i++) {
                WidgetShowStateChangeListener widget = mSupportWidget.valueAt(i);
                if (widget == null) {
                    continue;
                }
                widget.onWidgetDisappear(cardSize, widgetType, position);
            }
            for (WidgetShowStateChangeListener listener : mStateChangeListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onWidgetDisappear(cardSize, widgetType, position);
            }
        });
    }

    /**
     * 小部件或者外部组件处理事件
     */
    @Override
    public void onWidgetShown(int cardSize, int widgetType, int position, boolean isDraw) {
        if (mWorkHandler == null) {
            return;
        }
        // Unlike onWidgetDisappear, this only notifies external listeners and not the registered
        // widgets.
        mWorkHandler.post(() -> {
            Logger.i(TAG, "onWidgetShown widgetType " + widgetType + " position " + position);
            for (WidgetShowStateChangeListener listener : mStateChangeListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onWidgetShown(cardSize, widgetType, position, isDraw);
            }
        });
    }


    /**
     * Null and duplicate listeners are ignored, so each listener is called once per event.
     */
    public void addStateChangeListeners(WidgetShowStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (!mStateChangeListeners.contains(listener)) {
            mStateChangeListeners.add(listener);
        }
    }

    public void removeStateChangeListeners(WidgetShowStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        mStateChangeListeners.remove(listener);
    }

    /**
     * 事件处理，将所有支持的小部件走一遍
     */
    private void onEventHandle(EventBus.Event event) {
        // Each widget's interceptorEvent decides whether it handles the event, so one event may
        // reach none, one or several widgets.
        int size = mSupportWidget.size();
        for (int i = 0; i < size; i++) {
            BaseWidget baseWidget = mSupportWidget.valueAt(i);
            if (baseWidget.interceptorEvent(event)) {
                baseWidget.onEventHandle(event);
            }
        }
    }

    private void onOperationHandle(String action, Bundle bundle) {
        // Holds the registry's lock while walking it, and disabled widgets do not receive the
        // action.
        synchronized (mSupportWidget) {
            for (int i = 0; i < mSupportWidget.size(); i++) {
                BaseWidget baseWidget = mSupportWidget.valueAt(i);
                if (baseWidget.isEnable()) {
                    baseWidget.onOperationHandle(action, bundle);
                }
            }
        }
    }


    /**
     * Both this method and the unregister method are synchronized, and a receiver that is already
     * registered or a missing context makes this call do nothing.
     */
    private synchronized void registerOperationReceiver() {
        Context context = ContextHolder.getContext();
        if (mOperatorReceiver != null || context == null) {
            return;
        }
        mOperatorReceiver = new OperationReceiver(this::onOperationHandle);
        context.registerReceiver(mOperatorReceiver, mOperatorReceiver.getIntentFilter());
    }

    private synchronized void unRegisterOperationReceiver() {
        Context context = ContextHolder.getContext();
        if (mOperatorReceiver == null || context == null) {
            return;
        }
        context.unregisterReceiver(mOperatorReceiver);
        // Clearing the field lets registerOperationReceiver register a new receiver later.
        mOperatorReceiver = null;
    }


    public void initSupportWidget(Context context, Handler handler) {
        if (isSupportWidgetInit.get()) {
            return;
        }
        mWorkHandler = handler;
        isSupportWidgetInit.set(true);

        mSupportWidget.put(0, new ApplicationWidget(context, handler));
        mSupportWidget.put(1, new ScheduleWidget(context, handler));
        mSupportWidget.put(2, new HealthWidget(context, handler));
        mSupportWidget.put(3, new HeadSetWidget(context, handler));
        if (!CommonUtils.isFirstSightSupported()) {
            if (CommonUtils.isAlgAlarmSupported()) {
                mSupportWidget.put(4, new DualClockWidget(context, handler));
            } else {
                mSupportWidget.put(4, new ClockWidget(context));
            }
        }
        mSupportWidget.put(5, new WeatherWidget(context, handler));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mSupportWidget.put(6, new TodoWidget(context, handler));
        }
        mSupportWidget.put(7, new PayWidget(context, handler));
        if (CommonUtils.isFirstSightSupported()) {
            mSupportWidget.put(21, new FirstSightWidget(context, handler));
        } else {
            mSupportWidget.put(9, new SkillWidget(context));
        }

        if (CommonUtils.isAlgAlarmSupported()) {
            mSupportWidget.put(10, new AlarmCloseClockWidget(context, handler));
            mSupportWidget.put(12, new AlarmOpenClockWidget(context, handler));
        } else {
            mSupportWidget.put(10, new AlarmClockWidget(context, handler));
        }
        mSupportWidget.put(11, new SurveyWidget(context));
        mSupportWidget.put(16, new TrafficWidget(context, handler));
        if (CommonUtils.getStorageTotalSize() < 256L) {
            mSupportWidget.put(17, new StorageWidget(context, handler));
        }
        mSupportWidget.put(20, new TripWidget(context, handler));

        // Subscribes to every widget built above before the changer listeners are added, so each
        // widget's later notifications reach notifyWidgetRender.
        for (int i = 0; i < mSupportWidget.size(); i++) {
            mSupportWidget.valueAt(i).addObserver(this);
        }
        initWidgetShowStateChangeListener();
    }


    /**
     * A type that is not registered is ignored; otherwise the widget itself handles removing the
     * given position.
     */
    public void deleteWidget(int widgetType, int position) {
        BaseWidget widget = mSupportWidget.get(widgetType);
        if (widget != null) {
            widget.disappear(position);
        }
    }

    /**
     * The entity for size type 0 wins over the one for size type 1. Because a type of 0 means
     * nothing is shown, the widget stored at key 0 is never returned from here.
     */
    public BaseWidget currentWidget() {
        if (mWidgetShowEntity == null) {
            return null;
        }
        WidgetShowEntity entity = mWidgetShowEntity.get(0);
        if (WidgetShowEntity.getWidgetType(entity) != 0) {
            return mSupportWidget.get(WidgetShowEntity.getWidgetType(entity));
        }
        entity = mWidgetShowEntity.get(1);
        if (WidgetShowEntity.getWidgetType(entity) != 0) {
            return mSupportWidget.get(WidgetShowEntity.getWidgetType(entity));
        }
        return null;
    }

    /**
     * Only unknown keys log a warning. A known key whose type is not registered returns null
     * silently, for example "appwidget-key-local" maps to 4, which is absent on devices with first
     * sight support.
     */
    public BaseWidget getWidgetByKey(String key) {
        switch (key) {
            case "appwidget-key-appwidget":
                return mSupportWidget.get(0);
            case "appwidget-key-schedule":
                return mSupportWidget.get(1);
            case "appwidget-key-health":
                return mSupportWidget.get(2);
            case "appwidget-key-boomPlay":
                return mSupportWidget.get(3);
            case "appwidget-key-local":
                return mSupportWidget.get(4);
            case "appwidget-key-rain":
                return mSupportWidget.get(5);
            case "appwidget-key-todo":
                return mSupportWidget.get(6);
            case "appwidget-key-pay":
                return mSupportWidget.get(7);
            case "appwidget-key-emotion":
                return mSupportWidget.get(8);
            case "appwidget-key-shortcut":
                return mSupportWidget.get(14);
            case "appwidget-key-open-alarm":
                return mSupportWidget.get(12);
            case "appwidget-key-clock":
                return mSupportWidget.get(10);
            case "appwidget-key-earphone_reminder":
                return mSupportWidget.get(1201);
            case "appwidget-key-quick_health":
                return mSupportWidget.get(1001);
            case "appwidget-key-recent_files":
                return mSupportWidget.get(1301);
            case "appwidget-key-traffic":
                return mSupportWidget.get(16);
            case "appwidget-key-battery":
                return mSupportWidget.get(15);
            case "appwidget-key-storage":
                return mSupportWidget.get(17);
            case "appwidget-key-weather":
                return mSupportWidget.get(18);
            case "appwidget-key-trip":
                return mSupportWidget.get(20);
            case "appwidget-key-contacts":
                return mSupportWidget.get(1101);
            case "appwidget-key-fast_contact":
                return mSupportWidget.get(19);
            default:
                Logger.w(TAG, " onSwitchChange key " + key + " not found");
                break;
        }
        return null;
    }

    public List<BaseWidget> syncDisplayList(int cardSize) {
        List<BaseWidget> response = shouldDisplayWidget(cardSize);
        Logger.i(TAG, "RemoteWidgetRefreshController adapter refreshDisplay, size = " + response.size());
        return response;
    }

    /**
     * Widgets that are disabled, not meant to display or whose package is missing are skipped. The
     * first sight widget skips the card size check and is put in front, and the rest follow in
     * SparseArray order, which is ascending by type.
     */
    private List<BaseWidget> shouldDisplayWidget(int cardSize) {
        BaseWidget firstSight = null;
        List<BaseWidget> supportAll = new ArrayList<>();
        for (int i = 0; i < mSupportWidget.size(); i++) {
            BaseWidget widget = mSupportWidget.valueAt(i);
            if (!widget.isEnable() || !widget.shouldDisplay()
                    || !widget.isPkgInstalled()) {
                continue;
            }
            if (widget.getWidgetType() == WidgetTypes.FIRST_SIGHT_WIDGET) {
                firstSight = widget;
                continue;
            }
            if (!widget.isSupportSizeType(cardSize)) {
                continue;
            }
            supportAll.add(widget);
        }
        if (firstSight != null) {
            supportAll.add(0, firstSight);
        }
        return supportAll;
    }

}
