/*
 * Tracks which widget types the remote host displays, caches rendered RemoteViews per type, and
 * keeps one DisplayWidgetInfo per host widget id. insert, remove, replaceAll and update maintain a
 * shared ordered type list, where index 0 is the front, and refresh the cache by calling
 * BaseWidget.renderSelf with the current cell config. onDisplayListUpdate coalesces the host's
 * list reports through a scheduled task; that task records the selected type for the id and then
 * notifies the WidgetShowStateChanger. A change in cell size empties the cache because cached
 * views were rendered for the old size.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager.display;

import android.util.SparseArray;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;
import com.transsion.kolun.assistant.smartwidget.widget.manager.WidgetShowStateChanger;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import unnamed.Logger;
import unnamed.TaskScheduler;

public class RemoteViewsDisplay {

    private static final String TAG = "RemoteViewsDisplay";

    /**
     * Keyed by widget type. Filled by insert, update and getRemoteView(BaseWidget); emptied only
     * by clearRemoteViewCache.
     */
    public Map<Integer, RemoteViews> mCacheRemoteView = new ConcurrentHashMap<>();

    /**
     * Keyed by host widget id; entries are created lazily and never removed here.
     */
    private final SparseArray<DisplayWidgetInfo> mWidgetMap = new SparseArray<>();

    /**
     * Ordered widget types shared by every id. Copy-on-write lets readers such as getLocalPages
     * copy it while other calls modify it.
     */
    private final List<Integer> mCommonDisplay = new CopyOnWriteArrayList<>();

    /**
     * Render cell size, starting at 2x2. It is changed in place by onCellUpdate and passed to
     * every renderSelf call.
     */
    private final IWidgetRender.RenderConfig config;

    /**
     * Holds the pending list-update task so that a newer report can cancel it before it runs.
     */
    private Runnable mUpdatePageListRunnable;

    private final int mWidgetSizeType;

    @Nonnull
    private final WidgetShowStateChanger stateChanger;


    public RemoteViewsDisplay(int widgetSizeType, @Nonnull WidgetShowStateChanger stateChanger) {
        mWidgetSizeType = widgetSizeType;
        this.stateChanger = stateChanger;
        config = new IWidgetRender.RenderConfig(2, 2);
    }

    /**
     * Gets or creates the entry for the id, then sets its shown type. The position is taken from
     * that id's remote list, so it is -1 when the type is not in that list.
     */
    private DisplayWidgetInfo updateWidgetTypeDisplay(int widgetId, int displayWidgetType) {
        DisplayWidgetInfo remoteDisplay = mWidgetMap.get(widgetId);
        if (remoteDisplay == null) {
            remoteDisplay = new DisplayWidgetInfo(widgetId);
            mWidgetMap.put(widgetId, remoteDisplay);
        }
        remoteDisplay.updateShow(displayWidgetType);
        return remoteDisplay;
    }

    public void clearRemoteViewCache() {
        synchronized (mCacheRemoteView) {
            this.mCacheRemoteView.clear();
        }
    }

    /**
     * 获取当前添加到opp的支持更新的卡片数量
     */
    public int getDisplaySize() {
        return mCommonDisplay.size();
    }

    /**
     * 0 is prepended only when it is absent, so an existing 0 keeps its place. For example, [5,3]
     * gives ["0","5","3"] and [4,0,9] stays ["4","0","9"]. The result is then cut to the first 7
     * entries.
     */
    public String[] getLocalPages() {
        List<Integer> localPages = new ArrayList<>(mCommonDisplay);
        // 确保类型 0 位于列表首位，最多返回 7 个
        if (!localPages.contains(0)) {
            localPages.add(0, 0);
        }
        int size = Math.min(localPages.size(), 7);
        String[] localList = new String[size];
        for (int i = 0; i < size; i++) {
            localList[i] = String.valueOf(localPages.get(i));
        }
        return localList;
    }

    /**
     * A cache hit returns without rendering. On a miss, the widget is looked up and rendered
     * through getRemoteView(BaseWidget), which also stores the result. An unknown type returns
     * null.
     */
    public RemoteViews getRemoteView(int widgetType) {
        RemoteViews views = this.mCacheRemoteView.get(widgetType);
        if (views != null) {
            KolunRemoteLog.i(TAG, "getRemoteView widgetType " + widgetType +" load from cache ");
            return views;
        }
        BaseWidget widget = SupportWidgetSource.getInstance().getWidget(widgetType);
        if (widget == null) {
            return null;
        }
        views = getRemoteView(widget);
        Logger.info(TAG, "getRemoteView widgetType " + widgetType +" remoteViews "+views);
        return views;
    }

    /**
     * An unknown id yields 0, but a known id without this type yields -1.
     */
    public int getWidgetDisplayPosition(int widgetId, int widgetType) {
        DisplayWidgetInfo display = mWidgetMap.get(widgetId);
        if (display == null) {
            return 0;
        }
        return display.displayIndex(widgetType);
    }

    /**
     * 获取给定的{@param widget} 在opp卡片列表的位置
     */
    public int indexOf(BaseWidget widget) {
        if (widget == null) {
            return -1;
        }
        return indexOfWidgetType(widget.getWidgetType());
    }

    /**
     * Returns -1 when the type is not in the common list.
     */
    public int indexOfWidgetType(int widgetType) {
        return this.mCommonDisplay.indexOf(widgetType);
    }

    /**
     * 插入一个新的卡片{@param widget} 到 第一个位置
     *
     * @return 卡片在opp卡片列表的位置 0 表示到 opp的最前面
     */
    public int insert(@Nonnull BaseWidget widget) {
        int widgetType = widget.getWidgetType();

        Logger.info(TAG, "insertWidget widgetTye " + widgetType +", widgetSizeType: "+ mWidgetSizeType);

        // Rendering happens before the order check, so the cache is refreshed even when the type
        // is already at the front. A null render keeps the previous cached view.
        RemoteViews render = widget.renderSelf(mWidgetSizeType, config);
        if(render!=null) {
            this.mCacheRemoteView.put(widgetType, render);
        }

        int widgetDisplayIndex = this.mCommonDisplay.indexOf(widgetType);
        // 已经在第一个，无需插入
        if (widgetDisplayIndex == 0) {
            return widgetDisplayIndex;
        }

        // 已添加过 先删除老位置
        if (widgetDisplayIndex != -1) {
            this.mCommonDisplay.remove(widgetDisplayIndex);
        }
        // 插入到第一个
        this.mCommonDisplay.add(0, widgetType);
        return 0;
    }

    public boolean isWidgetShown(int widgetId, int widgetType) {
        DisplayWidgetInfo displayWidgetInfo = this.mWidgetMap.get(widgetId);
        if (displayWidgetInfo == null) {
            return false;
        }
        return displayWidgetInfo.isWidgetShown(widgetType);
    }

    public void onCellUpdate(int newCellX, int newCellY) {
        KolunRemoteLog.i(TAG, "onCellUpdate newCell=" + newCellX + ":" + newCellY + " current=" + this.config);
        // An unchanged size returns early, so the cache survives.
        if (config.isSame(newCellX, newCellY)) {
            return;
        }
        config.update(newCellX, newCellY);
        // Cleared because every cached view was rendered for the previous cell size.
        clearRemoteViewCache();
    }

    public void onDisplayListUpdate(List<String> widgetTypes, final int widgetId, final int selectedIndex, int switchEffect, int autoBannerInterval) {
        // Each call cancels the pending task, so only the last of several closely spaced reports
        // is applied.
        if(mUpdatePageListRunnable!=null) {
            TaskScheduler.getInstance().cancel(mUpdatePageListRunnable);
        }
        mUpdatePageListRunnable = () -> {
            int size = widgetTypes.size();
            DisplayWidgetInfo displayInfo = mWidgetMap.get(widgetId);
            // A new id is created here, so every id gets its remote list replaced before the
            // entries are read.
            if (displayInfo == null) {
                displayInfo = new DisplayWidgetInfo(widgetId);
                mWidgetMap.put(widgetId, displayInfo);
            }
            // The id's remote list is replaced before the loop, so the position derived for the
            // selected type comes from this report.
            displayInfo.updateRemoteDisplayList(widgetTypes);
            int currentShowType = -1;
            try {
                for (int i = 0; i < size; i++) {
                    try {
                        // selectedIndex counts raw entries, including ones that fail to parse. A
                        // bad entry is logged and skipped, and if it sits at selectedIndex no type
                        // is recorded.
                        int widgetType = Integer.parseInt(widgetTypes.get(i));

                        if (i == selectedIndex) {
                            // The stored position is the type's index in the filtered remote list,
                            // which can be lower than selectedIndex when earlier entries were
                            // dropped.
                            DisplayWidgetInfo display = updateWidgetTypeDisplay(widgetId, widgetType);
                            display.updateShow(widgetType);
                            currentShowType = widgetType;
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, "onDisplayListUpdate error : " + e.getMessage());
                    }
                }
                // The host change is always forwarded, but the show state is dispatched only if a
                // type was parsed at selectedIndex.
                stateChanger.onRemoteWidgetChange(widgetId, selectedIndex, switchEffect, autoBannerInterval, widgetTypes);
                if (currentShowType != -1) {
                    stateChanger.dispatchWidgetShowState(currentShowType, widgetId, selectedIndex, true);
                }
                // Cleared only after the notifications succeed; if they throw, the field keeps the
                // finished task until the next call.
                mUpdatePageListRunnable = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // Delays the task by 60 units of TaskScheduler's schedule.
        TaskScheduler.getInstance().schedule(mUpdatePageListRunnable, 60);
    }

    /**
     * 删除给定的卡片{@param widget}
     *
     * @return 原opp列表的位置 -1 表示不存在
     */
    public int remove(@Nonnull BaseWidget widget) {
        int widgetType = widget.getWidgetType();

        int widgetDisplayIndex = this.mCommonDisplay.indexOf(widgetType);
        // An absent type leaves the list unchanged and returns -1. The cached view is not removed.
        if (widgetDisplayIndex != -1) {
            this.mCommonDisplay.remove(widgetDisplayIndex);
        }
        Logger.info(TAG, "removeWidget widgetTye: " + widgetType +", index: "+widgetDisplayIndex + ", widgetSizeType: "+ mWidgetSizeType + ", commonDisplay: " + this.mCommonDisplay);

        return widgetDisplayIndex;
    }

    /**
     * 用于重新初始化 opp的 支持更新的卡片
     */
    public void replaceAll(List<BaseWidget> widgets) {
        // Null or empty input leaves both the list and the per-id entries untouched.
        if (widgets == null || widgets.isEmpty()) {
            Logger.error(TAG, "replaceAll error, display isEmpty");
            return;
        }
        this.mCommonDisplay.clear();
        for (BaseWidget widget : widgets) {
            Logger.info(TAG, "===widgetType===: "+widget.getWidgetType());
            this.mCommonDisplay.add(widget.getWidgetType());
        }
        int size = mWidgetMap.size();
        for (int i = 0; i < size; i++) {
            // Only ids that already exist get their remote lists overwritten with the new common
            // order; ids created later start with empty lists.
            mWidgetMap.valueAt(i).replaceDisplay(mCommonDisplay);
        }
    }

    public int update(@Nonnull BaseWidget widget) {
        int widgetType = widget.getWidgetType();
        // Re-renders and caches the view without changing the order. Returns the current index, or
        // -1 if the type is not listed.
        RemoteViews render = widget.renderSelf(mWidgetSizeType, config);
        if(render!=null){
            this.mCacheRemoteView.put(widgetType, render);
        }

        Logger.info(TAG, "updateWidget widgetTye: " + widgetType+", widgetSizeType: "+ mWidgetSizeType+ ", commonDisplay: " + this.mCommonDisplay);

        return this.mCommonDisplay.indexOf(widgetType);

    }

    public void updateCurrentPosition(int widgetId, int position, int widgetType) {
        // The explicit position overrides the one updateWidgetTypeDisplay derived from the remote
        // list.
        synchronized (mWidgetMap) {
            DisplayWidgetInfo displayWidgetInfo = updateWidgetTypeDisplay(widgetId, widgetType);
            displayWidgetInfo.updateShow(position, widgetType);
        }
        // Dispatched outside the lock, with false as its last argument; onDisplayListUpdate passes
        // true.
        stateChanger.dispatchWidgetShowState(widgetType, widgetId, position, false);
    }

    public RemoteViews getRemoteView(BaseWidget widget) {
        // Rendering holds the same lock as clearRemoteViewCache, so a cell change cannot clear the
        // cache midway through a render.
        synchronized (this.mCacheRemoteView) {
            RemoteViews render = widget.renderSelf(mWidgetSizeType, this.config);
            if(render!=null){
                this.mCacheRemoteView.put(widget.getWidgetType(), render);
            }
            return render;
        }
    }
}
