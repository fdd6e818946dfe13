/*
 * Builds the battery widget's RemoteViews from a list of battery entries, arranging up to four
 * devices into either a 2x2 or a 4x2 grid. `updateDisplayList` replaces the shared list under the
 * object's lock. `render` then inflates the root layout and, when the list is non-empty, runs the
 * synchronized assembly. Assembly reads the layout direction, picks a standard or reduced layout
 * from the option's size, derives icon and text sizes plus margins, and fills each grid cell. Each
 * cell gets an icon group (device, level and charging bitmaps) and a text group (level number and
 * percent sign) inflated from separate layouts.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.battery.bean.BaseBatteryBean;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;

/**
 * @Name: BatteryWidgetRender
 * @Description: Based on the given BatteryWidget info, perform a dynamic widget layout
 */
public class BatteryWidgetRender extends BaseWidgetRender<BatteryWidget> {
    private static final String TAG = "BatteryWidgetRender";

    /**
     * These two values are reused with two meanings: as `mWidgetSizeType` they tell the 4x2 widget
     * (OTHERS) from the 2x2 widget, and as the result of `getWidgetSizeType(int, int)` they tell a
     * full-size layout (STANDARD) from a reduced one.
     */
    private static final int STANDARD_WIDGET_SIZE = 0;
    private static final int OTHERS_WIDGET_SIZE = 1;

    // Widget base context
    private final Context mContext;

    // Current widget size type
    private final int mWidgetSizeType;

    // Widget display list
    private final List<BaseBatteryBean> mDisplayList;
    /**
     * Refreshed at the start of every assembly pass, before any cell is filled, because the id
     * lookups and placeholder positions read it to mirror left and right.
     */
    private boolean mIsRtl;

    /**
     * The display list starts empty, so `render` returns null until `updateDisplayList` has
     * supplied data.
     */
    public BatteryWidgetRender(Context context, int widgetSizeType) {
        this.mContext = context;
        this.mWidgetSizeType = widgetSizeType;
        mDisplayList = new CopyOnWriteArrayList<>();
    }

