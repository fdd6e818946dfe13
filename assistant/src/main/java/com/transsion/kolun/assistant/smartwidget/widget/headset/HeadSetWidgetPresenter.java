/*
 * Decides whether to show a headset widget tied to the boomplay package, and reacts to incoming
 * widget events. handleWidgetEvent is the entry point. On a type-2 TipsRecAppEvent it records the
 * headset connection and passes the recommended app list to updateAppInfoList. That method checks
 * the first entry with showHeadsetWidget, sends a tracking event and asks the widget to prepare
 * itself. A plug-out, or a boomplay package change that leaves it uninstalled or disabled, makes
 * the widget disappear. The connection flag is the only mutable state.
 */
package com.transsion.kolun.assistant.smartwidget.widget.headset;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;

import java.util.List;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class HeadSetWidgetPresenter {
    private static final String TAG = "HeadSetWidgetPresenter";
    public static final String PACKAGE_NAME_BOOMPLAY = "com.afmobi.boomplayer";

    private final Context mContext;
    private final HeadSetWidget mWidget;
    /**
     * Used only to post the delayed disappear after a headset plug-out.
     */
    private final Handler mWorkHandler;

    private boolean isHeadSetConnected;

    public HeadSetWidgetPresenter(Context context, HeadSetWidget widget, Handler handler) {
        mContext = context;
        mWidget = widget;
        mWorkHandler = handler;
    }

    /**
     * Sends the "Aitips_Earphones" tracking event with the package name under "pkg" and its
     * application name under "name". It runs only after showHeadsetWidget has approved the
     * package.
     */
    private void setHeadSetTracking(String packageName) {
        String applicationNameByPackageName =  CommonUtil.getApplicationNameByPackageName(
                mContext, packageName);

        Bundle bundle = new Bundle();
        bundle.putString("pkg", packageName);
        bundle.putString("name", applicationNameByPackageName);
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).track("Aitips_Earphones", bundle);
    }

    /**
     * 判断是否显示插入耳机Widget：
     * 1) 目标包名为 boomplayer 且已安装、版本高于 6.0.60 时显示；
     * 2) 目标包名不是 boomplayer、目标包未安装、boomplayer 已安装且 boomplayer 版本高于 6.0.60 时显示；
     * 其余情况不显示。
     */
    private boolean showHeadsetWidget(String packageName) {

        boolean showHeadsetWidget = false;

        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        // 目标包即 boomplayer 且已安装时，按版本号判断
        if (PACKAGE_NAME_BOOMPLAY.equals(packageName) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_BOOMPLAY)) {
            if (CommonUtils.compareVersion(CommonUtil.getApplicationVersionByPackageName(
                    mContext, packageName), "6.0.60") > 0) {
                return true;
            } else {
                return false;
            }
        }

        // Two cases fall through to false: a boomplay target that is not installed, and an
        // installed non-boomplay target. An uninstalled non-boomplay target returns true only when
        // boomplay is installed and compareVersion ranks its version above 6.0.60.
        if (!PACKAGE_NAME_BOOMPLAY.equals(packageName)
                && !CommonUtil.checkAppInstalled(mContext, packageName)) {
            if (CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_BOOMPLAY)
                    && CommonUtils.compareVersion(CommonUtil.getApplicationVersionByPackageName(
                    mContext, PACKAGE_NAME_BOOMPLAY), "6.0.60") > 0) {
                showHeadsetWidget = true;
            } else {
                showHeadsetWidget = false;
            }
        }

        return showHeadsetWidget;
    }

    public void handleWidgetEvent(EventBus.Event event) {
        // Computed once per event, so both branches see the same installed-and-enabled state of
        // boomplay.
        boolean isBoomPlayEnable = CommonUtil.checkAppInstalled(
                mContext, PACKAGE_NAME_BOOMPLAY)
                && CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_BOOMPLAY);
        if (event instanceof TipsRecAppEvent) {
            TipsRecAppEvent tipsRecAppEvent = (TipsRecAppEvent) event;
            // Other TipsRecAppEvent types are ignored.
            if (tipsRecAppEvent.type == 2) {
                Logger.i(TAG,"isBoomPlayEnable : " + isBoomPlayEnable);
                // The connection check and the plug-out check both run on the same event. Only the
                // connection path requires boomplay to be installed and enabled.
                if (isBoomPlayEnable && CommonUtil.isHeadsetConnected(tipsRecAppEvent)) {
                    setHeadSetConnected(true);
                    updateAppInfoList(tipsRecAppEvent.appInfoList);
                    Logger.i(TAG, "handleWidgetEvent isHeadsetConnected");
                }

                if (CommonUtil.isHeadsetPlugOut(tipsRecAppEvent)) {
                    setHeadSetConnected(false);
                    // The connection flag is cleared at once, but the hide is posted 100 ms later
                    // on the work handler.
                    mWorkHandler.postDelayed(() -> {
                        mWidget.disappear();
                        Logger.i(TAG, "handleWidgetEvent isHeadsetPlugOut");
                    }, 100);
                }
            }
        } else if (event instanceof PackageChangeEvent) {
            PackageChangeEvent changeEvent = (PackageChangeEvent) event;
            if (TextUtils.equals(PACKAGE_NAME_BOOMPLAY, changeEvent.getPackageName())) {
                // Changes to other packages are ignored. For boomplay, the widget is hidden
                // immediately, with no delay and without touching the connection flag.
                if (!isBoomPlayEnable) {
                    mWidget.disappear();
                }
            }
        }
    }

    public boolean isHeadSetConnected() {
        return isHeadSetConnected;
    }

    public void setHeadSetConnected(boolean headSetConnected) {
        isHeadSetConnected = headSetConnected;
    }

    /**
     * Only the first entry is examined, and a null or empty list does nothing. Tracking is sent
     * before preparBoomPlayWidget, once for each approved update.
     */
    public void updateAppInfoList(List<TipsRecAppEvent.AppInfo> appInfoList) {
        // 直接取数组中第一项
        if (appInfoList != null && appInfoList.size() > 0) {
            String packageName = appInfoList.get(0).packageName;
            Logger.i(TAG, "updateAppInfoList packageName : " + packageName);
            if (showHeadsetWidget(packageName)) {
                setHeadSetTracking(packageName);
                mWidget.preparBoomPlayWidget();
            }
        }
    }
}
