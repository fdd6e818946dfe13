/*
 * Keeps the layout options for the 2x2 widget in static state and redraws its remote views,
 * following the same pattern as the 4x2 provider but with display slot 0. The default size comes
 * from dimension resources chosen by screen type rather than from fixed numbers.
 * updateWidgetOption recomputes size and title margin from launcher cell counts and shrinks the
 * height in landscape when CommonUtils asks for it. Each onUpdate builds a fresh refresh runnable
 * that captures that broadcast's context and posts it 500 ms ahead. Any earlier pending runnable
 * is cancelled first, so only the newest one runs.
 */
package com.transsion.kolun.assistant.smartwidget.provider;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetSizeUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.manager.display.RemoteViewsDisplay;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.TaskScheduler;

public class SmartWidgetProvider extends BaseWidgetProvider {

    public static int[] mSizeArr;
    /**
     * Holds the refresh that onUpdate posted most recently. It stays null until the first
     * onUpdate, which is why both cancel sites check for null. It is static so a later broadcast's
     * instance can cancel it.
     */
    private static Runnable mRemoteRefresh;

    public static IWidgetRender.WidgetOption OPTIONS;

    static {
        Application application = ContextHolder.getApplication();
        int titleViewMarginTop = getTitleViewMarginTop(application, 1);
        mSizeArr = getDefaultWidgetSizeOf(application);
        // The 0 passed here is the same value widgetSizeType returns and the same slot display
        // reads.
        OPTIONS = new IWidgetRender.WidgetOption(mSizeArr[0], mSizeArr[1], titleViewMarginTop, 0);
    }

    /**
     * Chooses a width and height dimension pair by screen type; any type not listed falls through
     * to the fold_outer pair.
     */
    public static int[] getDefaultWidgetSizeOf(Context context) {
        int widget_w;
        int widget_h;
        CommonUtils.ScreenType screenType = CommonUtils.getScreenType(context);
        if (screenType.equals(CommonUtils.ScreenType.STRAIGHT)) {
            widget_w = R.dimen.widget_rect_w_4x6;
            widget_h = R.dimen.widget_rect_h_4x6;
        } else if (screenType.equals(CommonUtils.ScreenType.FOLD_INNER_VERTICAL)) {
            widget_w = R.dimen.widget_rect_w_fold_inner_vertical_4x6;
            widget_h = R.dimen.widget_rect_h_fold_inner_vertical_4x6;
        } else if (screenType.equals(CommonUtils.ScreenType.FOLD_INNER_HORIZONTAL)) {
            widget_w = R.dimen.widget_rect_w_fold_inner_horizontal_4x6;
            widget_h = R.dimen.widget_rect_h_fold_inner_horizontal_4x6;
        } else if (screenType.equals(CommonUtils.ScreenType.FOLD_INNER_AD11)) {
            widget_w = R.dimen.widget_rect_w_fold_inner_ad11_4x6;
            widget_h = R.dimen.widget_rect_h_fold_inner_ad11_4x6;
        } else {
            widget_w = R.dimen.widget_rect_w_fold_outer_4x6;
            widget_h = R.dimen.widget_rect_h_fold_outer_4x6;
        }

        // getDimension returns pixels for the current density as a float, and the cast drops the
        // fraction, so 301.7 becomes 301.
        int width = (int) context.getResources().getDimension(widget_w);
        int height = (int) context.getResources().getDimension(widget_h);
        Logger.d("BaseWidgetProvider", "getDefaultWidgetSizeOf: width = " + width + ", height = " + height);
        return new int[]{width, height};
    }

    public static synchronized RemoteViewsDisplay display() {
        // Slot 0 matches widgetSizeType, separate from the 4x2 provider's slot 1.
        return WidgetDisplayData.displayHolder.get(0);
    }

    public static void updateWidgetOption(Context context, int cellNumX, int cellNumY, int width, int height) {
        mLastNumColumns = cellNumX;
        mLastNumRows = cellNumY;
        // Cell counts are recorded, and the display is told of them, before size and margin are
        // recomputed.
        display().onCellUpdate(cellNumX, cellNumY);
        int gridSize = IWidgetRender.getGridSize(cellNumX, cellNumY);
        int titleMarginTop = getTitleViewMarginTop(context, gridSize);
        mSizeArr = WidgetSizeUtil.getWidgetSizeOf(context, gridSize, WIDGET_SIZE_TYPE_2x2, width, height);

        int thisHeight;
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int extraMargin;
        // Extra padding in dp is 6 only for a landscape shrink at grid size 2, and 4 otherwise.
        if (landscape && CommonUtils.shouldShrinkInLandscape()) {
            if (gridSize == 2) {
                extraMargin = 6;
            } else {
                extraMargin = 4;
            }
        } else {
            extraMargin = 4;
        }
        // Without a landscape shrink, the height from WidgetSizeUtil is used unchanged.
        thisHeight = mSizeArr[1];
        // In landscape the title margin and padding are taken off the usable height
        if (landscape && CommonUtils.shouldShrinkInLandscape()) {
            // The sum is in dp and converted once, e.g. a top margin of 12 with 6 extra takes
            // dip2px(18) off the height.
            thisHeight = mSizeArr[1] - CommonUtil.dip2px(titleMarginTop + extraMargin);
        }
        OPTIONS = new IWidgetRender.WidgetOption(mSizeArr[0], thisHeight, titleMarginTop, WIDGET_SIZE_TYPE_2x2);
        // Redraws right away so the widget picks up the new size.
        updateRecyclerRemoteViews();
    }

    public static void clearRemoteViewCache() {
        display().clearRemoteViewCache();
    }

    public static IWidgetRender.WidgetOption getOptions() {
        return OPTIONS;
    }


    @Override
    public int widgetSizeType() {
        return 0;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        mEnabled = true;
        EventBus.getDefault().post(new WidgetEnableEvent(this));
        updateRecyclerRemoteViews();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The null check is needed because mRemoteRefresh is only assigned inside onUpdate.
        if (mRemoteRefresh != null) {
            TaskScheduler.getInstance().removeCallbacks(mRemoteRefresh);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.i("BaseWidgetProvider", "SmartWidgetProvider onUpdate +++");
        if (mRemoteRefresh != null) {
            TaskScheduler.getInstance().removeCallbacks(mRemoteRefresh);
        }
        // A new runnable is built for each broadcast so it captures this context. Both the recount
        // and the rebuild run inside it on the scheduler, with no thread pool step.
        this.mRemoteRefresh = () -> {
            mEnabled = getWidgetCount(context, SmartWidgetProvider.class) > 0;
            updateRecyclerRemoteViews(OPTIONS, 0);
        };
        // If another onUpdate arrives within 500 ms, it cancels this runnable and posts its own,
        // so one refresh runs after the last update.
        TaskScheduler.getInstance().postDelayed(mRemoteRefresh, null, 500);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.i("BaseWidgetProvider", "SmartWidgetProvider onDeleted +++");
        // Recounts placed widgets 500 ms later; a refresh already posted by onUpdate stays pending
        // and recounts as well.
        TaskScheduler.getInstance().postDelayed(() -> mEnabled = getWidgetCount(context, SmartWidgetProvider.class) > 0, null, 500);
    }

    /**
     * Synchronized on the class, so redraws triggered by broadcasts and by size changes do not
     * overlap.
     */
    public static synchronized void updateRecyclerRemoteViews() {
        updateRecyclerRemoteViews(OPTIONS, 0);
    }
}
