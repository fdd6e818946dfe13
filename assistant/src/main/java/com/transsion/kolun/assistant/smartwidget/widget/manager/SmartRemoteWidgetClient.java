/*
 * Keeps the app's smart widgets in sync with a remote widget host through the inherited
 * KolunWidgetClient calls. Host events arrive as bundles in onBundleEvent and fill the mWidgetInfo
 * cache with each host widget's cell size and pixel sizes. Widget changes from the app go into one
 * RemoteViewsDisplay per size type (0 for 2x2, 1 for 4x2) and are then pushed to the host as item
 * inserts, updates or removals. Where a method holds both locks it takes the instance monitor
 * before mWidgetInfo. A single static runnable, posted with a delay, rebuilds the recycler views
 * of both providers.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.manager.display.RemoteViewsDisplay;
import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.service.KolunRemoteClient;
import com.transsion.remote.service.KolunWidgetClient;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.TaskScheduler;
import unnamed.IWidgetContainer;

public class SmartRemoteWidgetClient extends KolunWidgetClient {
    private static final String TAG = SmartRemoteWidgetClient.class.getSimpleName();
    /**
     * Host widget info keyed by remote widget id. It is guarded by its own monitor because host
     * callbacks read and write it without holding the instance lock. Entries are added or replaced
     * but never removed here.
     */
    private final SparseArray<WidgetInfo> mWidgetInfo = new SparseArray<>();

    /**
     * Maps a host widget to a display size type: exactly 4 by 2 cells gives 1, and any other size,
     * for example 2x2 or 3x2, gives 0.
     */
    private static int calcWidgetSizeType(@NonNull WidgetInfo widgetInfo) {
        int width = widgetInfo.getTargetCellWidth();
        int height = widgetInfo.getTargetCellHeight();
        if (width == 4 && height == 2) {
            return 1;
        }
        return 0;
    }

    /**
     * Reports whether any cached host widget has the exact cell size for sizeType, so callers skip
     * pushing views for a size that no host currently shows. Null entries are skipped, and an
     * empty cache gives false.
     */
    private boolean containSizeWidget(int sizeType) {
        synchronized (mWidgetInfo) {
            int size = mWidgetInfo.size();
            Logger.info(TAG, "containSizeWidget sizeType " + sizeType + " ," + "widgetSize " + size);
            for (int i = 0; i < size; i++) {
                WidgetInfo widgetInfo = mWidgetInfo.valueAt(i);
                if (widgetInfo == null) {
                    continue;
                }
                if (isWidgetInfoTypeMatched(widgetInfo, sizeType)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Adds up the ids bound to the 2x2 and the 4x2 provider, for example 2 plus 1 gives 3. It
     * returns 0 while no Application is available.
     */
    public static int countWidget() {
        Application application = ContextHolder.getApplication();
        if (application == null) {
            return 0;
        }

        ComponentName provider = new ComponentName(application, SmartWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(application).getAppWidgetIds(provider);

        ComponentName provider4x2 = new ComponentName(application, SmartWidget4x2Provider.class);
        int[] appWidgetIds4x2 = AppWidgetManager.getInstance(application).getAppWidgetIds(provider4x2);

        return appWidgetIds.length + appWidgetIds4x2.length;
    }

    public static SmartRemoteWidgetClient getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The remote item is keyed by the widget type as a string and sent with a fresh empty Bundle.
     * The target cell size comes from convertTargetSize.
     */
    private synchronized void insertRemoteBySizeType(BaseWidget baseWidget, int sizeType, RemoteViews rv, boolean updateNow) {
        int[] ints = convertTargetSize(sizeType);
        insertRemoteItem(ints[0], ints[1],
                String.valueOf(baseWidget.getWidgetType()),
                0, rv, new Bundle(), updateNow,
                true);
    }

    /**
     * Stricter than calcWidgetSizeType: 1 matches only 4x2 and 0 matches only 2x2, so a 3x2 host
     * widget matches neither size type, and null matches nothing.
     */
    private static boolean isWidgetInfoTypeMatched(WidgetInfo widgetInfo, int supportSize) {
        if (widgetInfo == null) {
            return false;
        }
        int cellWidth = widgetInfo.getTargetCellWidth();
        int cellHeight = widgetInfo.getTargetCellHeight();
        Logger.info(TAG, "isWidgetInfoTypeMatched supportSize: " + supportSize + " ," + "cellWidth: " + cellWidth + " ," + "cellHeight: " + cellHeight);
        if (supportSize == 1 && cellWidth == 4 && cellHeight == 2) {
            return true;
        }
        return supportSize == 0 && cellWidth == 2 && cellHeight == 2;
    }

    /**
     * A cached entry counts as usable only if all four of container width, container height, cell
     * width px and cell height px are non-zero. A missing entry is invalid too.
     */
    private boolean isWidgetInfoValid(int widgetId) {
        if (mWidgetInfo.get(widgetId) == null) {
            return false;
        }
        WidgetInfo widgetInfo = mWidgetInfo.get(widgetId);
        return !(widgetInfo.getContainerWidth() == 0 || widgetInfo.getContainerHeight() == 0 || widgetInfo.getCellWidthPx() == 0 || widgetInfo.getCellHeightPx() == 0);
    }

    private synchronized void removeRemoteBySizeType(int sizeType, BaseWidget baseWidget, boolean isPriority) {
        int[] ints = convertTargetSize(sizeType);
        removeRemoteItem(ints[0], ints[1], String.valueOf(baseWidget.getWidgetType()), isPriority);
    }

    /**
     * A widget missing from the display is only logged, and the removal is still sent to the host,
     * so both sides end up without the item.
     */
    private synchronized void removeWidgetBySizeType(BaseWidget baseWidget, int sizeType, boolean isPriority) {
        int index = BaseWidgetProvider.display(sizeType).remove(baseWidget);
        if (index == -1) {
            Logger.info(TAG, "removeWidget widget " + baseWidget.getWidgetType() + " error index = -1");
        }
        removeRemoteBySizeType(sizeType, baseWidget, isPriority);
    }

    private synchronized void updateRemoteBySizeType(int sizeType, BaseWidget baseWidget, RemoteViews rv, boolean isPriority) {
        int[] ints = convertTargetSize(sizeType);
        updateRemoteItem(ints[0], ints[1], String.valueOf(baseWidget.getWidgetType()), rv, isPriority);
    }

    public synchronized void applyWidgetChange(BaseWidget widget, RemoteViews rv) {
        applyWidgetChange(widget, rv, -1, -1);
    }

    @Override
    public String[] getPages(WidgetInfo info) {
        // The page list depends only on the host widget's cell size, 4x2 or any other size.
        return BaseWidgetProvider.getLocalPages(getWidgetSizeType(info.getTargetCellWidth(), info.getTargetCellHeight()));
    }

    /**
     * Returns the widget type's index in the display of the first cached host widget that holds
     * it. SparseArray iterates in ascending widget-id order. It returns -1 when the cache is empty
     * or no display holds the type.
     */
    public synchronized int getWidgetShowIndex(int widgetType) {
        if (mWidgetInfo.size() == 0) {
            return -1;
        }

        synchronized (mWidgetInfo) {
            int size = mWidgetInfo.size();
            for (int i = 0; i < size; i++) {
                WidgetInfo widgetInfo = mWidgetInfo.valueAt(i);
                if (widgetInfo == null) {
                    continue;
                }
                int index = BaseWidgetProvider.display(calcWidgetSizeType(widgetInfo)).indexOfWidgetType(widgetType);
                if (index > -1) {
                    return index;
                }
            }
            return -1;
        }
    }

    /**
     * Returns -1 for an empty cache or an unknown id, otherwise 0 or 1 as given by
     * calcWidgetSizeType.
     */
    public synchronized int getWidgetSizeById(int widgetId) {
        if (mWidgetInfo.size() == 0) {
            return -1;
        }
        WidgetInfo widgetInfo;
        synchronized (mWidgetInfo) {
            widgetInfo = mWidgetInfo.get(widgetId);
        }
        if (widgetInfo == null) {
            return -1;
        }
        return calcWidgetSizeType(widgetInfo);
    }

    /**
     * Disabled or hidden widgets are ignored. For each supported size, a widget is inserted if the
     * display lacks it, otherwise updated, and only if a host shows that size; widget type 0
     * bypasses that check.
     */
    public synchronized void insertOrUpdate(BaseWidget widget, boolean updateNow) {
        if (!widget.isEnable() || !widget.shouldDisplay()) {
            return;
        }
        int widgetType = widget.getWidgetType();
        Logger.info(TAG, "insertOrUpdate widget " + widgetType);
        int[] widgetSizes = widget.supportSizeTypes();
        for (int sizeType : widgetSizes) {
            RemoteViewsDisplay display = BaseWidgetProvider.display(sizeType);
            if (display == null) {
                continue;
            }
            if (widgetType == 0 || containSizeWidget(sizeType)) {
                // The index is read before insert, so -1 here later marks a newly inserted widget.
                int index = display.indexOfWidgetType(widgetType);
                if (index == -1) {
                    display.insert(widget);
                } else {
                    display.update(widget);
                }

                // Past 7 entries the whole adapter is refreshed instead of one item. For example,
                // inserting into a display of 7 makes 8 and triggers a full refresh.
                if (display.getDisplaySize() > 7) {
                    refreshRemoteAdapter();
                } else {
                    RemoteViews rv = display.getRemoteView(widgetType);
                    if (rv != null) {
                        // This is the five-argument overload: updateNow goes in as isPriority, and
                        // delayNotify is true only for a fresh insert.
                        updateRemoteBySizeType(widget, sizeType, rv, updateNow, index == -1);

                    }
                }
            } else {
                Logger.info(TAG, "containSizeWidget sizeType " + sizeType + " fail");
            }
        }
    }

    /**
     * Unlike insertOrUpdate, this inserts without checking enable state, visibility or whether a
     * host shows the size. The host is sent an insert, not a display-or-update.
     */
    public synchronized void insertWidget(BaseWidget widget, boolean updateNow) {
        Logger.info(TAG, "insertWidget widget " + widget.getWidgetType());
        int[] sizeTypes = widget.supportSizeTypes();
        for (int sizeType : sizeTypes) {
            RemoteViewsDisplay display = BaseWidgetProvider.display(sizeType);
            if (display == null) {
                continue;
            }
            display.insert(widget);
            RemoteViews rv = display.getRemoteView(widget.getWidgetType());
            if (rv != null) {
                insertRemoteBySizeType(widget, sizeType, rv, updateNow);
            }
        }
    }


    /**
     * Locks the instance and then mWidgetInfo, the same order as the other methods that take both.
     * Each host widget's display is asked about that widget id.
     */
    public boolean isWidgetShown(int widgetType) {
        synchronized (this) {
            if (mWidgetInfo.size() == 0) {
                return false;
            }

            synchronized (mWidgetInfo) {
                int size = mWidgetInfo.size();
                for (int i = 0; i < size; i++) {
                    WidgetInfo widgetInfo = mWidgetInfo.valueAt(i);
                    if (widgetInfo == null) {
                        continue;
                    }
                    if (BaseWidgetProvider.display(calcWidgetSizeType(widgetInfo)).isWidgetShown(widgetInfo.getWidgetId(), widgetType)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Override
    public RemoteViews loadRemoteView(WidgetInfo info, String page, int widgetType) {
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        return BaseWidgetProvider.getRemoteView(getWidgetSizeType(info.getTargetCellWidth(), info.getTargetCellHeight()), page);
    }

    @Override
    public void onBundleEvent(Bundle data) {
        Logger.info(TAG, "SmartRemoteWidgetClient onBundleEvent " + CommonUtils.bundleToString(data));
        BundleWrapper wrapper = BundleWrapper.create(data);
        int type = wrapper.getEvent();
        // Event codes not listed here are ignored.
        switch (type) {
            case 4: {
                onWidgetInfoChange(wrapper.getWidgetId(),
                        wrapper.numColumns(),
                        wrapper.numRows(),
                        wrapper.targetCellWidth(),
                        wrapper.targetCellHeight(),
                        wrapper.containerWidth(),
                        wrapper.containerHeight(),
                        wrapper.cellWidthPx(),
                        wrapper.cellHeightPx());
                break;
            }
            case 11: {
                onRemoteWidgetConnect(wrapper.numColumns(), wrapper.numRows(),
                        wrapper.cellWidthPx(), wrapper.cellHeightPx(),
                        wrapper.isNewConnect());
                break;
            }
            case 5: {
                onWidgetScrollStateChange(wrapper.getWidgetId(),
                        wrapper.scrollState(),
                        wrapper.currentPos(),
                        wrapper.pageName(),
                        wrapper.targetCellWidth(),
                        wrapper.targetCellHeight());
                break;
            }
            case 13: {
                onRemoteDisplayUpdate(wrapper.pageArrays(),
                        wrapper.getWidgetId(), wrapper.currentPos(),
                        wrapper.numColumns(),
                        wrapper.numRows(),
                        wrapper.targetCellWidth(),
                        wrapper.targetCellHeight());
                break;
            }
        }
    }

    @Override
    public void onConnected(IWidgetContainer client) {
        super.onConnected(client);
        Logger.info(TAG, "SmartRemoteWidgetClient onConnected ");
        refreshRemoteAdapter();
    }

    /**
     * The runnable is a single static instance, so removing it before each post debounces
     * refreshes. For example, posts at t=0 and t=100 with a 200 ms delay run once, at t=300.
     */
    private static Runnable refreshRemoteRunnable = () -> {
        Logger.info(TAG, "reconnectRunnable run");
        SmartWidgetProvider.updateRecyclerRemoteViews();
        SmartWidget4x2Provider.updateRecyclerRemoteViews();
    };

    @Override
    public void onPostEventFault(int eventType, String msg) {
        super.onPostEventFault(eventType, msg);
        // For event type -1 a full provider refresh is retried after 1000 ms, and any pending one
        // is replaced.
        if (eventType == -1) {
            TaskScheduler.getInstance().removeCallbacks(refreshRemoteRunnable);
            TaskScheduler.getInstance().postDelayed(refreshRemoteRunnable, 1000);
        }

    }

    /**
     * The cellWidth and cellHeight parameters carry the host's column and row counts and are
     * stored as such. An existing cache entry is left unchanged.
     */
    public void onRemoteDisplayUpdate(ArrayList<String> pages, int remoteWidgetId, int currentPos, int cellWidth, int cellHeight, int targetCellWidth, int targetCellHeight) {
        Logger.info(TAG, "onRemoteDisplayUpdate remoteWidgetId " + remoteWidgetId + " currentPos " + currentPos +
                " cellWidth " + targetCellWidth + " cellHeight " + targetCellHeight + " pages " + pages.toString());
        synchronized (mWidgetInfo) {
            if (mWidgetInfo.get(remoteWidgetId) == null) {
                WidgetInfo widgetInfo = new WidgetInfo(remoteWidgetId);
                widgetInfo.setTargetCellWidth(targetCellWidth);
                widgetInfo.setTargetCellHeight(targetCellHeight);
                widgetInfo.setNumColumns(cellWidth);
                widgetInfo.setNumRows(cellHeight);
                mWidgetInfo.put(remoteWidgetId, widgetInfo);
            }
        }

        Logger.info(TAG, "onRemoteDisplayUpdate mWidgetInfo size " + mWidgetInfo.size());

        // Page "0" is always present afterwards, for example ["3","5"] becomes ["3","5","0"]. The
        // caller's list is modified in place.
        if (pages.isEmpty() || !pages.contains("0")) {
            pages.add("0");
        }

        // Only an exact 4x2 target goes to the 4x2 provider; every other size goes to the default
        // provider.
        if (targetCellWidth == 4 && targetCellHeight == 2) {
            SmartWidget4x2Provider.display().onDisplayListUpdate(pages, remoteWidgetId, currentPos, targetCellWidth, targetCellHeight);
        } else {
            SmartWidgetProvider.display().onDisplayListUpdate(pages, remoteWidgetId, currentPos, targetCellWidth, targetCellHeight);
        }
    }

    /**
     * The numeric arguments are only logged. The cache is refilled from the base class's
     * getAllWidgetInfo, and entries it does not return stay cached.
     */
    public void onRemoteWidgetConnect(int numColumns, int numRows, int cellWidthPx, int cellHeightPx, boolean isNewConnect) {
        Logger.info(TAG, "onRemoteWidgetConnect numColumns " + numColumns +
                " numRows " + numRows +
                " cellWidthPx " + cellWidthPx +
                " cellHeightPx " + cellHeightPx + " isNewConnect " + isNewConnect);

        synchronized (mWidgetInfo) {
            WidgetInfo[] widgetInfoList = getAllWidgetInfo();
            if (widgetInfoList == null || widgetInfoList.length == 0) {
                return;
            }

            for (int i = 0; i < widgetInfoList.length; i++) {
                WidgetInfo info = widgetInfoList[i];
                if (info == null) {
                    continue;
                }
                mWidgetInfo.put(info.getWidgetId(), info);
            }
        }

        KolunRemoteLog.i(TAG, "onRemoteWidgetConnect widgetInfoList size " + mWidgetInfo.size());
    }

    public void onSmartWidgetStart(Context context) {
        int num = countWidget();
        Logger.print(TAG, "onSmartWidgetStart, widgetSize：" + num);
        if (num > 0) {
            BaseWidgetProvider.initSmartWidget(context);
        } else {
            TaskScheduler.getInstance().postDelayedWithToken(() -> {
                if (countWidget() > 0) {
                    BaseWidgetProvider.initSmartWidget(context);
                }
            }, null, 2000L);
        }
        TaskScheduler.getInstance().removeCallbacks(refreshRemoteRunnable);
        TaskScheduler.getInstance().postDelayed(refreshRemoteRunnable, 200);
    }

    public void onThemeChange(int themeId) {
        Logger.info(TAG, "onThemeChange themeId " + themeId);
    }

    public void onTitleColorChange(int titleColor) {
        Logger.info(TAG, "onTitleColorChange titleColor " + titleColor);
        TaskScheduler.getInstance().removeCallbacks(refreshRemoteRunnable);
        TaskScheduler.getInstance().postDelayed(refreshRemoteRunnable, 200);
    }

    /**
     * Host info is fetched again only when the cached entry is missing or has a zero dimension. A
     * null result leaves the cache as it was.
     */
    public void onWidgetInfoChange(int widgetId, int numColumns, int numRows, int targetCellWidth, int targetCellHeight, int containerWidth, int containerHeight, int cellWidthPx, int cellHeightPx) {
        Logger.info(TAG, "onWidgetInfoChange widgetId " + widgetId +
                " numColumns " + numColumns +
                " numRows " + numRows +
                " targetCellWidth " + targetCellWidth +
                " targetCellHeight " + targetCellHeight +
                " containerWidth " + containerWidth +
                " containerHeight " + containerHeight +
                " cellWidthPx " + cellWidthPx +
                " cellHeightPx " + cellHeightPx);
        synchronized (mWidgetInfo) {
            if (!isWidgetInfoValid(widgetId)) {
                WidgetInfo widgetInfo = getRemoteWidgetInfo(widgetId);
                if (widgetInfo != null) {
                    mWidgetInfo.put(widgetId, widgetInfo);
                }
            }
        }

        KolunRemoteLog.i(TAG, "onWidgetInfoChange mWidgetInfo size " + mWidgetInfo.size());
        Application app = ContextHolder.getApplication();
        // Only the width is checked here, so any widget 4 cells wide is handled by the 4x2
        // provider, whose view cache is cleared before its options are updated.
        if (targetCellWidth == 4) {
            SmartWidget4x2Provider.clearRemoteViewCache();
            SmartWidget4x2Provider.updateWidgetOption(app, numColumns, numRows, cellWidthPx, cellHeightPx);
        } else {
            SmartWidgetProvider.clearRemoteViewCache();
            SmartWidgetProvider.updateWidgetOption(app, numColumns, numRows, cellWidthPx, cellHeightPx);
        }
    }

    /**
     * Updates are skipped when widgetId or position is -1 or the page name is empty. pageName must
     * be numeric, or Integer.parseInt throws NumberFormatException.
     */
    public void onWidgetScrollStateChange(int widgetId, int scrollState, int position, String pageName, int cellWidth, int cellHeight) {
        Logger.info(TAG, "onWidgetScrollStateChange " + widgetId + " scrollState " + scrollState + " position " + position);
        if (widgetId != -1 && position != -1 && !TextUtils.isEmpty(pageName)) {
            int type = Integer.parseInt(pageName);
            if (cellWidth == 4 && cellHeight == 2) {
                SmartWidget4x2Provider.display().updateCurrentPosition(widgetId, position, type);
            } else {
                SmartWidgetProvider.display().updateCurrentPosition(widgetId, position, type);
            }
        }
    }

    /**
     * Refreshes the adapter of each host widget whose exact cell size matches supportSize, and no
     * other.
     */
    public void refreshRemoteAdapter(int supportSize) {
        Logger.info(TAG, "SmartRemoteWidgetClient notifyRemoteAdapterChange  sizeType " + supportSize);
        WidgetInfo[] widgetInfoList = getAllWidgetInfo();
        for (WidgetInfo widgetInfo : widgetInfoList) {
            if (!isWidgetInfoTypeMatched(widgetInfo, supportSize)) {
                continue;
            }

            refreshRemoteAdapter(widgetInfo.getWidgetId(), 0);
        }
    }

    /**
     * One item update keyed by widget type is sent for each matching host widget; the host id
     * itself is not passed.
     */
    public void refreshRemoteItem(BaseWidget widget, int supportSize) {
        Logger.info(TAG, "SmartRemoteWidgetClient notifyRemoteItemChange widget " + widget.getWidgetType() + " sizeType " + supportSize);
        WidgetInfo[] widgetInfoList = getAllWidgetInfo();
        for (WidgetInfo widgetInfo : widgetInfoList) {
            if (!isWidgetInfoTypeMatched(widgetInfo, supportSize)) {
                continue;
            }
            updateRemoteItem(String.valueOf(widget.getWidgetType()), null, false);
        }
    }

    /**
     * A sizeType of -1 removes the widget from every size it supports; any other value removes it
     * from that size only.
     */
    public synchronized void removeWidget(BaseWidget widget, int sizeType, boolean isPriority) {
        Logger.info(TAG, "removeWidget widget " + widget.getWidgetType());
        int[] widgetSizes = widget.supportSizeTypes();
        if (sizeType == -1) {
            for (int size : widgetSizes) {
                removeWidgetBySizeType(widget, size, isPriority);
            }
        } else {
            removeWidgetBySizeType(widget, sizeType, isPriority);
        }
    }

    /**
     * Builds the views from the display for sizeType without changing what the host shows.
     */
    public RemoteViews renderWidget(BaseWidget widget, int sizeType) {
        return BaseWidgetProvider.display(sizeType).getRemoteView(widget);
    }

    @Nonnull
    public WidgetShowStateChanger stateChanger() {
        return BaseWidgetProvider.stateChanger();
    }

    /**
     * Only updates displays that already contain the widget and never inserts. As in
     * insertOrUpdate, type 0 skips the host-size check.
     */
    public synchronized void updateWidget(BaseWidget baseWidget, boolean updateNow) {
        if (!baseWidget.isEnable() || !baseWidget.shouldDisplay()) {
            return;
        }
        int widgetType = baseWidget.getWidgetType();
        Logger.info(TAG, "updateWidget widget " + widgetType);
        int[] widgetSizes = baseWidget.supportSizeTypes();
        for (int sizeType : widgetSizes) {
            RemoteViewsDisplay display = BaseWidgetProvider.display(sizeType);
            if (display == null) {
                continue;
            }

            if (display.indexOf(baseWidget) == -1) {
                continue;
            }

            if (widgetType == 0 || containSizeWidget(sizeType)) {
                display.update(baseWidget);
                RemoteViews rv = display.getRemoteView(widgetType);
                if (rv != null) {
                    updateRemoteBySizeType(baseWidget, sizeType, rv, updateNow, false);
                }
            } else {
                Logger.info(TAG, "containSizeWidget sizeType " + sizeType + " fail");
            }
        }
    }

    /**
     * Private, so the only instance is the one held by InstanceHolder. That instance registers
     * itself with KolunRemoteClient when it is created.
     */
    private SmartRemoteWidgetClient() {
        KolunRemoteClient.getInstance().setClient(this);
    }

    /**
     * Every supported display is updated first. The page change is then applied to every cached
     * host widget regardless of size, with start and end passed through; the two-argument form
     * sends -1 for both.
     */
    public synchronized void applyWidgetChange(BaseWidget widget, RemoteViews rv, int start, int end) {
        Logger.info(TAG, "applyWidgetChange widget " + widget.getWidgetType());

        int[] widgetSizes = widget.supportSizeTypes();
        for (int sizeType : widgetSizes) {
            RemoteViewsDisplay display = BaseWidgetProvider.display(sizeType);
            display.update(widget);
        }

        WidgetInfo[] widgetInfoList = getAllWidgetInfo();
        for (WidgetInfo widgetInfo : widgetInfoList) {
            applyPageChange(widgetInfo.getWidgetId(), String.valueOf(widget.getWidgetType()), rv, start, end);
        }
    }

    private synchronized void updateRemoteBySizeType(BaseWidget baseWidget, int sizeType, RemoteViews rv, boolean isPriority, boolean delayNotify) {
        int[] ints = convertTargetSize(sizeType);
        displayOrUpdateRemote(ints[0], ints[1],
                String.valueOf(baseWidget.getWidgetType()),
                0, rv, new Bundle(), isPriority, delayNotify);
    }

    /**
     * Stops at the first size whose display does not contain the widget, so later sizes are
     * neither updated nor sent. updateNow goes in as isPriority.
     */
    public synchronized void updateWidget(BaseWidget widget, RemoteViews rv, boolean updateNow) {
        int[] widgetSizes = widget.supportSizeTypes();
        for (int sizeType : widgetSizes) {
            int index = BaseWidgetProvider.display(sizeType).update(widget);
            if (index == -1) {
                Logger.info(TAG, "updateWidget widget " + widget.getWidgetType() + " error index = -1");
                return;
            }
            updateRemoteBySizeType(widget, sizeType, rv, updateNow, false);
        }
    }

    /**
     * Returns a new {width, height} pair: the 4x2 size-type constant gives {4, 2}, and any other
     * value gives {2, 2}.
     */
    private static int[] convertTargetSize(int sizeType) {
        int[] target = new int[2];
        if (sizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            target[0] = 4;
            target[1] = 2;
        } else {
            target[0] = 2;
            target[1] = 2;
        }
        return target;
    }

    /**
     * Same mapping as calcWidgetSizeType, but from raw cell counts.
     */
    private static int getWidgetSizeType(int cellWidth, int cellHeight) {
        if (cellWidth == 4 && cellHeight == 2) {
            return 1;
        }
        return 0;
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does at
     * most once.
     */
    public static class InstanceHolder {
        public static final SmartRemoteWidgetClient INSTANCE = new SmartRemoteWidgetClient();

        public static SmartRemoteWidgetClient getInstance() {
            return INSTANCE;
        }
    }
}