    /**
     * 添加电池图标视图
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void addBatteryIconViews(RemoteViews rv,
                                     @IdRes int itemRootId, float iconWidth, float iconHeight, BaseBatteryBean batteryInfo) {
        // A null entry adds nothing to the cell, which stays empty in the inflated layout.
        if (batteryInfo == null) {
            Logger.e(TAG, "addBatteryIconViews : null battery info");
            return;
        }

        // A fresh group is inflated per call and appended with `addView`, so calling this twice
        // for the same root stacks two icon groups.
        RemoteViews batteryIconGroup = createRemoteView(mContext.getPackageName(),
                R.layout.layout_widget_battery_icon_group);

        // 设置Icon视图布局
        batteryIconGroup.setViewLayoutWidth(
                R.id.battery_icon_group, iconWidth, TypedValue.COMPLEX_UNIT_DIP);
        batteryIconGroup.setViewLayoutHeight(
                R.id.battery_icon_group, iconHeight, TypedValue.COMPLEX_UNIT_DIP);

        // 设置设备Icon
        setIconBitmap(batteryIconGroup, R.id.battery_device_iv,
                BatteryWidgetHelper.getBatteryDeviceBitmap(mContext, batteryInfo.getDeviceType())
        );
        // 设置电量百分比Icon
        setIconBitmap(batteryIconGroup, R.id.battery_capacity_iv,
                BatteryWidgetHelper.getBatteryPctBitmap(mContext, batteryInfo.getBatteryLevel())
        );
        // 设置充电Icon
        setIconBitmap(batteryIconGroup, R.id.battery_charging_iv,
                BatteryWidgetHelper.getBatteryChargingBitmap(mContext, batteryInfo.getBatteryLevel())
        );
        // The charging bitmap is set from the level first, then hidden unless the device reports
        // charging; a null bitmap has already hidden the view in `setIconBitmap`.
        batteryIconGroup.setViewVisibility(R.id.battery_charging_iv,
                batteryInfo.isCharging() ? View.VISIBLE : View.GONE);

        // 添加视图
        rv.addView(itemRootId, batteryIconGroup);
    }

    /**
     * 添加电量视图
     *
     * @param capacitySize 电量大小
     * @param percentSize  百分号大小
     * @param capacity     电量值
     * @param margin       布局间距
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void addBatteryTextViewsWidthMargin(RemoteViews rv, @IdRes int itemRootId, float capacitySize,
                                                float percentSize, int capacity, int margin) {
        // Sizes are in dip; in the 2x2 grid with more than two devices `getItemViewSizes` scales
        // them down, so the text shrinks along with the icons.
        RemoteViews batteryTextGroup = createRemoteView(mContext.getPackageName(),
                R.layout.layout_widget_battery_text_group);

        // 设置电量视图文字大小
        batteryTextGroup.setTextViewTextSize(R.id.battery_capacity_tv,
                TypedValue.COMPLEX_UNIT_DIP, capacitySize);
        // 设置百分比视图文字大小
        batteryTextGroup.setTextViewTextSize(R.id.battery_pct_symbol_tv,
                TypedValue.COMPLEX_UNIT_DIP, percentSize);

        // A negative capacity marks an empty slot: the number is replaced by a dash drawn in the
        // dimmed colour, and the percent sign is removed.
        String textStr = capacity < 0 ? "-" : String.format(Locale.getDefault(), "%d", capacity);
        if (capacity < 0) {
            batteryTextGroup.setTextColor(R.id.battery_capacity_tv,
                    mContext.getColor(R.color.widget_30_transparency_text));
            batteryTextGroup.setViewVisibility(R.id.battery_pct_symbol_tv, View.GONE);
        }
        // 设置电量文字
        batteryTextGroup.setTextViewText(R.id.battery_capacity_tv, textStr);
        // 设置布局margin
        batteryTextGroup.setViewLayoutMargin(R.id.rl_battery_text_group,
                RemoteViews.MARGIN_TOP, margin, TypedValue.COMPLEX_UNIT_DIP);

        // tr display
        updateTrDisplay(capacitySize, percentSize, capacity, batteryTextGroup, textStr);

        // 添加视图
        rv.addView(itemRootId, batteryTextGroup);
    }

    /**
     * 作为设备间占位
     *
     * @param iconWidth  默认占位布局宽度
     * @param iconHeight 默认占位布局高度
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void addEmptyDeviceIconViews(RemoteViews rv,
                                         @IdRes int itemRootId, float iconWidth, float iconHeight) {
        // Placeholder cell sized like a real icon group so that empty positions keep the grid
        // aligned; only the level bitmap for 0 is shown.
        RemoteViews batteryIconGroup = createRemoteView(mContext.getPackageName(),
                R.layout.layout_widget_battery_icon_group);

        // 设置Icon视图布局
        batteryIconGroup.setViewLayoutWidth(R.id.battery_icon_group,
                iconWidth, TypedValue.COMPLEX_UNIT_DIP);
        batteryIconGroup.setViewLayoutHeight(R.id.battery_icon_group,
                iconHeight, TypedValue.COMPLEX_UNIT_DIP);

        // 隐藏设备Icon
        batteryIconGroup.setViewVisibility(R.id.battery_device_iv, View.GONE);
        // 隐藏充电Icon
        batteryIconGroup.setViewVisibility(R.id.battery_charging_iv, View.GONE);
        // 设置电量百分比Icon
        setIconBitmap(batteryIconGroup, R.id.battery_capacity_iv,
                BatteryWidgetHelper.getBatteryPctBitmap(mContext, 0));

        // 添加视图
        rv.addView(itemRootId, batteryIconGroup);
    }

    /**
     * `itemMargins` is {left/right margin, top/bottom margin} from `getItemMargins2x2`; cells are
     * filled before the sibling margins and the 3-device placeholder are added.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void assembleWidget2x2(RemoteViews rv,
                                   @NonNull List<BaseBatteryBean> dataList, int listSize,
                                   float[] defaultIconTxtSize, float[] itemMargins) {
        // 分别添加每个设备的电池信息
        for (int i = 0; i < listSize; i++) {
            // Positions are 1-based; `listSize` is the full device count, which decides whether
            // each cell holds icon and text together or split top/bottom.
            setBatteryItemViews2x2(rv, dataList.get(i), listSize, i + 1,
                    defaultIconTxtSize, itemMargins[1]);
        }
        // sibling item添加Margin
        setBatteryItemViewMargin2x2(rv, listSize, defaultIconTxtSize, itemMargins[0], itemMargins[1]);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void assembleWidget4x2(RemoteViews rv, @NonNull List<BaseBatteryBean> dataList,
                                   int widgetWidth, float[] defaultIconTxtSize) {
        // 分别添加每个设备的电池信息
        int margin = (widgetWidth - CommonUtils.dp2px(mContext,
                defaultIconTxtSize[0] * 4)) / 5;
        // All four columns are always filled, with placeholders beyond the list size. The margin
        // splits leftover width into five equal gaps, the first column's start gap and each
        // column's end gap. With a width of 1000 px and four icons taking 600 px, each gap is
        // (1000 - 600) / 5 = 80 px.
        for (int i = 1; i <= 4; i++) {
            setBatteryItemViews4x2(rv, dataList, i, defaultIconTxtSize, margin);
        }
    }

    /**
     * assemble widget display views
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private synchronized void assembleWidgetView(RemoteViews rv, IWidgetRender.WidgetOption option) {
        // Without a size option nothing is assembled, and `render` returns the bare root layout.
        if (option == null) {
            Logger.warn(TAG, "updateWidgetSize: NULL widgetOption => widgetSizeType = "
                    + mWidgetSizeType);
            return;
        }

        // Must run before any helper that reads `mIsRtl`, otherwise a direction change would leave
        // cells mirrored the old way.
        this.mIsRtl = mContext.getResources().getConfiguration().getLayoutDirection()
                == LayoutDirection.RTL;

        // analyse widget info
        int widgetWidth = option.width;
        int widgetHeight = option.height;

        // widget layout type
        int layoutType = getWidgetSizeType(widgetWidth, widgetHeight);

        // dynamic item view size for widget
        // icon:width, height; text:text, percent
        int deviceCount = mDisplayList.size();
        // Yields {icon width, icon height, capacity text size, percent text size}, every helper
        // indexes this array by those positions.
        float[] defaultIconTxtSize = getItemViewSizes(layoutType, deviceCount);

        // set content group visibility
        setContentGroupViewVisibility(rv, deviceCount);

        // The 4x2 path uses a fixed four columns; the 2x2 path derives margins from the actual
        // device count and widget size.
        if (mWidgetSizeType == OTHERS_WIDGET_SIZE) {
            Logger.debug(TAG, "updateWidgetSize: widgetType = 4x2,"
                    + " layoutType = " + layoutType + ", deviceCount = " + deviceCount);
            assembleWidget4x2(rv, mDisplayList, widgetWidth, defaultIconTxtSize);
        } else {
            Logger.debug(TAG, "updateWidgetSize: widgetType = 2x2,"
                    + " widgetSizeType = " + layoutType + ", deviceCount = " + deviceCount);

            // left/right margins and top/bottom margins for 2x2
            float[] leftRightTopBottomMargins = getItemMargins2x2(
                    layoutType, deviceCount, widgetWidth, widgetHeight);
            assembleWidget2x2(rv, mDisplayList,
                    deviceCount, defaultIconTxtSize, leftRightTopBottomMargins);
        }
    }

    // 获取视图尺寸 icon, text, percent
    private float[] getItemViewSizes(int layoutType, int deviceCount) {
        // These defaults are always overwritten by one of the branches below, which pick the
        // baseline by widget kind and, for 2x2, by device count.
        float defaultIconWidth = 52;
        float defaultIconHeight = 52;
        float defaultCapacityTxt = 20;
        float defaultPercentTxt = 16;

        // peak value
        if (mWidgetSizeType == OTHERS_WIDGET_SIZE) {
            // For 4x2 only the icon height changes; width and text sizes keep the 52/52/20/16
            // baseline.
            defaultIconHeight = 60f;
        } else if (deviceCount == 2) {
            defaultIconWidth = 45f;
        } else if (deviceCount > 2) {
            defaultIconWidth = 43f;
            defaultIconHeight = 50f;
            defaultCapacityTxt = 12f;
            defaultPercentTxt = 8;
        } else {
            defaultIconWidth = 65f;
            defaultIconHeight = 75f;
            defaultCapacityTxt = 24f;
            defaultPercentTxt = 20f;
        }

        // scale ratio for different type of layout
        if (layoutType != STANDARD_WIDGET_SIZE) {
            // A reduced layout scales all four sizes by one ratio. For example, 2x2 with three
            // devices gives 43 * 0.83 = 35.69 wide, 50 * 0.83 = 41.5 high, and text sizes 9.96 and
            // 6.64.
            float scaleRatio = 1.0f;
            if (mWidgetSizeType == OTHERS_WIDGET_SIZE) {
                scaleRatio = 0.8f;
            } else {
                if (deviceCount == 2) {
                    scaleRatio = 0.85f;
                } else if (deviceCount > 2) {
                    scaleRatio = 0.83f;
                } else {
                    scaleRatio = 0.9f;
                }
            }
            defaultIconWidth *= scaleRatio;
            defaultIconHeight *= scaleRatio;

            defaultCapacityTxt *= scaleRatio;
            defaultPercentTxt *= scaleRatio;
        }

        // Order matters: callers read index 0 and 1 as icon dip size and 2 and 3 as text sizes.
        return new float[]{
                defaultIconWidth, defaultIconHeight,
                defaultCapacityTxt, defaultPercentTxt
        };
    }

    /**
     * dynamic item margin for 2x2 widget size
     *
     * @param deviceCount 2x2 device list size
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setBatteryItemViewMargin2x2(RemoteViews rv, int deviceCount,
                                             float[] defaultIconTxtSize, float leftRightMargin,
                                             float topBottomMargin) {
        // Only the first content group gets an end margin, in pixels, to push the second column
        // away.
        if (deviceCount >= 2) {
            rv.setViewLayoutMargin(R.id.battery_content_group_1, RemoteViews.MARGIN_END,
                    leftRightMargin, TypedValue.COMPLEX_UNIT_PX);
        }

        // 当设备数为3时，在底部另一侧添加占位视图
        if (deviceCount == 3) {
            // With three devices the fourth cell is empty. It is the bottom cell on the trailing
            // side, so its id depends on direction.
            int siblingItemId = mIsRtl ? R.id.battery_item_bottom_1 :
                    R.id.battery_item_bottom_2;

            // 添加空白占位的图标和文字
            addEmptyDeviceIconViews(rv, siblingItemId,
                    defaultIconTxtSize[0], defaultIconTxtSize[1]);
            // Capacity -1 renders the dash placeholder, and the -4 top margin matches real cells
            // in the multi-device layout.
            addBatteryTextViewsWidthMargin(rv, siblingItemId,
                    defaultIconTxtSize[2], defaultIconTxtSize[3], -1, -4);

            // Gives the placeholder the same top margin as the real bottom cell, so both bottom
            // cells line up.
            rv.setViewLayoutMargin(siblingItemId, RemoteViews.MARGIN_TOP,
                    topBottomMargin, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * set each item's views vs visibility & margin for 2x2 widget
     *
     * @param deviceCount            device list size
     * @param deviceIdx              start from 1
     * @param defaultIconTxtSize     {icon dp width, icon dp height, capacity text size, percent text size}
     * @param bottomViewTopMargin    bottom item top margins
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setBatteryItemViews2x2(RemoteViews rv, BaseBatteryBean batteryInfo, int deviceCount,
                                        int deviceIdx, float[] defaultIconTxtSize,
                                        float bottomViewTopMargin) {
        // Invalid input leaves the cell untouched, and the assembly loop continues with the next
        // device.
        if (batteryInfo == null) {
            Logger.e(TAG, "setBatteryItemViews2x2 : null battery info");
            return;
        }

        // The 2x2 grid has only four cells, so positions outside 1..4 are rejected.
        if (deviceIdx < 1 || deviceIdx > 4) {
            Logger.e(TAG, "setBatteryItemViews2x2 : invalid item No." + deviceIdx);
            return;
        }

        // With more than two devices the text is pulled 4 dip up toward its icon to fit both into
        // a quarter-size cell.
        int margin = deviceCount > 2 ? -4 : 0;
        // Positions 1 and 2 are the top row when there are more than two devices. With one or two
        // devices each position is a whole column, with the icon placed in the top cell and the
        // text in the bottom cell.
        if (deviceIdx <= 2) {
            if (deviceCount > 2) {
                addBatteryItemViewsWithMargin(rv,
                        BatteryWidgetHelper.getBatteryTopItemViewId2x2(deviceIdx, mIsRtl),
                        defaultIconTxtSize, batteryInfo, margin
                );
                rv.setViewLayoutMargin(
                        BatteryWidgetHelper.getBatteryTopItemViewId2x2(deviceIdx, mIsRtl),
                        RemoteViews.MARGIN_BOTTOM, bottomViewTopMargin, TypedValue.COMPLEX_UNIT_PX);
            } else {
                addBatteryIconViews(rv,
                        BatteryWidgetHelper.getBatteryTopItemViewId2x2(deviceIdx, mIsRtl),
                        defaultIconTxtSize[0], defaultIconTxtSize[1],
                        batteryInfo);
                addBatteryTextViewsWidthMargin(rv,
                        BatteryWidgetHelper.getBatteryBottomItemViewId2x2(deviceIdx, mIsRtl),
                        defaultIconTxtSize[2], defaultIconTxtSize[3], batteryInfo.getBatteryLevel(),
                        margin);

                // Exactly two devices add a fixed 7 dip gap between icon and text; a single device
                // uses no extra gap.
                if (deviceCount == 2) {
                    rv.setViewLayoutMargin(BatteryWidgetHelper.getBatteryBottomItemViewId2x2(deviceIdx, mIsRtl),
                            RemoteViews.MARGIN_TOP, 7.0f,
                            TypedValue.COMPLEX_UNIT_DIP);
                }
            }
        } else {
            // Positions 3 and 4 are mapped to 1 and 2 so that the bottom-row id lookup receives a
            // column index. For example, device 4 fills bottom column 2.
            deviceIdx = deviceIdx - 2;
            addBatteryItemViewsWithMargin(rv,
                    BatteryWidgetHelper.getBatteryBottomItemViewId2x2(deviceIdx, mIsRtl),
                    defaultIconTxtSize, batteryInfo, margin
            );
            rv.setViewLayoutMargin(
                    BatteryWidgetHelper.getBatteryBottomItemViewId2x2(deviceIdx, mIsRtl),
                    RemoteViews.MARGIN_TOP, bottomViewTopMargin, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * set each item's views vs visibility & margin for 4x2 widget
     *
     * @param deviceIdx start from 1
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setBatteryItemViews4x2(RemoteViews rv, List<BaseBatteryBean> batteryList, int deviceIdx,
                                        float[] defaultIconTxtSize, float margin) {
        // Margins are applied for every position, including ones beyond the list size, so empty
        // columns still take their share of the width.
        setItemMargin4x2(rv, deviceIdx, margin);

        int actualDeviceCount = batteryList.size();
        if (deviceIdx < 0 || deviceIdx > 4) {
            Logger.e(TAG, "setBatteryItemViews4x2 : invalid item No. = " + deviceIdx);
            return;
        }

        // A position past the list, such as position 3 with two devices, gets a blank icon and a
        // dash instead of data.
        if (deviceIdx > actualDeviceCount) {
            // the display item views will withdraw
            // so here add device views for empty data
            addEmptyDeviceIconViews(rv,
                    BatteryWidgetHelper.getBatteryTopItemViewId(deviceIdx, mIsRtl),
                    defaultIconTxtSize[0], defaultIconTxtSize[1]);
            addBatteryTextViewsWidthMargin(rv,
                    BatteryWidgetHelper.getBatteryBottomItemViewId(deviceIdx, mIsRtl),
                    defaultIconTxtSize[2], defaultIconTxtSize[3], -1, 0);
        } else {
            // Positions are 1-based, so position 1 reads list index 0.
            BaseBatteryBean batteryInfo = batteryList.get(deviceIdx - 1);
            if (batteryInfo == null) {
                Logger.e(TAG, "setBatteryItemViews4x2 : null battery info");
                return;
            }

            addBatteryIconViews(rv,
                    BatteryWidgetHelper.getBatteryTopItemViewId(deviceIdx, mIsRtl),
                    defaultIconTxtSize[0], defaultIconTxtSize[1], batteryInfo
            );
            addBatteryTextViewsWidthMargin(rv,
                    BatteryWidgetHelper.getBatteryBottomItemViewId(deviceIdx, mIsRtl),
                    defaultIconTxtSize[2], defaultIconTxtSize[3], batteryInfo.getBatteryLevel(),
                    0);
        }
    }

    /**
     * add both icon & text views for assigned position
     *
     * @param stamp  [deviceIconWidth, deviceIconHeight, capacityTxtSize, symbolTxtSize]
     * @param margin text group top margin
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void addBatteryItemViewsWithMargin(RemoteViews rv, @IdRes int itemRootId,
                                               float[] stamp, BaseBatteryBean batteryInfo, int margin) {
        // Both guards return silently, without logging, and add no views to the cell.
        if (stamp.length < 4 || batteryInfo == null) {
            return;
        }

        // 先添加图标视图
        addBatteryIconViews(rv, itemRootId, stamp[0], stamp[1], batteryInfo);

        // 再添加文字视图
        addBatteryTextViewsWidthMargin(rv, itemRootId,
                stamp[2], stamp[3], batteryInfo.getBatteryLevel(), margin);
    }

    /**
     * dynamic item margin for 4x2 widget size
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setItemMargin4x2(RemoteViews rv, int deviceIdx, float margin) {
        // The leading column is position 1 in left-to-right layout and position 4 in
        // right-to-left; only it also receives a start margin, so there are five gaps in total.
        int start = mIsRtl ? 4 : 1;
        if (deviceIdx == start) {
            rv.setViewLayoutMargin(BatteryWidgetHelper.getBatteryGroupViewId(deviceIdx, mIsRtl),
                    RemoteViews.MARGIN_START, margin, TypedValue.COMPLEX_UNIT_PX);
        }
        rv.setViewLayoutMargin(BatteryWidgetHelper.getBatteryGroupViewId(deviceIdx, mIsRtl),
                RemoteViews.MARGIN_END, margin, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Runs before any cell is filled, so the visibility of the four content groups is set on every
     * assembly pass regardless of earlier state.
     */
    private void setContentGroupViewVisibility(RemoteViews rv, int deviceCount) {
        if (mWidgetSizeType == OTHERS_WIDGET_SIZE) {
            // 4x2情况下,全部显示
            rv.setViewVisibility(R.id.battery_content_group_1, View.VISIBLE);
            rv.setViewVisibility(R.id.battery_content_group_2, View.VISIBLE);
            rv.setViewVisibility(R.id.battery_content_group_3, View.VISIBLE);
            rv.setViewVisibility(R.id.battery_content_group_4, View.VISIBLE);
        } else {
            /*
              默认左右设备的位置
               ↓↓--------------↓↓
              --------:--------
                device 1 :device 2
              --------:--------
               ↑↑--------------↑↑
              如果时RTL，交换左右的位置
             */
            int left = mIsRtl ? R.id.battery_content_group_2 :
                    R.id.battery_content_group_1;
            // For RTL the two columns swap ids, so the first device stays on the reading-start
            // side.
            int right = mIsRtl ? R.id.battery_content_group_1 :
                    R.id.battery_content_group_2;

            rv.setViewVisibility(left, View.VISIBLE);
            // With a single device the second column is removed (GONE rather than INVISIBLE), so
            // the first column can take the whole width.
            rv.setViewVisibility(right,
                    deviceCount < 2 ? View.GONE : View.VISIBLE);
            // The 2x2 widget lays out at most four cells inside the first two content groups, so
            // groups 3 and 4 are always hidden here.
            rv.setViewVisibility(R.id.battery_content_group_3, View.GONE);
            rv.setViewVisibility(R.id.battery_content_group_4, View.GONE);
        }
    }

