/*
 * Static helpers that concrete widget renderers use to build RemoteViews, bitmaps, icons and
 * PendingIntents, plus the abstract render method that each renderer implements for its widget
 * type. Both view factories pass every new view through RemoteViewsTools.setup before returning
 * it. Bitmaps come from WidgetBitmapCache, either the shadowed variant or the plain skin variant.
 * Every PendingIntent is immutable and uses FLAG_UPDATE_CURRENT, with request code 0 except in the
 * overload that takes one. As a result, intents that compare equal under Intent.filterEquals share
 * a single PendingIntent, and the latest extras replace the earlier ones.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.common.components.utils.RemoteViewsTools;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.remote.view.PartialRemoteViews;
import com.transsion.remote.view.SuperRemoteViews;

import unnamed.Logger;

public abstract class BaseWidgetRender<T extends BaseWidget> implements IWidgetRender<T> {
    private static final String TAG = "BaseWidgetRender";

    public static Bitmap createBitmapFormRes(Context context, int resId, boolean isAddShadow) {
        // true selects the shadowed bitmap from getBitmapWithDirection, and false selects the
        // plain skin bitmap.
        return isAddShadow ? WidgetBitmapCache.getInstance().getBitmapWithDirection(context, resId)
                : WidgetBitmapCache.getInstance().getSkinResources(context, resId);
    }

    public static RemoteViews createRemoteView(String packageName, int layoutId) {
        RemoteViews remoteViews = new RemoteViews(packageName, layoutId);
        // Every view built here goes through the same setup before any renderer sets content on
        // it.
        RemoteViewsTools.setup(remoteViews);
        return remoteViews;
    }

    public static SuperRemoteViews createSuperRemoteView(String packageName, int layoutId) {
        SuperRemoteViews superRemoteViews = new SuperRemoteViews(packageName, layoutId);
        RemoteViewsTools.setup(superRemoteViews);
        return superRemoteViews;
    }

    @Nullable
    public static PendingIntent getActivityPendingIntent(Context context, Intent intent) {
        PendingIntent pendingIntent = null;
        // A null intent gives a null PendingIntent instead of a call to PendingIntent.getActivity.
        if (intent != null) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return pendingIntent;
    }

    public static PendingIntent getActivityPendingIntent(Context context, String packageName, String activityName, int flag) {
        Intent intent = new Intent();
        // The intent names its target component explicitly, and the caller's flags are added to
        // it.
        intent.setClassName(packageName, activityName);
        intent.addFlags(flag);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static Icon getIcon(Context context, int imgId) {
        Bitmap bitmap = WidgetBitmapCache.getInstance().getSkinResources(context, imgId);
        return Icon.createWithBitmap(bitmap);
    }

    @Nullable
    public static PendingIntent getLauncherActivityPendingIntent(Context context, String packageName) {
        // Returns null when the app is not installed or when the package manager gives no launch
        // intent for it.
        Intent launcherIntent = null;
        if (CommonUtil.checkAppInstalled(context, packageName)) {
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (launcherIntent == null) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    public static PendingIntent getOperationPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A distinct requestCode keeps separate PendingIntents for intents that differ only in extras,
     * which request code 0 would otherwise merge.
     */
    public static PendingIntent getOperationPendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setImageBitmap(Context context, PartialRemoteViews partialRemoteViews, int viewId, int imgId, boolean isAddShadow) {
        if (partialRemoteViews == null) {
            return;
        }
        Bitmap bitmap = createBitmapFormRes(context, imgId, isAddShadow);
        // Unlike the RemoteViews overload, this one passes the bitmap on even when the cache
        // returns null.
        partialRemoteViews.setBitmap(bitmap, viewId, "setImageBitmap");

    }

    public static void setImageBitmap(Context context, RemoteViews remoteView, int viewId, int imgId, boolean isAddShadow) {
        if (remoteView == null) {
            return;
        }
        Bitmap bitmap = createBitmapFormRes(context, imgId, isAddShadow);
        // A null bitmap leaves the image view unchanged.
        if (bitmap == null) {
            return;
        }
        remoteView.setImageViewBitmap(viewId, bitmap);
    }

    public void setSuperClickPendingIntent(SuperRemoteViews superRemoteViews, int viewId,
                                           PendingIntent activityPendingIntent,
                                           PendingIntent operationPendingIntent
    ) {
        // With an activity intent both intents go through the quick-step call. Otherwise only the
        // operation intent is bound, to the passed viewId.
        if (activityPendingIntent != null) {
            superRemoteViews.setSuperClickPendingIntentByWidgetQuickStep(viewId, activityPendingIntent, operationPendingIntent);

            Logger.i(TAG, "setSuperClickPendingIntent, setSuperClickPendingIntentByWidgetQuickStep activityIntent = " + activityPendingIntent);
        } else {
            superRemoteViews.setOnClickPendingIntent(viewId, operationPendingIntent);
            Logger.i(TAG, "setSuperClickPendingIntent, setOnClickPendingIntent pendingIntent = " + operationPendingIntent);
        }
    }

    /**
     * Each concrete renderer builds the views for its widget from the given config and size
     * option.
     */
    @Override
    public abstract RemoteViews render(T widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option);
}
