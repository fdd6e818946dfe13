/*
 * Builds the RemoteViews for a pay widget. render inflates the pay layout and, on Android 12 and
 * later, sizes the scan icon and text margins by grid size and the fold, Xos and large-screen
 * flags. It then applies skin text colours and cached bitmaps, shows the pay app's label, and
 * attaches a click carrying both the pay app's activity intents and an operation intent. The other
 * methods are helpers for render; updateResource and updateWidgetSize are synchronized on the
 * render instance, so on one object they never overlap.
 */
package com.transsion.kolun.assistant.smartwidget.widget.pay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;
import com.transsion.remote.view.SuperRemoteViews;

public class PayWidgetRender extends BaseWidgetRender<PayWidget> {
    private final Context mContext;

    public PayWidgetRender(Context context) {
        mContext = context;
    }

    private SuperRemoteViews createPayWidgetRemoteView() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_pay);
    }

    /**
     * Returns null for a null or empty array, so no PendingIntent is built with nothing to launch.
     * getActivities starts the intents as a stack with the last on top. Request code 0 with
     * FLAG_UPDATE_CURRENT makes a later call with matching intents reuse the existing
     * PendingIntent and replace its extras.
     */
    private PendingIntent getPayPendingIntent(Intent[] intents) {
        if (intents == null || intents.length == 0) {
            return null;
        }

        return PendingIntent.getActivities(mContext, 0, intents,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * When WidgetBitmapCache yields null the call is skipped, and the image declared in the layout
     * stays.
     */
    private void setLocalImageBitmap(RemoteViews remoteViews, int viewId, int drawableId) {
        Bitmap bitmap = WidgetBitmapCache.getInstance().getBitmapWithDirection(mContext, drawableId);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(viewId, bitmap);
        }
    }

    /**
     * The colour is resolved through SkinResourcess for this context, not through plain resources.
     */
    private void setTextViewTextColor(RemoteViews remoteViews, int viewId, int colorId) {
        remoteViews.setTextColor(viewId, SkinResourcess.getInstance(mContext).getColor(colorId));
    }

    /**
     * Text colours are applied on every render. The background and scan-icon bitmaps are applied
     * only when CommonUtils.isFoldDevice() is false.
     */
    private synchronized void updateResource(RemoteViews remoteViews) {
        setTextViewTextColor(remoteViews, R.id.tv_pay_tip, R.color.color_tip_pay_text);
        setTextViewTextColor(remoteViews, R.id.tv_pay_app_name, R.color.color_widget_pay_text);
        if (!CommonUtils.isFoldDevice()) {
            setLocalImageBitmap(remoteViews, R.id.iv_widget_bg, R.mipmap.ic_widget_pay_background);
            setImageBitmap(mContext, remoteViews, R.id.iv_scan_icon, R.mipmap.ic_widget_pay_scan, false);
        }
    }

    /**
     * Needs API 31 because the setViewLayout* RemoteViews calls exist only from Android 12; render
     * checks SDK_INT first. In setViewLayoutMargin, types 1 and 3 are RemoteViews.MARGIN_TOP and
     * MARGIN_BOTTOM, and the trailing 1 is TypedValue.COMPLEX_UNIT_DIP.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews remoteViews, int widgetSize) {
        // Baseline for devices that are neither Xos nor fold: a 51dp square icon and a 23dp bottom
        // margin on the tip. RemoteViews applies actions in order, so later calls override it;
        // grid size 1 on such a device ends with a 56dp icon.
        if (!CommonUtils.isXos() && !CommonUtils.isFoldDevice()) {
            remoteViews.setViewLayoutWidth(R.id.iv_scan_icon, 51.0f, 1);
            remoteViews.setViewLayoutHeight(R.id.iv_scan_icon, 51.0f, 1);
            remoteViews.setViewLayoutMargin(R.id.tv_pay_tip, 3, 23.0f, 1);
        }

        // Sizes without a case and the fold branches of sizes 1 and 2 keep only the baseline. Fold
        // devices skip the baseline as well, so they get nothing.
        switch (widgetSize) {
            case 1:
                if (CommonUtils.isFoldDevice()) {
                    CommonUtils.isXos();
                } else if (CommonUtils.isXos()) {
                    // Large Xos screens also get 25dp and 22dp top margins on the icon and app
                    // name, and a 26dp bottom margin on the tip.
                    if (CommonUtils.isLargeScreen()){
                        remoteViews.setViewLayoutHeightDimen(R.id.iv_scan_icon, R.dimen.iv_scan_icon_height_4x6);
                        remoteViews.setViewLayoutMargin(R.id.iv_scan_icon,1,25.0f,1);
                        remoteViews.setViewLayoutMargin(R.id.tv_pay_app_name,1,22.0f,1);
                        remoteViews.setViewLayoutMargin(R.id.tv_pay_tip,3,26.0f,1);
                    }
                    // This applies whether or not CommonUtils.isLargeScreen() holds.
                    remoteViews.setViewLayoutHeightDimen(R.id.iv_scan_icon, R.dimen.iv_scan_icon_height_4x6);
                } else {
                    remoteViews.setViewLayoutWidth(R.id.iv_scan_icon, 56.0f, 1);
                    remoteViews.setViewLayoutHeight(R.id.iv_scan_icon, 56.0f, 1);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 1, R.dimen.iv_scan_icon_top_4x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 3, R.dimen.iv_scan_icon_bottom_4x6);
                }
                break;
            case 2:
                if (CommonUtils.isFoldDevice()) {
                    CommonUtils.isXos();
                } else if (CommonUtils.isXos()) {
                    remoteViews.setViewLayoutWidthDimen(R.id.iv_scan_icon, R.dimen.iv_scan_icon_width_5x6);
                    remoteViews.setViewLayoutHeightDimen(R.id.iv_scan_icon, R.dimen.iv_scan_icon_height_5x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 1, R.dimen.widget_app_pay_top_5x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.tv_pay_app_name, 1, R.dimen.tv_pay_app_name_top_5x6);
                    // On large Xos screens the fixed 20dp top margin replaces the size-2 app-name
                    // dimen set just above, and the tip gets a 24dp bottom margin.
                    if(CommonUtils.isLargeScreen()){
                        remoteViews.setViewLayoutMargin(R.id.tv_pay_tip,3,24.0f,1);
                        remoteViews.setViewLayoutMargin(R.id.tv_pay_app_name,1,20.0f,1);
                    }
                } else {
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 1, R.dimen.iv_scan_icon_top_5x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 3, R.dimen.iv_scan_icon_bottom_5x6);
                }
                break;
            case 3:
                if (!CommonUtils.isFoldDevice() && !CommonUtils.isXos()) {
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 1, R.dimen.iv_scan_icon_top_4x7);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 3, R.dimen.iv_scan_icon_bottom_4x7);
                }
                break;
            case 4:
                if (!CommonUtils.isFoldDevice() && !CommonUtils.isXos()) {
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 1, R.dimen.iv_scan_icon_top_5x7);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 3, R.dimen.iv_scan_icon_bottom_5x7);
                }
                break;
            case 5:
                // Size 5 is the one case that can act on fold devices, as long as they report Xos.
                if (CommonUtils.isXos()) {
                    remoteViews.setViewLayoutWidthDimen(R.id.iv_scan_icon, R.dimen.iv_scan_icon_width_5x5);
                    remoteViews.setViewLayoutHeightDimen(R.id.iv_scan_icon, R.dimen.iv_scan_icon_height_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.iv_scan_icon, 1, R.dimen.widget_app_pay_top_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.tv_pay_app_name, 1, R.dimen.tv_pay_app_name_top_5x5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sizing uses renderConfig.gridSize, while the SIZE_TYPE extra and the operation intent use
     * widgetOption.widgetSize, a separate value. Below Android 12 sizing is skipped and the
     * layout's own dimensions remain.
     */
    @Override
    public RemoteViews render(PayWidget appInfoWidget,
                              IWidgetRender.RenderConfig renderConfig,
                              IWidgetRender.WidgetOption widgetOption) {
        SuperRemoteViews remoteViews = createPayWidgetRemoteView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(remoteViews, renderConfig.gridSize);
        }
        updateResource(remoteViews);

        String appName = CommonUtil.getApplicationNameByPackageName(mContext, appInfoWidget.getPayPackageName());
        remoteViews.setTextViewText(R.id.tv_pay_app_name, appName);

        // intent
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK");
        intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);

        // getPayPendingIntent may pass null here when PayWidget has no intents. The operation
        // PendingIntent for the ACTION_PAY_CLICK intent is built in every case.
        setSuperClickPendingIntent(remoteViews, R.id.widget_pay_rect, getPayPendingIntent(appInfoWidget.getPayIntents()),
                getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        return remoteViews.build();
    }
}
