/*
 * Builds the RemoteViews for a 4x2 app-list widget from an ApplicationWidget's app list, placing
 * up to eight app icons and an optional headset recommendation into fixed slots. render picks one
 * of two layouts and records it in resLayout. On Android 12 and later it then sizes icons and
 * margins. Finally it fills icons in updateResource, then click handlers and tip text in
 * setPendingIntent, in that order. Which slot a list position lands in depends on the list length:
 * a seven-entry list moves positions 5 and 6 to slots 7 and 8, and with a headset entry the
 * headset frame replaces slots 5 and 6.
 */
package com.transsion.kolun.assistant.smartwidget.widget.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.smartwidget.R;
import unnamed.AppInfo;
import com.transsion.kolun.assistant.smartwidget.config.SmartWidgetConfig;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.List;

import unnamed.Logger;

/**
 * app list  4x2 widget render
 */

public class AppWidget4x2Render extends BaseWidgetRender<ApplicationWidget> {

    private static final String TAG = "AppWidget4x2Render";

    /**
     * Thresholds on the raw width and height passed to setWidgetDisplay; only when both values are
     * below them does the wider 6.4% horizontal margin apply instead of 5.3%.
     */
    private static final int CRITICAL_WIDTH_4x2 = 750;
    private static final int CRITICAL_HEIGHT_4x2 = 402;
    private final String mPackageName;
    private final Context mContext;

    /**
     * Layout chosen by the latest render call; appendHotRectText reads it, so it must be assigned
     * before updateResource and setPendingIntent run.
     */
    private int resLayout;

    public AppWidget4x2Render(Context context) {
        this.mContext = context;
        this.mPackageName = context.getPackageName();
    }

    /**
     * Returns null for a null or empty app list, so the caller gets no views at all rather than an
     * empty widget. updateResource and setPendingIntent apply the same slot mapping to the same
     * list and headset entry, so each slot's icon and its click target name the same package.
     */
    @Override
    public RemoteViews render(ApplicationWidget widget, IWidgetRender.RenderConfig config,
            IWidgetRender.WidgetOption option) {
        Logger.i(TAG, "render AppWidget4x2Render");
        List<AppInfo> appInfoList = widget.getAppList();
        if (appInfoList == null || appInfoList.size() == 0) {
            Logger.i(TAG, "render ApplicationWidget appInfoList is null");
            return null;
        }
        // The hot-rect layout carries tip text views; appendHotRectText writes them only when this
        // layout is the one chosen here.
        if(SmartWidgetConfig.getInstance().supportNoMoreSuggestionMenu()){
            resLayout=R.layout.layout_hot_rect_widget_app_4x2;
        }else {
            resLayout=R.layout.layout_widget_app_4x2;
        }
        // The views are created for this app's own package and the chosen layout; build() at the
        // end turns them into the RemoteViews returned to the caller.
        SuperRemoteViews superRemoteViews = BaseWidgetRender.createSuperRemoteView(mPackageName, resLayout);
        // Layout size setters such as setViewLayoutMargin and setViewLayoutWidthDimen exist only
        // from API 31, so on older releases the layout's own dimensions stay in effect.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
            updateWidgetSize(superRemoteViews,config);
        }

