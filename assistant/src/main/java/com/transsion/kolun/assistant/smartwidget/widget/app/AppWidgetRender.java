/*
 * Builds the RemoteViews for an app-recommendation widget: up to four app icons from the widget's
 * app list, with a headset recommendation that can take the third slot. render picks one of two
 * layouts and, on API S and later, sizes the views for the grid size and device kind. It then
 * loads icons and colors, and finally wires click intents, visibility and tip text, in that order.
 * The layout choice is kept in the resLayout field so the later tip-text step in the same call
 * knows whether tip views exist. Icons come from the widget first and fall back to the shared
 * WidgetBitmapCache. Each click carries both an app launch intent and an operation intent tagged
 * with the widget size.
 */
package com.transsion.kolun.assistant.smartwidget.widget.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import unnamed.AppInfo;
import com.transsion.kolun.assistant.smartwidget.config.SmartWidgetConfig;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.List;
import java.util.Locale;

import unnamed.Logger;

/**
 * Renderer for ApplicationWidget. createSuperRemoteView, setImageBitmap and
 * getOperationPendingIntent are inherited and called unqualified below.
 */
public class AppWidgetRender extends BaseWidgetRender<ApplicationWidget> {
    /**
     * Log tag used by the Logger calls in render.
     */
    private static final String TAG = "AppWidgetRender";

    /**
     * Context used for strings, package manager lookups, pending intents, skin colors and the icon
     * cache.
     */
    private final Context mContext;
    /**
     * Package name of the hosting context, captured once and passed with the chosen layout id to
     * createSuperRemoteView.
     */
    private final String mPackageName;

    /**
     * Layout id chosen by the latest render call and read by appendHotRectText, so render must
     * assign it before setPendingIntent runs. Before the first render it is 0, which never equals
     * a generated layout id, so no tip text is written.
     */
    private int resLayout;

    /**
     * Only caches the context and its package name; no views are built until render.
     */
    public AppWidgetRender(Context context) {
        this.mContext = context;
        this.mPackageName = context.getPackageName();
    }

    /**
     * Writes tip text into tvId only while the hot-rect layout is active. With layout_widget_app
     * the call does nothing, so the tip views are never touched there.
     */
    private void appendHotRectText(RemoteViews remoteViews, int tvId, String mAppName) {
        if (resLayout == R.layout.layout_hot_rect_widget_app) {
            remoteViews.setTextViewText(tvId, appendTipsJson(mAppName));
        }
    }

    /**
     * Joins the localized no_more_suggestions string with the app name in double quotes, in an
     * order that depends on the default locale. For an app named Music, Hungarian yields a leading
     * space, then Music in quotes, then the string. Every other language yields the string, a
     * space, then Music in quotes.
     */
    private String appendTipsJson(String mAppName) {
        // Only the language code is compared, so every Hungarian region variant takes this branch.
        if (Locale.getDefault().getLanguage().equals("hu")) {
            return " \"" + mAppName + "\"" + mContext.getString(R.string.no_more_suggestions);
        } else {
            return mContext.getString(R.string.no_more_suggestions) + " \"" + mAppName + "\"";
        }
    }

    /**
     * Returns the icon for pkgName, preferring the bitmap held by the widget and falling back to
     * the shared cache. It returns null when neither source has one.
     */
    private Bitmap getIconByName(final ApplicationWidget widget, String pkgName) {
        Bitmap bitmap = widget.getIcon(pkgName);
        if (bitmap == null) {
            // The cache hands back an Object array whose first element holds the bitmap. A null
            // array or a null first element leaves bitmap null.
            Object[] data = WidgetBitmapCache.getInstance().getCacheIcon(mContext, pkgName);
            if (data != null && data[0] != null) {
                bitmap = (Bitmap) data[0];
            }

        }
        return bitmap;
    }

