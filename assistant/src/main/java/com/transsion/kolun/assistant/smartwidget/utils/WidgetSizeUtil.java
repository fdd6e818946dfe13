/*
 * Computes a widget's width and height in pixels from the launcher cell size and returns them as
 * {width, height}. The formula is picked by OS version (AD10, then OS 14, then OS 13.5, else OS
 * 13). Within a version it depends on grid size and on whether the widget is the large 4x2 type.
 * Icon sides are dp constants that dpToPx converts, and they are added to or subtracted from
 * multiples of the cell size.
 */
package com.transsion.kolun.assistant.smartwidget.utils;

import android.content.Context;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;

import unnamed.Logger;

public class WidgetSizeUtil {
    private final static String TAG = "WidgetSizeUtil";

    // AD10 icon side (dp)
    private static final int AD10_ICON_SIDE = 48;

    // OS 13.0 icon sides (dp)
    private static final int OS13_4x6_ICON_SIDE = 52;
    private static final int OS13_5x6_ICON_SIDE = 48;
    private static final int OS13_5x7_ICON_SIDE = 46;
    // OS 13.5 icon sides (dp)
    private static final int OS13_5_4x6_ICON_SIDE = 50;
    private static final int OS13_5_5x6_ICON_SIDE = 46;
    // OS 14.0 icon sides (dp)
    private static final int OS14_5_COLUMN_ICON_SIDE = 50;
    private static final int OS14_4_COLUMN_ICON_SIDE = 54;

    /**
     * Version checks run in order, so a device matching AD10 never reaches the OS 14 branch, and
     * one matching OS 14 never reaches OS 13.5. Grid codes follow the launcher: 4 is 5x7, 2 is
     * 5x6, and other codes are four-column grids.
     */
    public static int[] getWidgetSizeOf(Context context, int gridSize, int widgetSize,
                                        int cellWidthPx, int cellHeightPx) {
        Logger.i(TAG, "getWidgetSizeOf, gridSize: " + gridSize
                + ", widgetSize: " + widgetSize + ", cellWidthPx: "
                + cellWidthPx +  ", cellHeightPx: " + cellHeightPx);

        if (CommonUtils.isAd10()) {
            return getAd10WidgetSize(context, widgetSize, cellWidthPx, cellHeightPx);
        } else {
            if (CommonUtils.isOs14()) {
                return getOs14WidgetSize(context, widgetSize, gridSize, cellWidthPx, cellHeightPx);
            } else if (CommonUtils.isOs135()) {
                return getOs135WidgetSize(context, widgetSize, gridSize, cellWidthPx, cellHeightPx);
            } else {
                return getOs13WidgetSize(context, widgetSize, gridSize, cellWidthPx, cellHeightPx);
            }
        }
    }

    /**
     * Two cells minus 16dp, capped at defaultWidth; e.g. a 200px cell at density 2 gives 400 - 32
     * = 368, or defaultWidth if that is smaller.
     */
    private static int getSquareWidth(Context context, int cellWidthPx, int defaultWidth) {
        int squareWidth = cellWidthPx * 2 - CommonUtils.dpToPx(context, 16);
        return Math.min(squareWidth, defaultWidth);
    }

    private static int[] getOs14WidgetSize(Context context, int widgetSize, int gridSize,
                                           int cellWidthPx, int cellHeightPx) {
        int[] size = new int[2];

        // OS 14 width is two cells, or four for the large widget. It loses 16dp on five-column
        // grids and 24dp otherwise, and the height is one cell plus an icon side. Example: a 200px
        // cell, 250px cell height, density 3, large widget on grid 2 gives 800 - 48 = 752 wide and
        // 250 + 150 = 400 high.
        int finalCellWidth = cellWidthPx * 2;
        // widget size 1 is the large widget
        if (widgetSize == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            finalCellWidth = cellWidthPx * 4;
        }

        // grid size 4 is 5x7, 2 is 5x6 (five columns)
        if (gridSize == 4 || gridSize == 2) {
            size[0] = finalCellWidth - CommonUtils.dpToPx(context, 16);
            size[1] = cellHeightPx + CommonUtils.dpToPx(context, OS14_5_COLUMN_ICON_SIDE);
        } else {
            size[0] = finalCellWidth - CommonUtils.dpToPx(context, 24);
            size[1] = cellHeightPx + CommonUtils.dpToPx(context, OS14_4_COLUMN_ICON_SIDE);
        }

        Logger.i(TAG, "getOs14WidgetSize, width: " + size[0] + ", height: " + size[1]);
        return size;
    }

    private static int[] getAd10WidgetSize(Context context, int widgetSize,
                                           int cellWidthPx, int cellHeightPx) {
        int[] size = getSize(context, widgetSize, cellWidthPx, cellHeightPx, AD10_ICON_SIDE);
        Logger.i(TAG, "getAd10WidgetSize, width: " + size[0] + ", height: " + size[1]);
        return size;
    }

    private static int[] getOs135WidgetSize(Context context, int widgetSize, int gridSize,
                                            int cellWidthPx, int cellHeightPx) {
        int[] size;
        // On OS 13.5 only grid 2 uses the 46dp side; every other grid, 5x7 included, uses 50dp.
        if (gridSize == 2) {
            size = getSize(context, widgetSize, cellWidthPx, cellHeightPx, OS13_5_5x6_ICON_SIDE);
        } else {
            size = getSize(context, widgetSize, cellWidthPx, cellHeightPx, OS13_5_4x6_ICON_SIDE);
        }
        Logger.i(TAG, "getOs135WidgetSize, width: " + size[0] + ", height: " + size[1]);
        return size;
    }

    private static int[] getOs13WidgetSize(Context context, int widgetSize, int gridSize,
                                           int cellWidthPx, int cellHeightPx) {
        int[] size;
        // On OS 13, grid 2 uses 48dp, grid 4 uses 46dp, and any other grid uses 52dp.
        if (gridSize == 2) {
            size = getSize(context, widgetSize, cellWidthPx, cellHeightPx, OS13_5x6_ICON_SIDE);
        } else {
            if (gridSize == 4) {
                size = getSize(context, widgetSize, cellWidthPx, cellHeightPx,
                        OS13_5x7_ICON_SIDE);
            } else {
                size = getSize(context, widgetSize, cellWidthPx, cellHeightPx,
                        OS13_4x6_ICON_SIDE);
            }
        }
        Logger.i(TAG, "getOs13WidgetSize, width: " + size[0] + ", height: " + size[1]);
        return size;
    }

    /**
     * Widget size in px from the cell size plus an icon side given in dp.
     */
    private static int[] getSize(Context context, int widgetSize, int cellWidthPx,
                                 int cellHeightPx, int iconSide) {
        int[] size = new int[2];
        // The large widget spans three cells plus one icon side, and others span one cell plus one
        // icon side; the height is always one cell plus one icon side. Example: 180x220px cells,
        // 48dp at density 2 (96px), large widget gives 540 + 96 = 636 by 316.
        if (widgetSize == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            size[0] = cellWidthPx * 3 + CommonUtils.dpToPx(context, iconSide);
        } else {
            size[0] = cellWidthPx + CommonUtils.dpToPx(context, iconSide);
        }
        size[1] = cellHeightPx + CommonUtils.dpToPx(context, iconSide);
        return size;
    }
}
