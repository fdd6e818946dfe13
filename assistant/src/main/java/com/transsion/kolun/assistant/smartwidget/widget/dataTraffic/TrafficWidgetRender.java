/*
 * Builds the RemoteViews for the smaller data-traffic widget from a TrafficWidget's DataTraffic.
 * It shows today's used amount as a digit bitmap, shows the remaining amount or a set-plan prompt,
 * and hides the right-hand content area of the shared layout. A click on the background sends the
 * traffic-click action. On Android 12 and later, updateWidgetSize redraws the number and adjusts
 * margins from the grid size and the width and height in SmartWidgetProvider.mSizeArr. mDensity
 * must be set before updateResource draws the first bitmap.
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
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;

public class TrafficWidgetRender extends BaseWidgetRender<TrafficWidget> {

    private static final String TAG = "TrafficWidgetRender";
    /**
     * The widget counts as large only when width is above 360 and height is above 384. For
     * example, 400x390 is large and 400x384 is small.
     */
    private static final int CRITICAL_WIDTH = 360;
    private static final int CRITICAL_HEIGHT = 384;

    private float mDensity;

    private final Context mContext;

    public TrafficWidgetRender(Context context){
        mContext = context;
    }

    @Override
    public RemoteViews render(TrafficWidget widgetData, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        DataTraffic mDataTraffic = widgetData.mDataTraffic;

        // Defaults of "0" and "MB" keep both indexes valid when there is no DataTraffic.
        String[] todayUseTraffic = new String[]{"0", "MB"};
        String[] restTraffic = new String[]{"0", "MB"};
        if (mDataTraffic != null) {
            todayUseTraffic = CommonUtil.getMemoryAndFormat(mDataTraffic.getTodayUseTraffic());
            restTraffic = CommonUtil.getMemoryAndFormat(mDataTraffic.getRemainTraffic());
        }
        RemoteViews remoteViews = createTrafficRemoteViews();
        // Read before updateResource, which scales letter spacing and bitmap size by this density.
        mDensity = mContext.getResources().getDisplayMetrics().density;
        updateResource(remoteViews, mDataTraffic, todayUseTraffic, restTraffic);
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_TRAFFIC_CLICK");
        intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_bg, getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        // Android 12+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The per-size adjustments use API 31 RemoteViews layout setters, so they run only on
            // Android 12 and later.
            updateWidgetSize(remoteViews, renderConfig.gridSize, todayUseTraffic);

        }
        return remoteViews;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateWidgetSize(RemoteViews remoteViews, int gridSize, String[] todayUseTraffic) {
        // Only grid sizes 1 and 2 are handled. Any other value keeps the bitmap and margins set by
        // updateResource.
        switch (gridSize) {
            case 1: {
                // mSizeArr is static state shared with SmartWidgetProvider. Index 0 is read as
                // width and index 1 as height.
                int[] widgetSize = SmartWidgetProvider.mSizeArr;
                float marginTop = get2x2MarginTop(widgetSize[0], widgetSize[1]);
                remoteViews.setViewLayoutMargin(R.id.content_traffic, RemoteViews.MARGIN_TOP,
                        marginTop, TypedValue.COMPLEX_UNIT_DIP);
                set4x6WidgetDisplay(remoteViews, widgetSize[0], widgetSize[1], todayUseTraffic);
                break;
            }
            case 2: {
                int[] widgetSize = SmartWidgetProvider.mSizeArr;
                float marginTop = get2x2MarginTop(widgetSize[0], widgetSize[1]);
                remoteViews.setViewLayoutMargin(R.id.content_traffic, RemoteViews.MARGIN_TOP,
                        marginTop, TypedValue.COMPLEX_UNIT_DIP);
                set5x6WidgetDisplay(remoteViews, widgetSize[0], widgetSize[1], todayUseTraffic);
                break;
            }
        }
    }

    private void updateResource(RemoteViews remoteViews, DataTraffic dataTraffic, String[] todayUseTraffic, String[] restTraffic) {
        // Hides the right-hand app list area of the shared layout, which only the 4x2 renderer
        // fills.
        remoteViews.setViewVisibility(R.id.traffic_content_right, View.GONE);
        // This bitmap uses common_dp_33 and 28 dp. On Android 12 and later, grid sizes 1 and 2
        // redraw it with other sizes.
        remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0],R.dimen.common_dp_33, (int) (28f * mDensity)));
        remoteViews.setTextViewText(R.id.content_traffic_mb, todayUseTraffic[1]);
        if (dataTraffic != null && dataTraffic.isSetPlan()) {
            String value = restTraffic[0];
            try {
                // A negative remainder is shown as "0". Unparseable text is logged and displayed
                // as it is.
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
    }

    /**
     * Top margin of the traffic content, derived from the widget height.
     */
    private float get2x2MarginTop(int width, int height) {
        // The top margin is 7% of the height divided by 3. For example, a height of 384 gives 384
        // × 0.070 / 3 = 8.96 dp.
        float marginTop = (float) (height * 0.070) / 3;
        return marginTop;
    }

    /**
     * Adjusts the used-traffic number and texts for grid size 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void set4x6WidgetDisplay(RemoteViews remoteViews, int width, int height, String[] todayUseTraffic) {
        Logger.log(TAG, "setTextSize width: " + width + " , height: " + height);
        // Large widgets change only numbers longer than five characters, using common_dp_29 and a
        // 7 dp start offset. Shorter numbers keep the bitmap from updateResource.
        if (width > CRITICAL_WIDTH && height > CRITICAL_HEIGHT) {
            if(todayUseTraffic[0].length() > 5){
                remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0],R.dimen.common_dp_29, (int) (28f * mDensity)));
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, 7, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, 0, TypedValue.COMPLEX_UNIT_DIP);

            }
        } else {
            // Small widgets always redraw the number. Numbers longer than five characters use
            // common_dp_21 at 24 dp with the unit moved 12 dp down. Shorter ones use common_dp_27
            // at 27 dp, shifted 10 dp right.
            if (todayUseTraffic[0].length() > 5) {
                remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0], R.dimen.common_dp_21, (int) (24f * mDensity)));
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_TOP, 12, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0], R.dimen.common_dp_27, (int) (27f * mDensity)));
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, 10, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, -1, TypedValue.COMPLEX_UNIT_DIP);
            }
            // These text sizes apply to every small widget, whatever the number's length.
            remoteViews.setTextViewTextSize(R.id.tv_total_traffic, TypedValue.COMPLEX_UNIT_DIP, 16);
            remoteViews.setTextViewTextSize(R.id.content_traffic_mb, TypedValue.COMPLEX_UNIT_DIP, 10);
            remoteViews.setTextViewTextSize(R.id.total_trafficGB, TypedValue.COMPLEX_UNIT_DIP, 10);
        }

    }

    /**
     * Adjusts the used-traffic number and texts for grid size 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void set5x6WidgetDisplay(RemoteViews remoteViews, int width, int height, String[] todayUseTraffic) {
        //  已使用的流量
        remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0],R.dimen.common_dp_27,(int) (27f * mDensity)));
        Logger.log(TAG, "setTextSize width: " + width + " , height: " + height);
        // The common_dp_27 bitmap drawn above this check stays unless a branch below replaces it.
        // Only numbers longer than five characters are redrawn.
        if (width > CRITICAL_WIDTH && height > CRITICAL_HEIGHT) {
            if (todayUseTraffic[0].length() > 5) {
                remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0],R.dimen.common_dp_29, (int) (28f * mDensity)));
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, 7, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, 0, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else {
            // On small widgets the start offset depends on length: longer than five characters
            // gets −5 dp and a smaller bitmap, three to five gets 5 dp, two gets 8 dp, and one
            // gets 12 dp. For example, "12" starts 8 dp in. An empty string matches no branch.
            if (todayUseTraffic[0].length() > 5) {
                remoteViews.setImageViewBitmap(R.id.used_traffic_number, getNumberBitmap(todayUseTraffic[0], R.dimen.common_dp_21, (int) (24f * mDensity)));
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, -5, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, -16, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_TOP, 12, TypedValue.COMPLEX_UNIT_DIP);
            } else if (todayUseTraffic[0].length() > 2) {
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, 5, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, -1, TypedValue.COMPLEX_UNIT_DIP);
            } else if (todayUseTraffic[0].length() == 2) {
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, 8, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, -1, TypedValue.COMPLEX_UNIT_DIP);
            } else if (todayUseTraffic[0].length() == 1) {
                remoteViews.setViewLayoutMargin(R.id.used_traffic_number,
                        RemoteViews.MARGIN_START, 12, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.content_traffic_mb,
                        RemoteViews.MARGIN_START, -1, TypedValue.COMPLEX_UNIT_DIP);
            }
            // These text sizes apply to every small widget, after the length-based offsets.
            remoteViews.setTextViewTextSize(R.id.tv_total_traffic, TypedValue.COMPLEX_UNIT_DIP, 16);
            remoteViews.setTextViewTextSize(R.id.content_traffic_mb, TypedValue.COMPLEX_UNIT_DIP, 10);
            remoteViews.setTextViewTextSize(R.id.total_trafficGB, TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    /**
     * Forwards textSize, letterSpacing, linePercent and bitmapHeight to getBitmapForString.
     * bitmapHeight goes in the slot after the color and linePercent in the slot after
     * letterSpacing.
     */
    private Bitmap getBitmap(String bitmapStr,int textSize, int letterSpacing, int linePercent, int bitmapHeight){
        return CommonUtil.getBitmapForString(mContext, bitmapStr, textSize,
                R.dimen.common_dp_33, R.color.tv_data_traffic_color,
                bitmapHeight, letterSpacing, linePercent,R.font.roboto_regular,true);
    }

    @SuppressLint("ResourceType")
    private Bitmap getNumberBitmap(String numberStr,int linePercent, int bitmapHeight) {
        int startLength = numberStr.length();
        if (startLength == 1) {
            return getBitmap(numberStr, R.dimen.common_dp_20, (int) (10.0f * mDensity), bitmapHeight, linePercent);
        }
        if (startLength == 2) {
            return getBitmap(numberStr, R.dimen.common_dp_40, (int) (20.0f * mDensity), bitmapHeight ,linePercent);
        }
        if (startLength == 3) {
            return getBitmap(numberStr, R.dimen.common_dp_60, (int) (30.0f * mDensity), bitmapHeight, linePercent);
        }
        if (startLength == 4) {
            return getBitmap(numberStr, R.dimen.common_dp_65, (int) (34.0f * mDensity), bitmapHeight,linePercent);
        }
        if (startLength == 5) {
            return getBitmap(numberStr, R.dimen.common_dp_85, (int) (42.0f * mDensity), bitmapHeight, linePercent);
        }
        if (startLength == 6) {
            return getBitmap(numberStr, R.dimen.common_dp_100, (int) (50.0f * mDensity), bitmapHeight, linePercent);
        }
        return null;
    }


    /**
     * Inflates the same layout as TrafficWidget4x2Render, which is why updateResource hides that
     * renderer's right-hand area.
     */
    private RemoteViews createTrafficRemoteViews() {
        return new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_traffic);
    }

}
