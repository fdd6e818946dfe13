/*
 * Keeps the layout options for the 4x2 widget in static state that every provider instance shares,
 * and redraws the widget's remote views when those options or the widget count change. The static
 * initializer seeds the width, height and title margin with fixed defaults. updateWidgetOption
 * later replaces them from the launcher's cell counts and reported size, and shrinks the height in
 * landscape when CommonUtils asks for it. Broadcast callbacks post one shared runnable 500 ms
 * ahead, cancelling any pending copy first. That runnable recounts the placed widgets and hands
 * the rebuild to the base class's thread pool.
 */
package com.transsion.kolun.assistant.smartwidget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetSizeUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.manager.display.RemoteViewsDisplay;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.TaskScheduler;

public class SmartWidget4x2Provider extends BaseWidgetProvider {
    /**
     * Width at index 0 and height at index 1; updateWidgetOption replaces the whole array.
     */
    public static int[] mSizeArr;
    /**
     * Options passed to every redraw of this widget; each size change builds a new object rather
     * than changing this one.
     */
    public static IWidgetRender.WidgetOption OPTIONS;

    /**
     * Shared by every provider instance, so the runnable posted by one broadcast can be cancelled
     * from onUpdate, onDeleted and onDisabled in a later one.
     */
    private static final Runnable mRemoteRefresh = () -> new SmartWidget4x2Provider().refreshRemoteViews();

    static {
        // The margin for grid size 1 is used until the launcher reports real cell counts.
        int titleViewMarginTop = getTitleViewMarginTop(ContextHolder.getApplication(), 1);
        mSizeArr = getDefaultWidgetSizeOf();
        OPTIONS = new IWidgetRender.WidgetOption(mSizeArr[0], mSizeArr[1], titleViewMarginTop, 1);
    }

    public static int[] getDefaultWidgetSizeOf() {
        return new int[]{894, 450};
    }

    /**
     * Slot 1 of the shared holder is the same value widgetSizeType returns, which keeps 4x2 state
     * apart from the slot 0 that the other provider uses.
     */
    public static synchronized RemoteViewsDisplay display() {
        return WidgetDisplayData.displayHolder.get(1);
    }

    public static void updateWidgetOption(Context context, int cellNumX, int cellNumY, int width, int height) {
        mLastNumColumns = cellNumX;
        mLastNumRows = cellNumY;
        // The display learns the new cell counts before the options are rebuilt and the views
        // redrawn.
        display().onCellUpdate(cellNumX, cellNumY);
        int gridSize = IWidgetRender.getGridSize(cellNumX, cellNumY);
        int titleMarginTop = getTitleViewMarginTop(context, gridSize);
        mSizeArr = WidgetSizeUtil.getWidgetSizeOf(context, gridSize, WIDGET_SIZE_TYPE_4x2, width, height);
        int landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        int extraMargin;
        // Extra padding in dp is 6 only for a landscape shrink at grid size 2, and 4 otherwise.
        if (landscape != 0 && CommonUtils.shouldShrinkInLandscape()) {
            if (gridSize == 2) {
                extraMargin = 6;
            } else {
                extraMargin = 4;
            }
        } else {
            extraMargin = 4;
        }
        int thisHeight = mSizeArr[1];
        // In landscape the title margin and padding are taken off the usable height
        if (landscape != 0 && CommonUtils.shouldShrinkInLandscape()) {
            // The sum is in dp and converted once, e.g. a top margin of 12 with 6 extra takes
            // dip2px(18) off the height.
            thisHeight = mSizeArr[1] - CommonUtil.dip2px(titleMarginTop + extraMargin);
        }
        // Width stays as computed; only the height reflects the landscape shrink.
        OPTIONS = new IWidgetRender.WidgetOption(mSizeArr[0], thisHeight, titleMarginTop, WIDGET_SIZE_TYPE_4x2);
        updateRecyclerRemoteViews();
    }

    public static void clearRemoteViewCache() {
        display().clearRemoteViewCache();
    }


    public static IWidgetRender.WidgetOption getOptions() {
        return OPTIONS;
    }


    /**
     * Runs once the 500 ms delay ends, so mEnabled matches the number of 4x2 widgets the launcher
     * holds at that moment.
     */
    private void refreshRemoteViews() {
        Context appWidget4x2 = ContextHolder.getApplication();
        mEnabled = getWidgetCount(appWidget4x2, SmartWidget4x2Provider.class) > 0;
        getThreadPoolExecutor().execute(() -> updateRecyclerRemoteViews(OPTIONS, 1));
    }

    @Override
    public int widgetSizeType() {
        return 1;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Set directly, since enabling means at least one widget now exists, and before the event
        // so listeners see it.
        mEnabled = true;
        EventBus.getDefault().post(new WidgetEnableEvent(this));
        updateRecyclerRemoteViews();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Drops a pending refresh so it does not run after the last widget is removed.
        TaskScheduler.getInstance().removeCallbacks(mRemoteRefresh);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.i("BaseWidgetProvider", "SmartWidget4x2Provider onUpdate +++ " + this);
        // Cancelling and then reposting means several onUpdate calls within 500 ms produce one
        // refresh, 500 ms after the last call.
        TaskScheduler.getInstance().removeCallbacks(mRemoteRefresh);
        TaskScheduler.getInstance().postDelayed(mRemoteRefresh, null, 500);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.i("BaseWidgetProvider", "SmartWidget4x2Provider onDeleted +++");
        TaskScheduler.getInstance().removeCallbacks(mRemoteRefresh);
        // The count is taken 500 ms later instead of inside the broadcast.
        TaskScheduler.getInstance().handler.postDelayed(() -> mEnabled = getWidgetCount(context, SmartWidget4x2Provider.class) > 0, null, 500);
    }

    /**
     * Synchronized on the class, so redraws from broadcasts and size changes do not overlap.
     */
    public static synchronized void updateRecyclerRemoteViews() {
        updateRecyclerRemoteViews(OPTIONS, 1);
    }
}
