/*
 * Relays notifications between widget display code and its observers. It keeps two listener lists
 * and passes remote widget changes and widget shown calls to every registered entry. Each list is
 * a CopyOnWriteArrayList that is also guarded by its own monitor, so add, remove and iteration
 * never overlap, and a callback loop walks a fixed snapshot. dispatchWidgetShowState schedules the
 * shown notification through TaskScheduler instead of sending it at once. Three private helpers
 * post tracking events to the AlarmController handler.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AlarmController;
import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TaskScheduler;
import unnamed.TrackerManager;
import unnamed.WidgetDisplayUpdateListener;

public class WidgetShowStateChanger implements WidgetShowStateChangeListener, WidgetDisplayUpdateListener {
    private final static String TAG = "WidgetShowStateChanger";
    private final List<WidgetShowStateChangeListener> mStateChangeListeners = new CopyOnWriteArrayList<>();
    private final List<WidgetDisplayUpdateListener> mDisplayUpdateListeners = new CopyOnWriteArrayList<>();

    /**
     * Posts the tracker call to the AlarmController handler, so tracking runs on that handler's
     * thread and not the caller's. The two helpers below do the same.
     */
    private static void setSlideDirectionTracking(final String direction) {
        AlarmController.getInstance().getHandler().post(() -> TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackEvent("Aitips_slide_direction", "direction", direction));
    }

    private static void setSlideNameTracking(final String name) {
        AlarmController.getInstance().getHandler().post(() -> TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackEvent("Aitips_slide_widget_name", "widget_name", name));
    }

    private static void setTipsTriggerTracking(final String name) {
        AlarmController.getInstance().getHandler().post(() -> TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackEvent("Aitips_Trigger", "name", name));
    }

    /**
     * A listener already in the list is ignored, so each one gets a given change once. Unlike the
     * state listener adder, this method has no null check.
     */
    public void addWidgetDisplayUpdateListener(WidgetDisplayUpdateListener listener) {
        synchronized (mDisplayUpdateListeners) {
            if(mDisplayUpdateListeners.contains(listener)) {
                return;
            }
            mDisplayUpdateListeners.add(listener);
        }
    }

    /**
     * Null is dropped and equal listeners are skipped, so a listener added twice is still called
     * once.
     */
    public void addWidgetShowStateChangeListener(WidgetShowStateChangeListener listener) {
        if(listener == null) {
            return;
        }
        synchronized (mStateChangeListeners) {
            if(mStateChangeListeners.contains(listener)) {
                return;
            }
            mStateChangeListeners.add(listener);
        }
    }

    /**
     * synchronized covers only the scheduling. The delayed call to onWidgetShown runs later, on
     * the thread TaskScheduler uses, without this lock. Example: dispatchWidgetShowState(3, 7, 0,
     * true) leads to onWidgetShown(7, 3, 0, true) after a delay of 100.
     */
    public synchronized void dispatchWidgetShowState(int preKey, int newKey, int pos, boolean trigger) {
        // The first two arguments reach onWidgetShown in swapped order.
        TaskScheduler.getInstance().runDelayed(() -> onWidgetShown(newKey, preKey, pos, trigger), 100);
    }

    @Override
    public void onRemoteWidgetChange(int cpType, int type, int size, int firstSmPos, List<String> tabNames) {
        Logger.i(TAG, "onRemoteWidgetChange: remoteWidgetId = " + cpType +
                ", currentPos = " + type + ", displayPages = " + tabNames);
        // Passes all five arguments unchanged to listeners in the order they were added. Holding
        // the monitor makes add and remove calls from other threads wait until every listener has
        // been called.
        synchronized (mDisplayUpdateListeners) {
            for (WidgetDisplayUpdateListener item: mDisplayUpdateListeners) {
                item.onRemoteWidgetChange(cpType, type, size, firstSmPos, tabNames);
            }
        }

    }

    @Override
    public void onWidgetShown(int preKey, int newKey, int pos, boolean trigger) {
        Logger.i(TAG, "onWidgetShown: remoteWidgetId = " + preKey + ", widgetType = " +
                newKey + ", position = " + pos + ", isTrigger = " + trigger);
        // A slow listener here delays add and remove calls on other threads. A listener may still
        // remove itself during its callback, because the lock is reentrant and the loop walks a
        // snapshot, and it still gets this call.
        synchronized (mStateChangeListeners) {
            for (WidgetShowStateChangeListener item : mStateChangeListeners) {
                if(item == null) {
                    continue;
                }
                item.onWidgetShown(preKey, newKey, pos, trigger);
            }
        }
    }

    @Override
    public void onWidgetDisappear(int preKey, int newKey, int pos) {
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeWidgetDisplayUpdateListener(WidgetDisplayUpdateListener listener) {
        synchronized (mDisplayUpdateListeners) {
            mDisplayUpdateListeners.remove(listener);
        }
    }

    public void removeWidgetShowStateChangeListener(WidgetShowStateChangeListener listener) {
        synchronized (mStateChangeListeners) {
            mStateChangeListeners.remove(listener);
        }
    }

}
