/*
 * Builds the RemoteViews for a shortcut widget that shows one app shortcut for sizeType 0 or two
 * side by side for sizeType 1. render reads the names, icons and shortcut list already stored on
 * the ShortcutWidget. It then calls updateResource to fill the left and right panels, attaches
 * broadcast click intents that carry SIZE_TYPE, and on Android S and later calls updateWidgetSize
 * last. updateWidgetSize picks the background and margins and may shrink text and icons, based on
 * widget sizes that the providers keep in their static mSizeArr arrays.
 */
package com.transsion.kolun.assistant.smartwidget.widget.shortcut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.aidatacenter.exported.data.ShortcutInfoData;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.List;

import unnamed.Logger;

public class ShortcutWidgetRender extends BaseWidgetRender<ShortcutWidget> {

    private static final String TAG = "ShortcutWidgetRender";

    /**
     * A 4x2 widget counts as large only when its width is above 780 and its height is above 402,
     * both strictly. Large widgets keep the layout's own text and icon sizes and get the bigger
     * top-margin factor.
     */
    private static final int CRITICAL_WIDTH_4x2 = 780;
    private static final int CRITICAL_HEIGHT_4x2 = 402;

    /**
     * A 2x2 widget counts as large only when its width is strictly above 360 and its height
     * strictly above 384. A width of exactly 360 still gets the compact sizes.
     */
    private static final int CRITICAL_WIDTH_2x2 = 360;
    private static final int CRITICAL_HEIGHT_2x2 = 384;

    private final Context mContext;

    public ShortcutWidgetRender(Context context) {
        mContext = context;
    }

    private RemoteViews createShortcutRemoteViews() {
        return createRemoteView(mContext.getPackageName(), R.layout.layout_widget_shortcut);
    }

    /**
     * The margin is a factor times (height - 20), divided by 3. For example, 800x420 passes both
     * thresholds, so 0.06 * 400 / 3 = 8.0. At 700x420 the factor is 0.05, giving 20 / 3, about
     * 6.67.
     */
    @SuppressLint("RemoteViewLayout")
    private float get4x2TopMargin(int width, int height) {
        Logger.log(TAG,"get4x2TopMargin width: " + width + ", height: " + height);
        double index = 0.05;
        if (width > CRITICAL_WIDTH_4x2  && height > CRITICAL_HEIGHT_4x2) {
            index = 0.06;
        }
        return (float) (index * (height - 20)) / 3;
    }

