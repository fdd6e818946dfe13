/*
 * Builds the RemoteViews for the 4x2 data-traffic widget from a TrafficWidget's DataTraffic. The
 * used amount is drawn as a digit bitmap, and the remaining amount is shown as text when a plan is
 * set. Up to three top apps get an icon and a usage label. A click on the background sends the
 * traffic-click action. On Android 12 and later, updateWidgetSize resizes margins, widths and text
 * sizes from the grid size and the width and height held in SmartWidget4x2Provider.mSizeArr.
 * mDensity must be refreshed before any digit bitmap is drawn.
 */
package com.transsion.kolun.assistant.smartwidget.widget.dataTraffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.DataTraffic;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;

import java.util.List;

import unnamed.Logger;

public class TrafficWidget4x2Render extends BaseWidgetRender<TrafficWidget> {

    private static final String TAG = "TrafficWidget4x2Render";
    /**
     * The widget counts as large only when both mSizeArr width and height exceed these limits. For
     * example, 800x420 is large, while 800x400 or 780x420 is treated as small.
     */
    private static final int CRITICAL_WIDTH = 780;
    private static final int CRITICAL_HEIGHT = 402;
    /**
     * Display density in pixels per dp. It is reread on every render and scales the digit bitmap's
     * letter spacing and its 28 dp argument.
     */
    private float mDensity;
    private final Context mContext;

    public TrafficWidget4x2Render(Context context){
        mContext = context;
    }