    /**
     * Wires click handling and tip text for up to four slots, mapping list indexes 0 to 3 onto
     * iv_app_1 to iv_app_4, each with its own click action suffix. A slot is skipped when the list
     * is too short or its entry is null, and that view then keeps what the layout defines. The
     * method also decides whether the second recommendation row or the headset frame is shown.
     */
    private void setPendingIntent(List<AppInfo> appInfoList, final SuperRemoteViews superRemoteViews, AppInfo HeadSetAppInfo, int widgetSize) {
        if (appInfoList.size() > 0) {
            final AppInfo appInfo = appInfoList.get(0);
            if (appInfo != null) {
                updateIconPendingIntent(
                        superRemoteViews,
                        appInfo.getPackageName(),
                        R.id.iv_app_1,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_1",
                        widgetSize
                );
                // The tip text is written only in the hot-rect layout, as with every
                // appendHotRectText call here.
                appendHotRectText(superRemoteViews, R.id.tv_tips1, appInfo.getAppName());
            }
        }

        if (appInfoList.size() > 1) {
            final AppInfo appInfo = appInfoList.get(1);
            if (appInfo != null) {
                updateIconPendingIntent(
                        superRemoteViews,
                        appInfo.getPackageName(),
                        R.id.iv_app_2,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_2",
                        widgetSize
                );
                appendHotRectText(superRemoteViews, R.id.tv_tips2, appInfo.getAppName());
            }
        }

        // Slot three has two sources. With exactly seven entries and non-null headset info, the
        // headset frame gets the click with action suffix 3 and ll_app_recommend_2 is hidden.
        // Otherwise index 2 fills iv_app_3 and the row is shown. For example, seven entries with
        // headset info choose the headset, while seven entries with null headset info, or five
        // entries, choose index 2.
        if (appInfoList.size() > 2) {
            if (appInfoList.size() == 7 && HeadSetAppInfo != null) {
                updateIconPendingIntent(
                        superRemoteViews,
                        HeadSetAppInfo.getPackageName(),
                        R.id.fl_headset_recommend,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3",
                        widgetSize
                );
                // Visibility is set only inside this block. With two or fewer entries, or a null
                // index 2 in the else branch, both views keep the visibility the layout gives
                // them. This branch matches updateResource, which sets only the headset icon and
                // leaves iv_app_3 without one in the same case.
                superRemoteViews.setViewVisibility(R.id.ll_app_recommend_2, View.GONE);
                superRemoteViews.setViewVisibility(R.id.fl_headset_recommend, View.VISIBLE);
                // The headset tip goes to tv_tips5, not tv_tips3.
                appendHotRectText(superRemoteViews, R.id.tv_tips5, HeadSetAppInfo.getAppName());
            } else {
                final AppInfo appInfo = appInfoList.get(2);
                if (appInfo != null) {
                    updateIconPendingIntent(
                            superRemoteViews,
                            appInfo.getPackageName(),
                            R.id.iv_app_3,
                            "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3",
                            widgetSize
                    );
                    superRemoteViews.setViewVisibility(R.id.ll_app_recommend_2, View.VISIBLE);
                    superRemoteViews.setViewVisibility(R.id.fl_headset_recommend, View.GONE);
                    appendHotRectText(superRemoteViews, R.id.tv_tips3, appInfo.getAppName());
                }
            }
        }

        // Index 3 is wired whatever the headset decision was, so with seven entries and headset
        // info iv_app_4 still gets index 3's click. Indexes 4 to 6 are never read.
        if (appInfoList.size() > 3) {
            final AppInfo appInfo = appInfoList.get(3);
            if (appInfo != null) {
                updateIconPendingIntent(
                        superRemoteViews,
                        appInfo.getPackageName(),
                        R.id.iv_app_4,
                        "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_4",
                        widgetSize
                );
                appendHotRectText(superRemoteViews, R.id.tv_tips4, appInfo.getAppName());
            }
        }
    }

