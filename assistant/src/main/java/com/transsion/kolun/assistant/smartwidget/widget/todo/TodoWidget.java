package com.transsion.kolun.assistant.smartwidget.widget.todo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOnEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.smartwidget.bean.TodoItemInfo;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class TodoWidget extends BaseWidget {
    private static final String TAG = "TodoWidget";
    private static final String[] SUPPORT_PACKAGES = new String[]{"com.transsion.notebook"};
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is thirty minutes. It is handed to setAutoDisappear in
     * the constructor.
     */
    private static final long DISAPPEAR_INTERVAL_TIME = 1000 * 60 * 30;
    private final TodoWidgetPresenter mPresenter;
    /**
     * Replaced on every widgetRender call. updateCheckList uses whichever renderer was built last,
     * so widgetRender must have run before any checkbox action arrives.
     */
    private TodoWidgetRender mRender;
    private final Handler mWorkHandler;
    /**
     * Created lazily once and then reused, so that removeCallbacks can cancel a flush that is
     * still pending.
     */
    private Runnable mRemoveItemRunnable;
    private final IClickCallback mClickCallback = new IClickCallback() {

        private void removeClickedItem(final String action) {
            mPresenter.removeTodoItem(action);
        }

        @Override
        public void onItemCheck(final String action) {
            // Removal of the checked item is delayed 2000 ms on the work handler rather than done
            // at once.
            mWorkHandler.postDelayed(() -> removeClickedItem(action), 2000);
        }
    };
    private List<TodoItemInfo> mTodoList;

    public TodoWidget(Context context, Handler workHandler) {
        super(context, 6, WidgetPriority.PRIORITY_WIDGET_TODO);
        mWorkHandler = workHandler;
        mPresenter = new TodoWidgetPresenter(context, workHandler, this);
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
        mTodoList = new ArrayList<>();
    }

    private void markTodoAsClick() {
        if (mPresenter != null) {
            mPresenter.markTodoAsClick();
        }
    }

    /**
     * Tap on the empty-state add button: sends a named empty-list event plus a widget click tagged
     * "Hot-btn-open".
     */
    private void setEmptyTodoTracking(Bundle info) {
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackEvent("Aitips_todos_null_add_button");
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType),
                mWidgetType, "Hot-btn-open", info);
    }

    private void setStartTodoTracking(Bundle info) {
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).
                trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType),
                        mWidgetType, "whole", info);
    }

    /**
     * Tap on the blank widget: sends the empty-list widget event plus a widget click tagged
     * "whole".
     */
    private void setTodoTracking(Bundle info) {
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackEvent("Aitips_todos_null_widget_click");
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType),
                mWidgetType, "whole", info);
    }

    private void updateCheckList(final Bundle data, final String action) {
        if (data != null) {
            Logger.i(TAG, "updateCheckList  checked " + data.getBoolean("android.widget.extra.CHECKED", false) + " action " + action);
        }
        // The renderer redraws the checked state at once, before any data is removed.
        refreshDisplay(mRender.onItemChecked(action));
        mPresenter.addRemoveQueue(action);
        // This is a debounce. If checks arrive at 0 s and 1.5 s, the first post is cancelled and
        // one flush runs at 3.5 s with both actions queued.
        if (mRemoveItemRunnable == null) {
            mRemoveItemRunnable = () -> {
                mPresenter.doRemoveQueue();
            };
        } else {
            mWorkHandler.removeCallbacks(mRemoveItemRunnable);
        }
        mWorkHandler.postDelayed(mRemoveItemRunnable, 2000);
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGES;
    }

    @Override
    public String getDotColor() {
        // Falls back to a fixed colour when none is set, and caches it in mDotColor so later calls
        // return the same value.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#FDF8DE";
        }
        return mDotColor;
    }

    public List<TodoItemInfo> getTodoList() {
        if (mTodoList == null) {
            mTodoList = new ArrayList<>();
        }
        return mTodoList;
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Claims the time-changed, user-present, screen-off and screen-on events for this widget;
        // every other event type is left to the base class.
        if (event instanceof TimeChangedEvent || event instanceof UserPresentEvent || event instanceof ScreenOffEvent || event instanceof ScreenOnEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public boolean isEnable() {
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-todo", true);
    }

    @Override
    public IWidgetRender<TodoWidget> widgetRender(int sizeType) {
        mRender = new TodoWidgetRender(mContext, sizeType);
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
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if (event instanceof TimeChangedEvent) {
            // A time change refreshes the widget only while the supported package is installed.
            if (isPkgInstalled()) {
                refresh();
            }
        } else if (event instanceof UserPresentEvent) {
            mPresenter.onUserPresent();
        } else if (event instanceof ScreenOnEvent) {
            mPresenter.onScreenStateChanged();
        } else if (event instanceof PackageChangeEvent) {
            String pkg = ((PackageChangeEvent) event).getPackageName();
            // Acts only when the changed package is the supported one and it is no longer
            // installed.
            if (TextUtils.equals(SUPPORT_PACKAGES[0], pkg) && !isPkgInstalled()) {
                mPresenter.onPackageUninstall();
            }
        }
    }

    @Override
    public void onOperationHandle(String action, Bundle info) {
        super.onOperationHandle(action, info);
        // A switch on a String throws on null, so action must be non-null here.
        switch (action) {
            case "com.transsion.kolun.assistant.smartwidget.ACTION_NEW_TODO_CLICK":
                setEmptyTodoTracking(info);
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_BLANK_TODO_CLICK":
                setTodoTracking(info);
                break;
            // The order is: mark the to-do as clicked, hide the widget, then record the tap.
            case "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CLICK":
                markTodoAsClick();
                disappear();
                setStartTodoTracking(info);
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_1":
            case "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_2":
            case "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_3":
                // All three checkbox actions share one path. The action string itself identifies
                // the checked row to the renderer and the removal queue.
                updateCheckList(info, action);
        }
    }

    @Override
    public void onTimeTickChange() {
        // Base tick handling runs first, then the presenter's.
        super.onTimeTickChange();
        mPresenter.onTimeTickChange();
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

    public void updateTodoListUpdate(List<TodoItemInfo> todoList, boolean firstFetch) {
        if (mTodoList == null) {
            return;
        }
        // Computed before the clear, because it compares against the old contents. For example,
        // old [A, B] and new [A, B, C] give true, while new [A, C] gives false.
        boolean addOne = todoList != null && mTodoList != null && todoList.containsAll(mTodoList)
                && (todoList.size() > mTodoList.size());
        mTodoList.clear();
        if (todoList != null && todoList.size() > 0) {
            mTodoList.addAll(todoList);
        }
        // An empty or null list hides a shown widget and stops here, so it never displays or
        // refreshes.
        if (mTodoList.size() == 0) {
            if (isShown()) {
                disappear();
            }
            return;
        }
        // Without the supported package the list is still stored, but nothing is shown.
        if (!isPkgInstalled()) {
            return;
        }
        // A fetch that is not the first moves the widget to the top when it is hidden or gained an
        // item. The first fetch, or a shown widget with no new item, only refreshes.
        if (!firstFetch && (!isShown() || addOne)) {
            displayTop();
        } else {
            refresh();
        }
    }

    /**
     * Receives the action string of a checked to-do row.
     */
    public interface IClickCallback {
        void onItemCheck(String action);
    }
}