    /**
     * Returns early for large sizes. Otherwise it shrinks only the left and right subtitles to
     * 16dip and both icons to 38x38dip. Before Android S nothing changes, because the layout-size
     * setters are not used there.
     */
    private void setWidgetDisplay2x2(int width, int height, RemoteViews remoteViews) {
        Logger.log(TAG,"setWidgetDisplay2x2 width: " + width + " , height: " + height);
        if (width > CRITICAL_WIDTH_2x2 && height > CRITICAL_HEIGHT_2x2) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setTextViewTextSize(R.id.subtitle_shortcut_left, TypedValue.COMPLEX_UNIT_DIP, 16);
            remoteViews.setTextViewTextSize(R.id.subtitle_shortcut_right, TypedValue.COMPLEX_UNIT_DIP, 16);
            remoteViews.setViewLayoutWidth(R.id.icon_shortcut_left, 38, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.icon_shortcut_left, 38, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutWidth(R.id.icon_shortcut_right, 38, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.icon_shortcut_right, 38, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    /**
     * Same early return as the 2x2 case, but with the 4x2 thresholds. Small 4x2 widgets get 10dip
     * titles, 14dip subtitles and 38x38dip icons on both sides.
     */
    private void setWidgetDisplay4x2(int width, int height, RemoteViews remoteViews) {
        Logger.log(TAG,"setWidgetDisplay4x2 width: " + width + " , height: " + height);
        if (width > CRITICAL_WIDTH_4x2 && height > CRITICAL_HEIGHT_4x2 ) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setTextViewTextSize(R.id.title_shortcut_left, TypedValue.COMPLEX_UNIT_DIP, 10);
            remoteViews.setTextViewTextSize(R.id.title_shortcut_right, TypedValue.COMPLEX_UNIT_DIP, 10);
            remoteViews.setTextViewTextSize(R.id.subtitle_shortcut_left, TypedValue.COMPLEX_UNIT_DIP, 14);
            remoteViews.setTextViewTextSize(R.id.subtitle_shortcut_right, TypedValue.COMPLEX_UNIT_DIP, 14);

            remoteViews.setViewLayoutWidth(R.id.icon_shortcut_left, 38, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.icon_shortcut_left, 38, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutWidth(R.id.icon_shortcut_right, 38, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.icon_shortcut_right, 38, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    /**
     * The list is only checked for its size; the text and bitmaps come from the separate
     * parameters. sizeType 1 with fewer than two items, and any sizeType other than 0 or 1, leave
     * every view as the layout defines it.
     */
    private void updateResource(RemoteViews remoteViews, List<ShortcutInfoData.ShortcutItem> shortcutInfoList,
                                String appName1, String shortcutName1, Bitmap bm1,
                                String appName2, String shortcutName2, Bitmap bm2, int sizeType) {
        if (sizeType == 0) {
            // The single-shortcut case hides the whole right panel, so only the left fields need
            // values.
            remoteViews.setViewVisibility(R.id.shortcut_content_right, View.GONE);

            // drawable of app
            // app name + open shortcut label
            remoteViews.setTextViewText(R.id.title_shortcut_left, appName1);
            remoteViews.setImageViewBitmap(R.id.icon_shortcut_left, bm1);
            remoteViews.setTextViewText(R.id.subtitle_shortcut_left, shortcutName1);
        } else if (sizeType == 1 && shortcutInfoList.size() > 1) {
            remoteViews.setViewVisibility(R.id.shortcut_content_right, View.VISIBLE);

            // drawable of app
            // app name + open shortcut label
            remoteViews.setTextViewText(R.id.title_shortcut_left, appName1);
            remoteViews.setTextViewText(R.id.title_shortcut_right, appName2);

            remoteViews.setImageViewBitmap(R.id.icon_shortcut_left, bm1);
            remoteViews.setImageViewBitmap(R.id.icon_shortcut_right, bm2);

            remoteViews.setTextViewText(R.id.subtitle_shortcut_left, shortcutName1);
            remoteViews.setTextViewText(R.id.subtitle_shortcut_right, shortcutName2);
        }
    }

    /**
     * The background and base margins depend only on sizeType and are set before the span check.
     * They therefore apply even when the span is not 1 or 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateWidgetSize(RemoteViews remoteViews, int span, int sizeType) {
        if (sizeType == 0) {
            remoteViews.setInt(R.id.iv_widget_bg, "setBackgroundResource",
                    R.drawable.bg_widget_shortcut_2x2);
            // These dip margins position the left panel and its icon and subtitle inside the 2x2
            // background.
            remoteViews.setViewLayoutMargin(R.id.shortcut_content_left, RemoteViews.MARGIN_TOP,5.0f,TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.shortcut_content_left, RemoteViews.MARGIN_BOTTOM, 0, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.shortcut_content_left, RemoteViews.MARGIN_START, 4, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.shortcut_content_left, RemoteViews.MARGIN_END, 0, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.subtitle_shortcut_left, RemoteViews.MARGIN_TOP, 4.0f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.icon_shortcut_left, RemoteViews.MARGIN_END, 14.0f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.icon_shortcut_left, RemoteViews.MARGIN_BOTTOM, 14.0f, TypedValue.COMPLEX_UNIT_DIP);
        } else if (sizeType == 1) {
            remoteViews.setInt(R.id.iv_widget_bg, "setBackgroundResource",
                    R.drawable.bg_widget_shortcut_4x2);
            // Both panels use the same left-panel background image.
            remoteViews.setInt(R.id.shortcut_content_left, "setBackgroundResource",
                    R.mipmap.bg_shortcut_content_left);
            remoteViews.setInt(R.id.shortcut_content_right, "setBackgroundResource",
                    R.mipmap.bg_shortcut_content_left);
        }

        Logger.log(TAG,"updateWidgetSize" );
        // Spans other than 1 and 2 skip the size-based text, icon and subtitle-margin tuning.
        if (span != 1 && span != 2) {
            return;
        }
        if (sizeType == 0) {
            // The sizes come from static arrays on the providers, with the width at index 0 and
            // the height at index 1. They hold whatever the providers last stored.
            setWidgetDisplay2x2(SmartWidgetProvider.mSizeArr[0], SmartWidgetProvider.mSizeArr[1],
                    remoteViews);
        } else if (sizeType == 1) {
            // The subtitle margin is computed from the stored 4x2 size and then applied to both
            // subtitles with margin type 1.
            float topMargin = get4x2TopMargin(SmartWidget4x2Provider.mSizeArr[0],
                    SmartWidget4x2Provider.mSizeArr[1]);
            setWidgetDisplay4x2(SmartWidget4x2Provider.mSizeArr[0], SmartWidget4x2Provider.mSizeArr[1],
                    remoteViews);
            remoteViews.setViewLayoutMargin(R.id.subtitle_shortcut_left, 1,  topMargin,
                    TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.subtitle_shortcut_right, 1,  topMargin,
                    TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    @Override
    public RemoteViews render(ShortcutWidget simpleWidget, IWidgetRender.RenderConfig renderConfig,
            IWidgetRender.WidgetOption widgetOption) {
        // All content comes from fields the ShortcutWidget already holds; nothing is loaded here.
        List<ShortcutInfoData.ShortcutItem> shortcutInfoDataList = simpleWidget.mShortcutInfoList;

        String appName1 = simpleWidget.mAppName1;
        String shortcutName1 = simpleWidget.mShortcutName1;
        Bitmap shortcutIcon1 = simpleWidget.mShortcutIcon1;

        String appName2 = simpleWidget.mAppName2;
        String shortcutName2 = simpleWidget.mShortcutName2;
        Bitmap shortcutIcon2 = simpleWidget.mShortcutIcon2;

        final RemoteViews remoteViews = createShortcutRemoteViews();
        // A null list returns null instead of a view, before any content or click intent is set.
        if  (shortcutInfoDataList == null) return null;

        updateResource(remoteViews, shortcutInfoDataList, appName1, shortcutName1, shortcutIcon1,
                appName2, shortcutName2, shortcutIcon2,  widgetOption.widgetSize);

        // For sizeType 0 only the left panel gets a click intent. Every other sizeType wires both
        // the left and right actions, each carrying SIZE_TYPE so the handler knows the layout.
        if (widgetOption.widgetSize == 0) {
            // 2x2 -> only the left shortcut content is clickable
            Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_LEFT_CLICK");
            intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
            remoteViews.setOnClickPendingIntent(R.id.shortcut_content_left, getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        } else {
            Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_LEFT_CLICK");
            intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
            remoteViews.setOnClickPendingIntent(R.id.shortcut_content_left, getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));

            intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_RIGHT_CLICK");
            intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
            remoteViews.setOnClickPendingIntent(R.id.shortcut_content_right, getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        }

        // Size tuning runs last, so its background, margin and size changes apply on top of the
        // content set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(remoteViews, renderConfig.gridSize, widgetOption.widgetSize);
        }
        return remoteViews;
    }
}