    /**
     * Attaches two pending intents to resViewId: one that opens packageName's launcher activity
     * and one built by getOperationPendingIntent for the given action. If the package manager
     * finds no launch intent, for example for a package that is not installed or has no launcher
     * activity, nothing is attached and the view gets no click handler.
     */
    private void updateIconPendingIntent(SuperRemoteViews views, String packageName, @IdRes int resViewId, String action, int widgetSize) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Every slot uses request code 0. Launch intents for different packages differ in
            // their target, so they still resolve to separate PendingIntents, and
            // FLAG_UPDATE_CURRENT refreshes an existing match. FLAG_IMMUTABLE supplies the
            // explicit mutability flag that API S and later require.
            PendingIntent src = PendingIntent.getActivity(
                    mContext, 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // The operation intent carries only the slot's action and the SIZE_TYPE extra. The
            // same widgetSize is also passed to getOperationPendingIntent.
            Intent operateIntent = new Intent(action);
            operateIntent.putExtra("SIZE_TYPE", widgetSize);
            PendingIntent targetPendingIntent = getOperationPendingIntent(mContext, operateIntent, widgetSize);
            // This three-argument overload belongs to SuperRemoteViews; plain RemoteViews only
            // takes one PendingIntent per view.
            views.setOnClickPendingIntent(resViewId, src, targetPendingIntent);
        }
    }

    /**
     * Fills icon bitmaps with the same slot mapping that setPendingIntent uses, then sets the
     * background and the headset label colors. It is synchronized on the renderer instance, the
     * same lock as updateWidgetSize. An icon view may receive null when getIconByName finds no
     * bitmap.
     */
    private synchronized void updateResource(final ApplicationWidget widget, RemoteViews views,
                                             List<AppInfo> appInfoList,
                                             AppInfo HeadSetAppInfo) {
        Bitmap bitmap;
        if (!appInfoList.isEmpty() && appInfoList.get(0) != null) {
            bitmap = getIconByName(widget, appInfoList.get(0).getPackageName());
            views.setImageViewBitmap(R.id.iv_app_1, bitmap);
        }
        if (appInfoList.size() > 1 && appInfoList.get(1) != null) {
            bitmap = getIconByName(widget, appInfoList.get(1).getPackageName());
            views.setImageViewBitmap(R.id.iv_app_2, bitmap);
        }
        // When the list size is exactly seven and headset info exists, slot 3 receives no icon
        // from list index 2. Only the headset icon is set. Otherwise index 2 fills slot 3.
        // Keep this rule in mind alongside the visibility logic in setPendingIntent.
        if (appInfoList.size() > 2) {
            if (appInfoList.size() == 7 && HeadSetAppInfo != null) {
                if (HeadSetAppInfo != null) {
                    bitmap = getIconByName(widget, HeadSetAppInfo.getPackageName());
                    views.setImageViewBitmap(R.id.iv_icon_headset, bitmap);
                }
            } else if (appInfoList.get(2) != null) {
                bitmap = getIconByName(widget, appInfoList.get(2).getPackageName());
                views.setImageViewBitmap(R.id.iv_app_3, bitmap);
            }
        }
        // The index 3 icon always goes to iv_app_4, whether or not the headset took slot three.
        if (appInfoList.size() > 3) {
            if (appInfoList.get(3) != null) {
                bitmap = getIconByName(widget, appInfoList.get(3).getPackageName());
                views.setImageViewBitmap(R.id.iv_app_4, bitmap);
            }
        }

        // The background is set after the icons. The false flag is passed through unchanged to the
        // inherited setImageBitmap.
        setImageBitmap(mContext, views, R.id.iv_widget_bg, R.drawable.ic_widget_app_bg, false);
        // Both headset label colors come from SkinResourcess and are applied on every render,
        // whether or not the headset frame ends up visible.
        views.setTextColor(
                R.id.tv_label_headset,
                SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_app_label_headset)
        );

        views.setTextColor(
                R.id.tv_label_headset_recommend,
                SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_app_label_headset_recommend)
        );
    }

    /**
     * Resizes icons, the content area and the headset frame for renderConfig.gridSize and the
     * device kind. RequiresApi S is needed because setViewLayoutMargin, setViewLayoutWidth and
     * their Dimen variants exist on RemoteViews only from API S, and render calls this method only
     * there. Actions apply in the order they are recorded, so when a case sets a base dimen and
     * then a device override for the same view and property, the override wins.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private synchronized void updateWidgetSize(RemoteViews cloudWidgetLayout, IWidgetRender.RenderConfig renderConfig) {
        // These non-Xos margins are set before the switch, and cases may overwrite them. For
        // example, case 2 on a non-fold non-Xos device changes the iv_icon_headset start margin
        // from 7dp to 8dp.
        if (!CommonUtils.isXos()) {
            if (CommonUtils.isFoldDevice()) {
                cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, 4, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                // On non-fold devices the first row gets a 14dp bottom margin instead of the 4dp
                // used on fold devices, and the headset frame and its icon and text get their own
                // spacing.
                cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, 14, TypedValue.COMPLEX_UNIT_DIP);
                cloudWidgetLayout.setViewLayoutMargin(R.id.fl_headset_recommend, RemoteViews.MARGIN_TOP, 0, TypedValue.COMPLEX_UNIT_DIP);
                cloudWidgetLayout.setViewLayoutMargin(R.id.app_headset_describe, RemoteViews.MARGIN_END, 7, TypedValue.COMPLEX_UNIT_DIP);
                cloudWidgetLayout.setViewLayoutMargin(R.id.iv_icon_headset, RemoteViews.MARGIN_START, 7, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
        // 更新各个尺寸视图
        switch (renderConfig.gridSize) {
            // Case 1 base: widget_app_big_size icons, with the _4x6 dimens for the content width
            // and the headset frame. A gridSize outside 1 to 5 matches no case and keeps only the
            // margins set above.
            case 1:
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.ll_content, R.dimen.widget_app_music_w_4x6);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_w_4x6);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_h_4x6);
                // On fold devices only non-Xos gets fixed 52dp icons over the big_size dimen. Fold
                // Xos keeps the base values.
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_1, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_1, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_2, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_2, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_3, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_3, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_4, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_4, 52, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isXos()) {
                    // On non-fold Xos the icons switch to the big_fold_size dimen, and the margins
                    // then depend on isLargeScreen.
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_big_fold_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_big_fold_size);
                    if (CommonUtils.isLargeScreen()) {
                        // On a large screen, the _ad11_4x6 dimens size the row gaps, the headset
                        // icon and the frame. A 3dp side margin is added on both rows and at the
                        // start of the headset frame.
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, R.dimen.widget_app1_bottom_ad11_4x6);
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_2, RemoteViews.MARGIN_TOP, R.dimen.widget_app1_top_ad11_4x6);
                        cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_START, 3, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_END, 3, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_2, RemoteViews.MARGIN_START, 3, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_2, RemoteViews.MARGIN_END, 3, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_icon_headset, R.dimen.iv_icon_headset_size_ad11_4x6);
                        cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_icon_headset, R.dimen.iv_icon_headset_size_ad11_4x6);
                        cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_fold_w_ad11_4x6);
                        cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_fold_h_ad11_4x6);
                        cloudWidgetLayout.setViewLayoutMargin(R.id.fl_headset_recommend, RemoteViews.MARGIN_START, 3, TypedValue.COMPLEX_UNIT_DIP);
                    } else {
                        // On other non-fold Xos screens the headset frame uses the fold_4x6
                        // dimens. widget_app1_end_4x6 is reused for both the iv_app_1 end margin
                        // and the first-row bottom margin.
                        cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_fold_w_4x6);
                        cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_fold_h_4x6);
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.iv_app_1, RemoteViews.MARGIN_END, R.dimen.widget_app1_end_4x6);
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, R.dimen.widget_app1_end_4x6);
                    }
                } else {
                    // Non-fold non-Xos replaces the _4x6 dimens with fixed values: ll_content
                    // 114x150dp, headset frame 114x48dp and headset icon 22x22dp. It also sets a
                    // 20dp top margin on the first row and a 6dp start on app_headset_describe,
                    // whose 7dp end margin was set before the switch.
                    cloudWidgetLayout.setViewLayoutHeight(R.id.ll_content, 150, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.ll_content, 114, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.fl_headset_recommend, 114, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.fl_headset_recommend, 48, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.iv_icon_headset, 22, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.iv_icon_headset, 22, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_TOP, 20, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.app_headset_describe, RemoteViews.MARGIN_START, 6, TypedValue.COMPLEX_UNIT_DIP);
                }
                // The break matters because cases 1 and 2 set different icon dimens on the same
                // views, and falling through would overwrite them.
                break;
            case 2:
                // Case 2 base: widget_app_small_size icons, with the _5x6 dimens for the content
                // width and the headset frame.
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.ll_content, R.dimen.widget_app_music_w_5x6);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_w_5x6);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_h_5x6);
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        // Fold non-Xos uses 44dp icons. Its ll_app_recommend_1_bottom_5x6 bottom
                        // margin replaces the 4dp set before the switch. Fold Xos keeps the base
                        // values.
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_1, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_1, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_2, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_2, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_3, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_3, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_4, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_4, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, R.dimen.ll_app_recommend_1_bottom_5x6);
                    }
                } else if (CommonUtils.isXos()) {
                    // Non-fold Xos keeps the small icons. widget_app_margin_between_5x6 sets the
                    // gaps between the rows and above the headset frame, and the headset icon gets
                    // its _5x6 size with an 8dp start.
                    cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, R.dimen.widget_app_margin_between_5x6);
                    cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_2, RemoteViews.MARGIN_TOP, R.dimen.widget_app_margin_between_5x6);
                    cloudWidgetLayout.setViewLayoutMarginDimen(R.id.fl_headset_recommend, RemoteViews.MARGIN_TOP, R.dimen.widget_app_margin_between_5x6);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_icon_headset, R.dimen.iv_icon_headset_size_5x6);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_icon_headset, R.dimen.iv_icon_headset_size_5x6);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.iv_icon_headset, RemoteViews.MARGIN_START, 8, TypedValue.COMPLEX_UNIT_DIP);
                } else {
                    // Non-fold non-Xos uses widget_app_middle_size icons, ll_content 98x146dp, a
                    // 98x44dp headset frame, a 20dp headset icon and a 22dp top margin on the
                    // first row. Its 8dp start and end spacing overrides the 7dp values set before
                    // the switch.
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.ll_content, 146, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.ll_content, 98, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.fl_headset_recommend, 98, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.fl_headset_recommend, 44, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.iv_icon_headset, 20, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.iv_icon_headset, 20, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_TOP, 22, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.app_headset_describe, RemoteViews.MARGIN_END, 8, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.iv_icon_headset, RemoteViews.MARGIN_START, 8, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            case 3:
                // Case 3 uses the same big icons as case 1, with the _4x7 dimens for the content
                // width and the headset frame.
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_big_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.ll_content, R.dimen.widget_app_music_w_4x7);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_w_4x7);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_h_4x7);
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        // Fold non-Xos uses 52dp icons and sets both ll_content and headset frame
                        // widths to 116dp. The frame's top margin comes from
                        // fl_headset_recommend_top_B_4x7.
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_1, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_1, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_2, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_2, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_3, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_3, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_4, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_4, 52, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.ll_content, 116, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.fl_headset_recommend, 116, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_h_4x7);
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.fl_headset_recommend, RemoteViews.MARGIN_TOP, R.dimen.fl_headset_recommend_top_B_4x7);
                    }
                } else if (!CommonUtils.isXos()) {
                    // Non-fold non-Xos gets ll_content 114x140dp, a 114x48dp headset frame, a 22dp
                    // icon, a 15dp first-row top margin and a 6dp describe start. This case has no
                    // Xos branch, so non-fold Xos keeps the base _4x7 values.
                    cloudWidgetLayout.setViewLayoutHeight(R.id.ll_content, 140, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.ll_content, 114, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.fl_headset_recommend, 114, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.fl_headset_recommend, 48, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.iv_icon_headset, 22, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.iv_icon_headset, 22, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_TOP, 15, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.app_headset_describe, RemoteViews.MARGIN_START, 6, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            case 4:
                // Case 4 base: small icons, with the _5x7 dimens for the content width and the
                // headset frame.
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.ll_content, R.dimen.widget_app_music_w_5x7);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_w_5x7);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_h_5x7);
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        // Fold non-Xos uses 44dp icons and sets the headset frame top margin from
                        // the _5x7 dimen. Fold Xos and non-fold Xos both keep the base values.
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_1, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_1, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_2, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_2, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_3, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_3, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutWidth(R.id.iv_app_4, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutHeight(R.id.iv_app_4, 44, TypedValue.COMPLEX_UNIT_DIP);
                        cloudWidgetLayout.setViewLayoutMarginDimen(R.id.fl_headset_recommend, RemoteViews.MARGIN_TOP, R.dimen.fl_headset_recommend_top_B_5x7);
                    }
                } else if (!CommonUtils.isXos()) {
                    // Non-fold non-Xos uses middle-size icons, ll_content 98x134dp, a 98x44dp
                    // headset frame, a 20dp icon, a 16dp first-row top margin and 8dp spacing
                    // around the headset icon and text.
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_middle_size);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.ll_content, 134, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.ll_content, 98, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.fl_headset_recommend, 98, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.fl_headset_recommend, 44, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutWidth(R.id.iv_icon_headset, 20, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutHeight(R.id.iv_icon_headset, 20, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.ll_app_recommend_1, RemoteViews.MARGIN_TOP, 16, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.iv_icon_headset, RemoteViews.MARGIN_START, 8, TypedValue.COMPLEX_UNIT_DIP);
                    cloudWidgetLayout.setViewLayoutMargin(R.id.app_headset_describe, RemoteViews.MARGIN_END, 8, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            case 5:
                // Case 5 starts from the same base as case 2: small icons and the _5x6 dimens.
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_1, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_1, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_2, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_2, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_3, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_3, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_app_4, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_app_4, R.dimen.widget_app_small_size);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.ll_content, R.dimen.widget_app_music_w_5x6);
                cloudWidgetLayout.setViewLayoutWidthDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_w_5x6);
                cloudWidgetLayout.setViewLayoutHeightDimen(R.id.fl_headset_recommend, R.dimen.widget_app_music_h_5x6);
                // Unlike the other cases, this test checks only isXos, so it applies on fold and
                // non-fold devices alike. Non-Xos devices get nothing beyond the base and the
                // margins set before the switch.
                if (CommonUtils.isXos()) {
                    // One dimen id sets all three gaps: below the first row, above the second row
                    // and above the headset frame.
                    int WidgetAppRecommend_margin_between_5x5 = R.dimen.widget_app_margin_between_5x5;
                    cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_1, RemoteViews.MARGIN_BOTTOM, WidgetAppRecommend_margin_between_5x5);
                    cloudWidgetLayout.setViewLayoutMarginDimen(R.id.ll_app_recommend_2, RemoteViews.MARGIN_TOP, WidgetAppRecommend_margin_between_5x5);
                    cloudWidgetLayout.setViewLayoutMarginDimen(R.id.fl_headset_recommend, RemoteViews.MARGIN_TOP, WidgetAppRecommend_margin_between_5x5);
                    cloudWidgetLayout.setViewLayoutWidthDimen(R.id.iv_icon_headset, R.dimen.iv_icon_headset_size_5x5);
                    cloudWidgetLayout.setViewLayoutHeightDimen(R.id.iv_icon_headset, R.dimen.iv_icon_headset_size_5x5);
                }
                break;
        }
    }

    /**
     * Entry point. It returns null for a null or empty app list, so callers must handle getting no
     * views. Otherwise it chooses the layout, sizes it, fills icons and colors, then wires clicks,
     * and returns the built views.
     */
    @Override
    public RemoteViews render(ApplicationWidget widget, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        Logger.i(TAG, "render ApplicationWidget");

        List<AppInfo> appInfoList = widget.getAppList();
        // Nothing is built in this case and resLayout keeps its previous value.
        if (null == appInfoList || appInfoList.size() == 0) {
            Logger.i(TAG, "render ApplicationWidget appInfoList is null");
            return null;
        } else {
            // When the config does not support the no-more-suggestion menu, the plain layout is
            // used. Only the hot-rect layout gets tip text from appendHotRectText.
            if (!SmartWidgetConfig.getInstance().supportNoMoreSuggestionMenu()) {
                resLayout = R.layout.layout_widget_app;
            } else {
                resLayout = R.layout.layout_hot_rect_widget_app;
            }
            // The inherited factory receives this app's package name and the chosen layout id.
            SuperRemoteViews superRemoteViews = createSuperRemoteView(
                    mPackageName,
                    resLayout
            );
            // widgetSize is only used for the click intents. Layout sizing is driven by
            // renderConfig.gridSize instead.
            int widgetSize = widgetOption.widgetSize;
            // Below API S the sizing step is skipped, and the views keep the dimensions the layout
            // itself defines.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                updateWidgetSize(superRemoteViews, renderConfig);
            }
            // Headset info is read straight from the widget field and may be null. The same value
            // goes to both steps below, so the icon choice and the visibility choice for slot
            // three agree.
            AppInfo HeadSetAppInfo = widget.mHeadSetAppInfo;
            updateResource(widget, superRemoteViews, appInfoList, HeadSetAppInfo);
            setPendingIntent(appInfoList, superRemoteViews, HeadSetAppInfo, widgetSize);
            // build() produces the RemoteViews that the caller receives. All icon, size and click
            // actions were recorded on superRemoteViews before this call.
            return superRemoteViews.build();
        }

    }
}