        // The headset entry may be null; a seven-entry list then takes the ordinary slot 5 and 6
        // path instead of showing the headset frame.
        AppInfo headSetAppInfo = widget.mHeadSetAppInfo;
        updateResource(superRemoteViews, appInfoList, headSetAppInfo);
        setPendingIntent(appInfoList, superRemoteViews, headSetAppInfo, option.widgetSize);
        return superRemoteViews.build();

    }

    /**
     * On the plain layout this call does nothing; on the hot-rect layout it writes text such as
     * the no_more_suggestions string followed by "Camera" in quotes.
     */
    private void appendHotRectText(RemoteViews views, int resId, String name) {
        if(resLayout==R.layout.layout_hot_rect_widget_app_4x2){
            views.setTextViewText(resId, appendTipsJson(name));
        }
    }


    private String appendTipsJson(String name) {
        return mContext.getString(R.string.no_more_suggestions) + " \"" + name + "\"";
    }

    /**
     * Takes the Bitmap from the first element of the cached entry; if the cache returns nothing or
     * that element is null, the package's application icon is drawn into a bitmap instead.
     */
    private Bitmap getIconByName(String packageName) {
        Object[] objects = WidgetBitmapCache.getInstance().getCacheIcon(mContext, packageName);
        Bitmap icon = null;
        if (objects != null && objects[0] != null) {
                icon = (Bitmap) objects[0];
        }
        icon = icon == null ? CommonUtil.drawableToBitmap(CommonUtil.getApplicationIconByPackageName(mContext, packageName)) : icon;

        return icon;
    }


    /**
     * Slots are handled in the order 1, 2, then 5 and 6 or the headset, then 3, 4, 7 and 8, each
     * behind its own size check. A three-entry list therefore sets only slots 1 to 3 and leaves
     * the rest as the layout defines them. Null entries are skipped without shifting later ones.
     */
    private void setPendingIntent(List<AppInfo> appInfoList, SuperRemoteViews superRemoteViews, AppInfo headSetAppInfo,
                                  int widgetSize) {

        if (appInfoList.size() > 0) {
            AppInfo info1 = appInfoList.get(0);
            if (info1 != null) {
                String pname = info1.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname,
                        R.id.iv_app_1,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_1", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips1, info1.getAppName());
            }
        }
        if (appInfoList.size() > 1) {
            AppInfo info2 = appInfoList.get(1);
            if (info2 != null) {
                String pname = info2.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname, R.id.iv_app_2,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_2", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips2, info2.getAppName());
            }
        }
        // Visibility of the slot 5 and 6 frames and of the headset frame is set only for lists
        // longer than four entries; shorter lists keep the layout defaults.
        if (appInfoList.size() > 4) {
            // With exactly seven apps the headset recommendation takes the place of slots 5 and 6
            if (appInfoList.size() == 7 && headSetAppInfo != null) {
                String pname = headSetAppInfo.getPackageName();
                // The headset click reuses the slot 3 action string, so its operation intent
                // carries the same action as slot 3's.
                updateIconPendingIntent(superRemoteViews, pname, R.id.fl_headset_recommend,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3", widgetSize);
                superRemoteViews.setViewVisibility(R.id.frame_app5, View.INVISIBLE);
                superRemoteViews.setViewVisibility(R.id.frame_app6, View.INVISIBLE);
                superRemoteViews.setViewVisibility(R.id.fl_headset_recommend, View.VISIBLE);
                appendHotRectText(superRemoteViews, R.id.tv_tips_headset, headSetAppInfo.getAppName());
            } else {
                // Reached for five, six, or eight or more entries, and for seven entries without a
                // headset entry; in that last case positions 5 and 6 also appear again in slots 7
                // and 8.
                AppInfo info5 = appInfoList.get(4);
                if (info5 != null) {
                    String pname = info5.getPackageName();
                    updateIconPendingIntent(superRemoteViews, pname, R.id.iv_app_5,
                            "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_5", widgetSize);
                    appendHotRectText(superRemoteViews, R.id.tv_tips5, info5.getAppName());
                }
                // A five-entry list fills slot 5 only, yet the slot 6 frame is still made visible
                // below.
                if (appInfoList.size() > 5) {
                    AppInfo info6 = appInfoList.get(5);
                    if (info6 != null) {
                        String pname = info6.getPackageName();
                        updateIconPendingIntent(superRemoteViews, pname, R.id.iv_app_6,
                                "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_6", widgetSize);
                        appendHotRectText(superRemoteViews, R.id.tv_tips6, info6.getAppName());
                    }
                }
                superRemoteViews.setViewVisibility(R.id.frame_app5, View.VISIBLE);
                superRemoteViews.setViewVisibility(R.id.frame_app6, View.VISIBLE);
                superRemoteViews.setViewVisibility(R.id.fl_headset_recommend, View.GONE);
            }
        }
        if (appInfoList.size() > 2) {
            AppInfo info3 = appInfoList.get(2);
            if (info3 != null) {
                String pname = info3.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname, R.id.iv_app_3,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips3, info3.getAppName());
            }
        }
        if (appInfoList.size() > 3) {
            AppInfo info4 = appInfoList.get(3);
            if (info4 != null) {
                String pname = info4.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname, R.id.iv_app_4,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_4", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips4, info4.getAppName());
            }
        }
        // With exactly seven apps, the apps at positions 5 and 6 move to slots 7 and 8
        if (appInfoList.size() > 6) {
            AppInfo info7;
            // For eight or more entries slot 7 takes index 6, matching its position.
            if (appInfoList.size() == 7) {
                info7 = appInfoList.get(4);
            } else {
                info7 = appInfoList.get(6);
            }
            if (info7 != null) {
                String pname7 = info7.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname7, R.id.iv_app_7,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_7", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips7, info7.getAppName());
            }
        }
        // Exactly one of this block and the next sets slot 8: index 5 for seven entries, index 7
        // for eight or more.
        if (appInfoList.size() == 7) {
            AppInfo info7 = appInfoList.get(5);
            if (info7 != null) {
                String pname7 = info7.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname7, R.id.iv_app_8,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_8", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips8, info7.getAppName());
            }
        }
        // Entries past index 7 are never shown.
        if (appInfoList.size() > 7) {
            AppInfo info8 = appInfoList.get(7);
            if (info8 != null) {
                String pname8 = info8.getPackageName();
                updateIconPendingIntent(superRemoteViews, pname8, R.id.iv_app_8,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_8", widgetSize);
                appendHotRectText(superRemoteViews, R.id.tv_tips8, info8.getAppName());

            }
        }
    }

    /**
     * 设置大小
     */
    private void setWidgetDisplay(RemoteViews mRemoteViews, int width, int height, float verticalSpace) {
        // The horizontal margin is a fraction of the raw width. For example, width 700 and height
        // 400 give 700 × 0.064 = 44.8, while width 800 with the same height gives 800 × 0.053 =
        // 42.4. Both margins, and the caller's vertical margin, are applied to ll_content in dp
        // units.
        Logger.i(TAG, "setWidgetDisplay width=" + width + ", height=" + height);
        float horizontalSpace = width * (width < CRITICAL_WIDTH_4x2 && height < CRITICAL_HEIGHT_4x2 ? 0.064f : 0.053f);
        // setViewLayoutMargin exists only from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mRemoteViews.setViewLayoutMargin(R.id.ll_content, RemoteViews.MARGIN_TOP, verticalSpace, TypedValue.COMPLEX_UNIT_DIP);
            mRemoteViews.setViewLayoutMargin(R.id.ll_content, RemoteViews.MARGIN_BOTTOM, verticalSpace, TypedValue.COMPLEX_UNIT_DIP);
            mRemoteViews.setViewLayoutMargin(R.id.ll_content, RemoteViews.MARGIN_START, horizontalSpace, TypedValue.COMPLEX_UNIT_DIP);
            mRemoteViews.setViewLayoutMargin(R.id.ll_content, RemoteViews.MARGIN_END, horizontalSpace, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    /**
     * Binds a slot to two intents: the package's launch intent, and an operation intent carrying
     * the slot action and the SIZE_TYPE extra. getLaunchIntentForPackage returns null for a
     * package with no launcher activity, and then no click handler is set for that slot. Every
     * slot uses request code 0; the launch intents target different packages, so they stay
     * separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes one only when the same package is
     * bound again.
     */
    private void updateIconPendingIntent(SuperRemoteViews views, String pname, @IdRes int resIcon,
                                         String action, int widgetSzie) {
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(pname);
        if (i != null) {
            PendingIntent appIntent = PendingIntent.getActivity(mContext, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent intent = new Intent(action);
            intent.putExtra("SIZE_TYPE", widgetSzie);

            views.setOnClickPendingIntent(resIcon, appIntent, BaseWidgetRender.getOperationPendingIntent(mContext,
                    intent, widgetSzie));
        }
    }

    /**
     * Grid size 1 uses the big icon dimension with a 12% vertical margin; grid sizes 2 and 5 use
     * the small dimension with 14% or 15%. Any other grid size leaves sizes and margins unchanged.
     * In both cases the margin is based on the second entry of SmartWidgetProvider.mSizeArr
     * divided by the screen density.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private synchronized void updateWidgetSize(RemoteViews remoteViews, IWidgetRender.RenderConfig config){
        switch (config.gridSize) {
            case 1:
                int display[]=SmartWidgetProvider.mSizeArr;
                // Example: mSizeArr[1] of 480 at density 3.0 gives 480 / 3 × 0.12 = 19.2 dp at
                // both top and bottom.
                float widgetDefaultPaddingVerticalDp =
                        display[1] / mContext.getResources().getDisplayMetrics().density * 0.12f;
                setWidgetDisplay(remoteViews, display[0], display[1], widgetDefaultPaddingVerticalDp);

                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_5, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_5, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_6, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_6, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_7, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_7, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_8, R.dimen.widget_app_big_size);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_8, R.dimen.widget_app_big_size);
                break;
            case 2:
            case 5:
                int size[]=SmartWidgetProvider.mSizeArr;
                int dimen=R.dimen.widget_app_small_size;
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_1, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_1, dimen);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_2, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_2, dimen);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_3, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_3, dimen);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_4, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_4, dimen);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_5, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_5, dimen);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_6, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_6, dimen);

                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_7, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_7, dimen);
                remoteViews.setViewLayoutWidthDimen(R.id.iv_app_8, dimen);
                remoteViews.setViewLayoutHeightDimen(R.id.iv_app_8, dimen);
                // The headset frame is sized only for grid sizes 2 and 5; at grid size 1 it keeps
                // the layout's dimensions.
                int id=R.id.fl_headset_recommend;
                remoteViews.setViewLayoutWidthDimen(id, R.dimen.fl_headset_recommend_width);
                remoteViews.setViewLayoutHeightDimen(id, R.dimen.widget_app_small_size);
                boolean isLandScape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                float padding;
                // Only portrait at grid size 5 uses 15%. For example, mSizeArr[1] of 600 at
                // density 2.0 gives 300 × 0.15 = 45 dp, against 300 × 0.14 = 42 dp otherwise.
                if(!isLandScape && config.gridSize==5){
                    padding= (size[1]/mContext.getResources().getDisplayMetrics().density) *0.15f;
                }else{
                    padding= (size[1]/mContext.getResources().getDisplayMetrics().density) *0.14f;
                }
                setWidgetDisplay(remoteViews, size[0], size[1], padding);
                break;
        }
    }

    /**
     * 更新资源
     *
     * @param remoteViews
     * @param appInfoList
     */
    private synchronized void updateResource(RemoteViews remoteViews, List<AppInfo> appInfoList, AppInfo
            headSetAppInfo) {
        // With seven entries and a headset entry, the headset icon goes to iv_icon_headset. Index
        // 5 is written to slot 8 in that branch and again in the seven-entry block below, with the
        // same result.
        Bitmap icon;
        if (appInfoList.size() > 0 && appInfoList.get(0) != null) {
            icon = getIconByName(appInfoList.get(0).getPackageName());
            remoteViews.setImageViewBitmap(R.id.iv_app_1, icon);
        }
        if (appInfoList.size() > 1 && appInfoList.get(1) != null) {
            icon = getIconByName(appInfoList.get(1).getPackageName());
            remoteViews.setImageViewBitmap(R.id.iv_app_2, icon);
        }

        if (appInfoList.size() > 4) {
            // With exactly seven apps slot 5 stays empty and the headset icon is shown
            if (appInfoList.size() == 7 && headSetAppInfo != null) {
                if (headSetAppInfo != null) {
                    icon = getIconByName(headSetAppInfo.getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_icon_headset, icon);
                }
                if (appInfoList.get(5) != null) {
                    icon = getIconByName(appInfoList.get(5).getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_app_8, icon);
                }
            } else {
                // Reached for five, six, or eight or more entries, and for seven without a headset
                // entry; slot 5 then shows index 4 and slot 6 index 5 when present.
                if (appInfoList.get(4) != null) {
                    icon = getIconByName(appInfoList.get(4).getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_app_5, icon);
                }
                if (appInfoList.size() > 5 && appInfoList.get(5) != null) {
                    icon = getIconByName(appInfoList.get(5).getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_app_6, icon);
                }
            }
        }
        if (appInfoList.size() > 2) {
            AppInfo info3 = appInfoList.get(2);
            if (info3 != null) {
                icon = getIconByName(info3.getPackageName());
                remoteViews.setImageViewBitmap(R.id.iv_app_3, icon);
                // Slot 3's tip is written here and again in setPendingIntent, with the same text
                // both times.
                appendHotRectText(remoteViews, R.id.tv_tips3, info3.getAppName());
            }
        }
        if (appInfoList.size() > 3 && appInfoList.get(3) != null) {
            icon = getIconByName(appInfoList.get(3).getPackageName());
            remoteViews.setImageViewBitmap(R.id.iv_app_4, icon);
        }
        // For seven entries indexes 4 and 5 fill slots 7 and 8; for eight or more slot 7 takes
        // index 6 and slot 8 is set by the next block.
        if (appInfoList.size() > 6) {
            if (appInfoList.size() == 7) {
                if (appInfoList.get(4) != null) {
                    icon = getIconByName(appInfoList.get(4).getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_app_7, icon);
                }
                if (appInfoList.get(5) != null) {
                    icon = getIconByName(appInfoList.get(5).getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_app_8, icon);
                }
            } else {
                if (appInfoList.get(6) != null) {
                    icon = getIconByName(appInfoList.get(6).getPackageName());
                    remoteViews.setImageViewBitmap(R.id.iv_app_7, icon);
                }
            }
        }

        if (appInfoList.size() > 7 && appInfoList.get(7) != null) {
            icon = getIconByName(appInfoList.get(7).getPackageName());
            remoteViews.setImageViewBitmap(R.id.iv_app_8, icon);
        }

        // The background and both headset label colors from SkinResourcess are applied for every
        // list length, even when setPendingIntent hides the headset frame.
        setImageBitmap(mContext, remoteViews, R.id.iv_widget_bg, R.drawable
                .ic_widget_app_bg, false);
        remoteViews.setTextColor(R.id.tv_label_headset, SkinResourcess
                .getInstance(mContext).getColor(R.color.color_widget_app_label_headset));
        remoteViews.setTextColor(R.id.tv_label_headset_recommend, SkinResourcess
                .getInstance(mContext).getColor(R.color.color_widget_app_label_headset_recommend));

    }
}
