/*
 * Builds the RemoteViews for the first-sight widget: a background that is also the click target, a
 * tips icon, and the OS version number drawn into a bitmap. A tap launches the tips deep link and
 * also sends ACTION_FIRSTSIGHT_WIDGET_CLICK, which FirstSightWidget handles by hiding itself.
 * render stores the first four characters of the widget's OS version in mOsVersionNumber before
 * updateResource reads it, so that field carries state from one call to the other.
 */
package com.transsion.kolun.assistant.smartwidget.widget.firstSight;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.Locale;

import unnamed.Logger;

public class FirstSightWidgetRender extends BaseWidgetRender<FirstSightWidget> {
    private static final String TAG = "FirstSightWidgetRender";
    private static final String DEEP_LINK_TIPS = "tips://deeplink/core/main";
    private final Context mContext;
    /**
     * Overwritten on each render and meaningful only after render has set it.
     */
    private String mOsVersionNumber = null;

    public FirstSightWidgetRender(Context context) {
        this.mContext = context;
    }

    @Override
    public RemoteViews render(FirstSightWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
      //OSVersionNumber
        mOsVersionNumber = widget.mOsVersion.substring(0, 4);
        Logger.i(TAG, "render: mOsVersionNumber = " + mOsVersionNumber + " , widgetSizeType = " + option.widgetSize);
        SuperRemoteViews superRemoteViews = createFirstSightRemoteViews();
        Intent focusIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_FIRSTSIGHT_WIDGET_CLICK");
        focusIntent.putExtra("SIZE_TYPE", option.widgetSize);
        PendingIntent pendingIntent = getOperationPendingIntent(mContext, focusIntent, option.widgetSize);
        // getTipsPendingIntent returns null when no activity resolves the tips deep link.
        PendingIntent activityPendingIntent = getActivityPendingIntent(mContext, getTipsPendingIntent());
        setSuperClickPendingIntent(superRemoteViews, R.id.iv_widget_bg, activityPendingIntent, pendingIntent);
        updateResource(superRemoteViews, option.widgetSize);
        updateWidgetSize(superRemoteViews, config.gridSize);
        return superRemoteViews.build();
    }

    private void updateWidgetSize(SuperRemoteViews superRemoteViews, int gridSize) {
    }

    private void updateResource(SuperRemoteViews superRemoteViews, int sizeType) {
        BaseWidgetRender.setImageBitmap(mContext, superRemoteViews, R.id.iv_explore_tips, R.drawable.ic_explore, true);
        Bitmap bitmapForString;
        // The 4x2 size gets its own background and a larger version bitmap. Other sizes keep the
        // layout's background and use the smaller dimension resources.
        if (sizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            superRemoteViews.setImageViewResource(R.id.iv_widget_bg, R.drawable.bg_widget_firstsight_4x2);
            bitmapForString = CommonUtil.getBitmapForString(mContext, mOsVersionNumber, R.dimen.common_dp_81
                    , R.dimen.common_dp_33, R.color.color_osversion_text, R.dimen.common_dp_36, 90
                    ,85, R.font.font_digital_regular_hios_12_0, true);
            // In right-to-left locales the version image gets a -6 dp start margin, applied only
            // from API 31, where setViewLayoutMargin exists.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    superRemoteViews.setViewLayoutMargin(R.id.iv_os_number, RemoteViews.MARGIN_START, -6f, TypedValue.COMPLEX_UNIT_DIP);
                }
            }
        } else {
            bitmapForString = CommonUtil.getBitmapForString(mContext, mOsVersionNumber, R.dimen.common_dp_65
                    , R.dimen.common_dp_28, R.color.color_osversion_text, R.dimen.common_dp_36, 90
                    ,85, R.font.font_digital_regular_hios_12_0, true);
        }
        // The version is shown as an image rather than text so it can be drawn with the font
        // resource passed to getBitmapForString.
        superRemoteViews.setImageViewBitmap(R.id.iv_os_number, bitmapForString);
    }

    private SuperRemoteViews createFirstSightRemoteViews() {
        return BaseWidgetRender.createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_firstsight);
    }

    private Intent getTipsPendingIntent() {
        Intent intent = new Intent();
        intent.setData(Uri.parse(DEEP_LINK_TIPS));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity checks that some installed activity can handle the deep link before the
        // intent is handed back for use.
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            Logger.e(TAG, "getTipsPendingIntent: resolveActivity is null");
            return null;
        }
        return intent;
    }
}