    /**
     * set defContent bitmap for assigned icon item
     *
     * @param viewId    Icon item id
     * @param srcBitmap TARGET bitmap
     */
    private void setIconBitmap(RemoteViews rv, @IdRes int viewId, Bitmap srcBitmap) {
        // A missing bitmap removes the view instead of leaving an empty image slot.
        if (srcBitmap != null) {
            rv.setImageViewBitmap(viewId, srcBitmap);
        } else {
            rv.setViewVisibility(viewId, View.GONE);
        }
    }

    /**
     * get widget type for current widget size
     */
    private int getWidgetSizeType(int widgetWidth, int widgetHeight) {
        Logger.debug(TAG, "getWidgetSizeType : widgetWidth = ["
                + widgetWidth + "], widgetHeight = [" + widgetHeight + "]");
        // Both dimensions must strictly exceed the threshold. For a 2x2 widget, 360 x 400 is
        // reduced because its width is not greater than 360, while 361 x 385 is standard.
        boolean isStandard = mWidgetSizeType == OTHERS_WIDGET_SIZE ?
                widgetWidth > 780 &&
                        widgetHeight > 402 :
                widgetWidth > 360 &&
                        widgetHeight > 384;
        return isStandard ? STANDARD_WIDGET_SIZE : OTHERS_WIDGET_SIZE;
    }