    @Override
    public RemoteViews render(TrafficWidget widgetData, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        DataTraffic mDataTraffic = widgetData.mDataTraffic;

        // Fallback pair used when there is no DataTraffic. Index 0 is the number and index 1 the
        // unit, so later code can always index both.
        String[] usedTrafficString = new String[]{"0", "MB"};
        String[] restTrafficString = new String[]{"0", "MB"};
        if (mDataTraffic != null) {
            usedTrafficString = CommonUtil.getMemoryAndFormat(mDataTraffic.getTodayUseTraffic());
            restTrafficString = CommonUtil.getMemoryAndFormat(mDataTraffic.getRemainTraffic());
        }
        RemoteViews remoteViews = createTrafficRemoteViews();
        // Must run before updateResource, because getNumberBitmap multiplies by mDensity. If it
        // ran later, the first render would use 0 and get zero spacing.
        mDensity = mContext.getResources().getDisplayMetrics().density;
        updateResource(remoteViews, mDataTraffic, usedTrafficString, restTrafficString);
        // The click intent carries the widget size as SIZE_TYPE, so the receiver can tell which
        // widget size was tapped. The same size is also passed to getOperationPendingIntent.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_TRAFFIC_CLICK");
        intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_bg, getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        // Android 12+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(remoteViews, renderConfig.gridSize, usedTrafficString);

        }
        return remoteViews;
    }

    /**
     * The right-hand content width is 44% of the widget width, divided by 3 and used as dp. For
     * example, a width of 780 gives 780 × 0.44 / 3 = 114.4 dp.
     */
    private float get4x2ViewWidth(int width){
        return (float) (width * 0.44) / 3;
    }

    /**
     * The top margin is 7% of the height on large widgets and 5.4% on others, each divided by 3.
     * For example, 800x420 gives 420 × 0.070 / 3 = 9.8 dp, and 760x402 gives 402 × 0.054 / 3 ≈
     * 7.24 dp.
     */
    private float get4X2TopMargin(int width, int height){
        Logger.log(TAG,"get4x2TopMargin width: "+width + " , height: "+height);

        float marginTop ;
        if (width > CRITICAL_WIDTH && height > CRITICAL_HEIGHT){
            marginTop = (float) (height * 0.070) / 3;
        }else{
            marginTop = (float) (height * 0.054) / 3;
        }
        return marginTop;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateWidgetSize(RemoteViews remoteViews, int gridSize, String[] usedTrafficString) {
        // This 14 dp bottom margin is applied before the switch, so it holds for every grid size,
        // including values no case matches.
        remoteViews.setViewLayoutMargin(R.id.content_total_traffic, RemoteViews.MARGIN_BOTTOM,
                14, TypedValue.COMPLEX_UNIT_DIP);
        switch (gridSize) {
            case 1:{
                // mSizeArr is static state shared with SmartWidget4x2Provider. Index 0 is read as
                // width and index 1 as height, so it must be filled before rendering.
                int[] widgetSize = SmartWidget4x2Provider.mSizeArr;
                float marginTop = get4X2TopMargin(widgetSize[0], widgetSize[1]);
                remoteViews.setViewLayoutMargin(R.id.content_traffic, RemoteViews.MARGIN_TOP,
                        marginTop, TypedValue.COMPLEX_UNIT_DIP);
                setTraffic4x2TextMargin(remoteViews, widgetSize[0]);
               set5x6ViewSize(remoteViews, widgetSize[0], widgetSize[1], usedTrafficString);
                break;
            }
            case 2:{
                int[] widgetSize = SmartWidget4x2Provider.mSizeArr;
                float marginTop = get4X2TopMargin(widgetSize[0], widgetSize[1]);
                remoteViews.setViewLayoutMargin(R.id.content_traffic, RemoteViews.MARGIN_TOP,
                        marginTop, TypedValue.COMPLEX_UNIT_DIP);
                // Grid size 2 differs from grid size 1 only by this 55 dp start margin on the
                // traffic icon.
                remoteViews.setViewLayoutMargin(R.id.iv_traffic, RemoteViews.MARGIN_START,
                        55, TypedValue.COMPLEX_UNIT_DIP);
                setTraffic4x2TextMargin(remoteViews, widgetSize[0]);
                set5x6ViewSize(remoteViews, widgetSize[0], widgetSize[1], usedTrafficString);
                break;
            }
            // Grid size 5 only sizes the right-hand content area. It sets no top margin and does
            // not shrink texts or icons.
            case 5: {
                int[] widgetSize = SmartWidget4x2Provider.mSizeArr;
                setTraffic4x2TextMargin(remoteViews, widgetSize[0]);
                break;
            }
        }
    }

    /**
     * Looks up the package's icon in WidgetBitmapCache and takes element 0 of the returned array
     * when present. Otherwise it converts the installed app icon for that package name into a
     * bitmap.
     */
    private Bitmap getIconByName(String iconName) {
        Bitmap bitmap = null;
        final Object[] list = WidgetBitmapCache.getInstance().getCacheIcon(mContext, iconName);
        if (list != null && list[0] != null) {
            bitmap = (Bitmap) list[0];
        }
        if (bitmap == null) {
            bitmap = CommonUtil.drawableToBitmap(CommonUtil.getApplicationIconByPackageName(mContext, iconName));
        }
        return bitmap;
    }


    private void updateResource(RemoteViews remoteViews, DataTraffic dataTraffic, String[] todayUseTraffic, String[] restTraffic){
        // The first digit bitmap is drawn with common_dp_33. On Android 12 and later,
        // set5x6ViewSize may redraw it smaller for small widgets.
        remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0],R.dimen.common_dp_33));
        remoteViews.setTextViewText(R.id.content_traffic_mb, todayUseTraffic[1]);
        // With a plan, remaining traffic and its unit are shown and the set-plan prompt is hidden.
        // Without a plan, or with no data, only the prompt stays visible.
        if (dataTraffic != null && dataTraffic.isSetPlan()) {
            String value = restTraffic[0];
            try {
                // A negative remainder is shown as "0". If the text is not a float, the failure is
                // logged and the original string is shown unchanged.
                if (Float.parseFloat(restTraffic[0]) < 0f) {
                    value = "0";
                }
            } catch (Throwable th) {
                Logger.log(TAG,"updateResource error "+restTraffic[0]);
            }
            remoteViews.setTextViewText(R.id.tv_total_traffic, value);
            remoteViews.setTextViewText(R.id.total_trafficGB, restTraffic[1]);
            remoteViews.setViewVisibility(R.id.tv_traffic_remanding, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.content_total_traffic, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.setAllTraffic, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.tv_traffic_remanding, View.GONE);
            remoteViews.setViewVisibility(R.id.content_total_traffic, View.GONE);
            remoteViews.setViewVisibility(R.id.setAllTraffic, View.VISIBLE);

        }
        // Each of the three app rows is filled only when both the package list and the traffic
        // list have that index. Rows not reached keep their previous content.
        if (dataTraffic != null) {
            List<String> todayAppPkgs = dataTraffic.getTodayAppPackages();
            List<String> todayAppTraffics = dataTraffic.getTodayAppTraffics();
            if (todayAppPkgs != null && todayAppTraffics != null) {
                if (!todayAppPkgs.isEmpty() && !todayAppTraffics.isEmpty()) {
                    Bitmap tempBmp = getIconByName(todayAppPkgs.get(0));
                    remoteViews.setImageViewBitmap(R.id.iv_app1, tempBmp);
                    // Traffic values are byte counts stored as strings. A non-numeric entry makes
                    // Long.parseLong throw out of render, because it is not caught here.
                    long trafficVal = Long.parseLong(todayAppTraffics.get(0));
                    String trafficTxt = CommonUtil.getMemoryAndFormat(trafficVal)[0] + CommonUtil.getMemoryAndFormat(trafficVal)[1];
                    remoteViews.setTextViewText(R.id.tv_app1, trafficTxt);
                }
                if (todayAppPkgs.size() > 1 && todayAppTraffics.size() > 1) {
                    Bitmap tempBmp = getIconByName(todayAppPkgs.get(1));
                    remoteViews.setImageViewBitmap(R.id.iv_app2, tempBmp);
                    long trafficVal2 = Long.parseLong(todayAppTraffics.get(1));
                    String trafficTxt2 = CommonUtil.getMemoryAndFormat(trafficVal2)[0]+CommonUtil.getMemoryAndFormat(trafficVal2)[1];
                    remoteViews.setTextViewText(R.id.tv_app2, trafficTxt2);

                }
                if (todayAppPkgs.size() > 2 && todayAppTraffics.size() > 2) {
                    Bitmap tempBmp = getIconByName(todayAppPkgs.get(2));
                    remoteViews.setImageViewBitmap(R.id.iv_app3, tempBmp);

                    long trafficVal3 = Long.parseLong(todayAppTraffics.get(2));
                    String trafficTxt3 = CommonUtil.getMemoryAndFormat(trafficVal3)[0]+CommonUtil.getMemoryAndFormat(trafficVal3)[1];
                    remoteViews.setTextViewText(R.id.tv_app3, trafficTxt3);
                }
            }
        }

    }

    /**
     * Shrinks the used-traffic number, texts and app icons when the widget is not larger than the critical size.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void set5x6ViewSize(RemoteViews remoteViews, int width, int height, String[] todayUseTraffic) {
        Logger.i(TAG, "setViewSize width: " + width + " , height: " + height);
        // Shrinking applies when either dimension is at or below its limit. For example, 800x400
        // shrinks because 400 ≤ 402.
        if (width <= CRITICAL_WIDTH || height <= CRITICAL_HEIGHT) {
            // Numbers longer than five characters, for example "1023.5", are redrawn with
            // common_dp_24. The unit is then pulled 10 dp left and pushed 17 dp down so it does
            // not collide with the wider number.
            if(todayUseTraffic[0].length() > 5){
                remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0], R.dimen.common_dp_24));
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, -1, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, -10, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_TOP, 17, TypedValue.COMPLEX_UNIT_DIP);
            }
            remoteViews.setTextViewTextSize(R.id.tv_total_traffic, TypedValue.COMPLEX_UNIT_DIP, 16);
            remoteViews.setTextViewTextSize(R.id.content_traffic_mb, TypedValue.COMPLEX_UNIT_DIP, 10);
            remoteViews.setTextViewTextSize(R.id.total_trafficGB, TypedValue.COMPLEX_UNIT_DIP, 10);
            remoteViews.setViewLayoutWidth(R.id.iv_app1, 16, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.iv_app1, 16, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutWidth(R.id.iv_app2, 16, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.iv_app2, 16, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutWidth(R.id.iv_app3, 16, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.iv_app3, 16, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setTextViewTextSize(R.id.tv_app1, TypedValue.COMPLEX_UNIT_SP, 9);
            remoteViews.setTextViewTextSize(R.id.tv_app2, TypedValue.COMPLEX_UNIT_SP, 9);
            remoteViews.setTextViewTextSize(R.id.tv_app3, TypedValue.COMPLEX_UNIT_SP, 9);
        }

    }

    /**
     * Sets the width of the right-hand content area of the 4x2 widget.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setTraffic4x2TextMargin(RemoteViews remoteViews, int width) {
        // Converts the widget width into the right-hand column width via get4x2ViewWidth.
        float getViewWidth = get4x2ViewWidth(width);
        remoteViews.setViewLayoutWidth(R.id.traffic_content_right, getViewWidth, TypedValue.COMPLEX_UNIT_DIP);

    }

    @SuppressLint("ResourceType")
    private Bitmap getNumberBitmap(String numberStr, int spacing) {
        int length = numberStr.length();
        if (length == 1) {
            return getBitmap(numberStr, R.dimen.common_dp_20, (int) (10.0f * mDensity), spacing);
        }
        if (length == 2) {
            return getBitmap(numberStr, R.dimen.common_dp_40, (int) (20.0f * mDensity), spacing);
        }
        if (length == 3) {
            return getBitmap(numberStr, R.dimen.common_dp_60, (int) (30.0f * mDensity), spacing);
        }
        if (length == 4) {
            return getBitmap(numberStr, R.dimen.common_dp_65, (int) (34.0f * mDensity), spacing);
        }
        if (length == 5) {
            return getBitmap(numberStr, R.dimen.common_dp_85, (int) (42.0f * mDensity), spacing);
        }
        if (length == 6) {
            return getBitmap(numberStr, R.dimen.common_dp_100, (int) (50.0f * mDensity), spacing);
        }
        return null;
    }

    /**
     * Fixes the common arguments for getBitmapForString: common_dp_33, the traffic color, a 28 dp
     * pixel value, the Roboto Regular font and a true flag. The caller's last argument goes in the
     * slot after the color.
     */
    private Bitmap getBitmap(String bitmapStr, int textSize, int letterSpacing, int bitmapHeight) {
        return CommonUtil.getBitmapForString(mContext, bitmapStr, textSize,
                R.dimen.common_dp_33, R.color.tv_data_traffic_color,
                bitmapHeight, letterSpacing, (int) (mDensity * 28.0f), R.font.roboto_regular, true);
    }

    /**
     * Uses the same layout as TrafficWidgetRender. That renderer hides the right-hand content
     * area, which this one sizes.
     */
    private RemoteViews createTrafficRemoteViews() {
        return new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_traffic);
    }
}