    public int getWidgetSizeType() {
        return this.mWidgetSizeType;
    }

    /**
     * update display list
     */
    public void updateDisplayList(List<BaseBatteryBean> displayList) {
        // A null list is ignored and the previous list keeps being rendered.
        if (displayList == null) {
            Logger.e(TAG, "updateDisplayList : null displayList");
            return;
        }

        // Uses the same monitor as the synchronized `assembleWidgetView`, so the list is never
        // cleared and refilled in the middle of an assembly.
        synchronized (this) {
            mDisplayList.clear();
            mDisplayList.addAll(displayList);
        }
    }

    /**
     * 获取布局内间距
     */
    private float[] getItemMargins2x2(int widgetSizeType, int displayCount, int widgetWidth,
                                      int widgetHeight) {
        // Both margins stay 0 for a single device, which adds no spacing.
        float leftRightMargin = 0;
        float topBottomMargin = 0;
        int device2Count = 2;
        // Two devices separate their columns by a tenth of the width. For example, 400 wide gives
        // 40, later applied in pixels.
        if (displayCount == device2Count) {
            leftRightMargin = widgetWidth * 0.1f;
        } else if (displayCount > device2Count) {
            // Three or four devices use wider column spacing plus a vertical gap, with the gap
            // doubled in the reduced layout: a height of 400 gives 8 when standard and 16 when
            // reduced.
            if (widgetSizeType == STANDARD_WIDGET_SIZE) {
                leftRightMargin = widgetWidth * 0.14f;
                topBottomMargin = widgetHeight * 0.02f;
            } else {
                leftRightMargin = widgetWidth * 0.13f;
                topBottomMargin = widgetHeight * 0.04f;
            }
        }
        return new float[]{leftRightMargin, topBottomMargin};
    }

    @Override
    public RemoteViews render(BatteryWidget widget,
                              IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
        // Every layout call used here, such as `setViewLayoutWidth` and `setViewLayoutMargin`,
        // requires API 31, so older systems get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SuperRemoteViews rv =
                    createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_battery);
            Logger.debug(TAG, "render: widgetSize=" + mWidgetSizeType + ", displayList=" + mDisplayList);
            // An empty list yields null rather than an empty widget.
            if (!mDisplayList.isEmpty()) {
                assembleWidgetView(rv, option);
                return rv;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * tr language display modification
     */
    private void updateTrDisplay(float capacitySize, float percentSize, int capacity,
                                 RemoteViews batteryTextGroup, String textStr) {
        // Applies only when the current locale's language code contains "tr"; in every other
        // language the text group is left as set above.
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        // The two text views swap roles: the percent-sign view takes the capacity size and the
        // level text, and the capacity view shows "%" at the percent size.
        if (language.contains("tr")) {
            batteryTextGroup.setTextViewTextSize(R.id.battery_pct_symbol_tv,
                    TypedValue.COMPLEX_UNIT_DIP, capacitySize);
            batteryTextGroup.setTextViewTextSize(R.id.battery_capacity_tv,
                    TypedValue.COMPLEX_UNIT_DIP, percentSize);
            batteryTextGroup.setViewVisibility(R.id.battery_pct_symbol_tv, View.VISIBLE);
            batteryTextGroup.setTextViewText(R.id.battery_capacity_tv, "%");
            // For an empty slot the "%" is hidden, leaving only the dash in the percent-sign view.
            if (capacity < 0) {
                batteryTextGroup.setViewVisibility(R.id.battery_capacity_tv, View.GONE);
            }
            Logger.debug(TAG, "addBatteryTextViews textStr: " + textStr);
            batteryTextGroup.setTextViewText(R.id.battery_pct_symbol_tv, textStr);
        }
    }
}
