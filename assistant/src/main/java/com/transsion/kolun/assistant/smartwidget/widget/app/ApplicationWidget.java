/*
 * Holds the app widget's ordered list of apps to show, plus their icons, and hands it to one of
 * two renderers chosen by size type. At construction the last saved list is read from WidgetMMKV.
 * AppWidgetPresenter then pushes new lists through onAppListUpdate, which sends exposure tracking,
 * replaces the list and icon map, and calls refresh. Events the widget claims in interceptorEvent
 * get base handling and are then passed to the presenter. Icon clicks arrive through
 * onOperationHandle and are reported by hot-zone position. findAppInfo, updateDisplayList and
 * inShowList lock on the list object itself.
 */
package com.transsion.kolun.assistant.smartwidget.widget.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.transsion.kolun.assistant.common.components.event.AppWidgetSwitchChangeEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOnEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import unnamed.AppInfo;
import com.transsion.kolun.assistant.smartwidget.commonapp.CommonAppActivity;
import com.transsion.kolun.assistant.smartwidget.event.AppFilterEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppSettingsTrackEvent;
import unnamed.JsonUtil;
import unnamed.Logger;
import unnamed.TrackerManager;

/**
 * Acts as the presenter's list-change listener and as the switch observer of CommonAppActivity;
 * either path ends in refresh().
 */
public class ApplicationWidget extends BaseWidget implements AppWidgetPresenter.OnAppInfoListChangeListener, CommonAppActivity.AppSwitchObserver {

    public static final String TAG = "ApplicationWidget";
    /**
     * Set by widgetRender: 1 means the 4x2 renderer was requested, any other value the default
     * renderer.
     */
    public int mWidgetSize;
    /**
     * Time of the last refresh done by onAppListUpdate.
     */
    public long mUpdateTime;
    /**
     * Replaced only when isHeadSetAppChanged says so, so a null from the presenter never clears
     * it.
     */
    public AppInfo mHeadSetAppInfo;

    //当前列表
    private final static String RECENT_APP_LIST = "recent_app_list";
    public static final String PACKAGE_PLAM_STORE = "com.galviza.store";
    public static final String NAME_PLAM_STORE = "Palm Store";
    /**
     * Order matters: the app at index i is the one reported for hot zone i+1 in click tracking.
     */
    public List<AppInfo> mAppList = new CopyOnWriteArrayList<>();
    /**
     * Package name to icon, replaced as a whole by each refreshing update and read through
     * getIcon.
     */
    private final Map<String, Bitmap> mDisplayIcon = new HashMap<String, Bitmap>(4);

    private final BaseWidgetRender mWidgetRender;
    private final BaseWidgetRender mWidgetRender4x2;

    /**
     * Copied from mPriority on every list update.
     */
    private Long mLastPriopity = WidgetPriority.PRIORITY_WIDGET_APP;
    private final AppWidgetPresenter mPresenter;
    public boolean mIsHeadsetRealConnected = false;
    /**
     * Makes the first onAppListUpdate refresh even when the pushed list equals the saved one.
     */
    private boolean mIsFirstInit = false;

    /**
     * The renderers and saved list are set up before the presenter, so mAppList already holds the
     * saved apps when the presenter is given this widget as listener and observer.
     */
    public ApplicationWidget(Context context, Handler handler) {
        super(context, 0, WidgetPriority.PRIORITY_WIDGET_APP);
        Logger.i(TAG, "ApplicationWidget init");
        mWidgetRender = new AppWidgetRender(mContext);
        mWidgetRender4x2 = new AppWidget4x2Render(mContext);
        initAppList();
        mPresenter = new AppWidgetPresenter(context, this, handler, this);
    }

    /**
     * Linear search by display name under the list lock; returns the first match, or null when no
     * app has that name.
     */
    private AppInfo findAppInfo(String appName) {
        synchronized (mAppList) {
            for (AppInfo app : mAppList) {
                if (app.getAppName().equals(appName)) {
                    return app;
                }
            }
            return null;
        }
    }

    // 初始化App列表
    private void initAppList() {
        // An empty default means nothing was saved, so the empty starting list is kept.
        String oldList = WidgetMMKV.readString(RECENT_APP_LIST, "");
        if (!TextUtils.isEmpty(oldList)) {
            try {
                // If parsing throws, the error is logged and mAppList keeps its previous value.
                mAppList = JsonUtil.parseObject(oldList, new TypeReference<ArrayList<AppInfo>>() {
                });
            } catch (Exception e) {
                Logger.i(TAG, "ApplicationWidget init read json error");
            }
        }

        // Guards against the parser returning null, so later code can always use mAppList.
        if (mAppList == null) {
            mAppList = new ArrayList<>();
        }
        mIsFirstInit = true;
    }

    /**
     * Returns a copy, so callers cannot change the widget's own list.
     */
    public List<AppInfo> getAppList() {
        return new ArrayList<>(mAppList);
    }

    /**
     * Compares order and package names only. For example, [A,B] against [B,A] counts as changed,
     * while the same packages under new names count as unchanged. A null list or null entry always
     * counts as changed.
     */
    public static boolean isAppListChanged(List<AppInfo> newList, List<AppInfo> oldList) {
        if (newList == null || oldList == null) {
            return true;
        }
        if (newList.size() != oldList.size()) {
            return true;
        }
        for (int i = 0; i < newList.size(); i++) {
            if (null == newList.get(i) || null == oldList.get(i)) {
                return true;
            }
            if (!newList.get(i).getPackageName().equals(oldList.get(i).getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null new value never counts as a change, so the current headset app is kept.
     */
    private boolean isHeadSetAppChanged(AppInfo newInfo, AppInfo currentInfo) {
        if (newInfo == null && currentInfo == null) {
            return false;
        }
        if (newInfo == null) {
            return false;
        }
        if (currentInfo == null) {
            return true;
        }
        return !newInfo.equals(currentInfo);
    }


    /**
     * While the current time is before the stored keep time, and Palm Store is installed, enabled
     * and absent from the launcher list, it is put in slot 1. If it is already at index 3 of
     * [A,B,C,P], it swaps with slot 1, giving [A,P,C,B]. Otherwise it overwrites slot 1. Matching
     * uses AppInfo.equals, and the list needs at least two entries.
     */
    private void resetAppList() {
        long keepTime = WidgetMMKV.readLong("plam_store_keep_time");
        Logger.d(TAG, "keepTime:" + keepTime);
        if ((System.currentTimeMillis() < keepTime)) {
            ArrayList<String> launcherAppList = ThemeManager.getInstance(mContext).getLauncherAppList();
            String plamVersion = CommonUtil.getApplicationVersionByPackageName(mContext, PACKAGE_PLAM_STORE);
            AppInfo plamStoreApp= new AppInfo(PACKAGE_PLAM_STORE, NAME_PLAM_STORE, plamVersion);
            boolean isInstalled = CommonUtil.checkAppInstalled(mContext, PACKAGE_PLAM_STORE)&& CommonUtil.checkAppEnabled(mContext, PACKAGE_PLAM_STORE);
            if (launcherAppList != null && !launcherAppList.contains(PACKAGE_PLAM_STORE) && isInstalled) {

                if ( mAppList.contains(plamStoreApp) ) {
                    int index = mAppList.indexOf(plamStoreApp);
                    if (index != 1 ) {
                        AppInfo secondApp = mAppList.get(1);
                        mAppList.set(1, plamStoreApp);
                        mAppList.set(index, secondApp);
                    }
                } else {
                    mAppList.set(1, plamStoreApp);
                }
            }
        }
    }

    /**
     * Maps click action N to list index N-1 and label "Hot-zone-N". An unknown action leaves
     * appInfo null, so nothing is tracked. A known one sends a single-app click with package and
     * name, then a widget click carrying the label and the caller's bundle.
     */
    private void setAppsClickTracking(String action, Bundle bundle) {
        AppInfo appInfo = null;
        String widgetIdLabel = "";
        switch (action) {
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_1":
                appInfo = mAppList.get(0);
                widgetIdLabel = "Hot-zone-1";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_2":
                appInfo = mAppList.get(1);
                widgetIdLabel = "Hot-zone-2";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3":
                appInfo = mAppList.get(2);
                widgetIdLabel = "Hot-zone-3";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_4":
                appInfo = mAppList.get(3);
                widgetIdLabel = "Hot-zone-4";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_5":
                appInfo = mAppList.get(4);
                widgetIdLabel = "Hot-zone-5";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_6":
                appInfo = mAppList.get(5);
                widgetIdLabel = "Hot-zone-6";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_7":
                appInfo = mAppList.get(6);
                widgetIdLabel = "Hot-zone-7";
                break;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_8":
                appInfo = mAppList.get(7);
                widgetIdLabel = "Hot-zone-8";
                break;
            default:
                break;
        }
        if( null == appInfo ) return;
        Bundle extras = new Bundle();
        extras.putString("APP_PKG", appInfo.getPackageName());
        extras.putString("APP_Name", appInfo.getAppName());
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_APP_SingleAPP_cl", extras);
        // Report the click on the widget's hot zone
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType,widgetIdLabel, bundle);

    }

    /**
     * Works on copies so the caller's lists are not changed. When the old list is empty, every new
     * app is reported. Otherwise only apps missing from the old list are reported: old [A,B] and
     * new [A,C] reports C.
     */
    private void setAppsExposeTracking(List<AppInfo> newList, List<AppInfo> oldList) {
        List<AppInfo> newApps = new ArrayList<>(newList);
        List<AppInfo> oldApps = new ArrayList<>(oldList);
        //run when the data list is initialized
        if (oldApps.isEmpty() && newApps.size() > 0) {
            setExposeTracking(newApps);
        }

        // removeIf is true only if at least one shared app was removed, so a second report needs
        // some overlap with the old list. For old empty and new [A,B], nothing is removed, which
        // avoids reporting A and B twice.
        boolean remove = newApps.removeIf(oldApps::contains);
        if (remove && newApps.size() > 0) {
            setExposeTracking(newApps);
        }
    }

    /**
     * Sends one exposure event per app, skipping null entries.
     */
    private void setExposeTracking(List<AppInfo> appList) {
        for (AppInfo app : appList) {
            if (app == null) {
                continue;
            }
            Bundle extras = new Bundle();
            extras.putString("APP_PKG", app.getPackageName());
            extras.putString("APP_Name", app.getAppName());
            TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("AItips_APP_SingleAPP_Exposure", extras);
        }
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Claims these five event types; any other type is left to the base widget.
        boolean isOwnEvent = event instanceof WidgetEnableEvent
                || event instanceof AppFilterEvent
                || event instanceof TipsRecAppEvent
                || event instanceof ScreenOnEvent
                || event instanceof AppWidgetSwitchChangeEvent;
        return isOwnEvent ? true : super.interceptorEvent(event);
    }

    @Override
    public boolean isEnable() {
        // Needs both the base enable flag and the stored user switch, which defaults to on.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-appwidget", true);
    }

    @Override
    public boolean shouldDisplay() {
        return  true;
    }

    @Override
    public String getDotColor() {
        // Falls back to a fixed translucent white when no dot color has been set.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#E5FFFFFF";
        }
        return mDotColor;
    }

    public Bitmap getIcon(String packageName) {
        return mDisplayIcon.get(packageName);
    }

    @Override
    public void onAppListUpdate(List<AppInfo> appList, Map<String, Bitmap> displayIcon, boolean forceRefresh, AppInfo headsetAppInfo) {
        if (appList == null) {
            return;
        }
        if (mLastPriopity.longValue() != mPriority) {
            mLastPriopity = mPriority;
        }
        boolean isListChange = isAppListChanged(appList, mAppList);
        Logger.i(TAG, "onAppListUpdate isListChange: " + isListChange + ", forceRefresh: " + forceRefresh+", mIsFirstInit: "+mIsFirstInit);
        // Exposure tracking must run before updateDisplayList, because it compares against the old
        // contents of mAppList.
        if ( mIsFirstInit || isListChange || forceRefresh) {
            mIsFirstInit = false;
            if(isListChange){
                setAppsExposeTracking(appList, mAppList);
            }
            updateDisplayList(appList);
            Logger.i(TAG,"onAppListUpdate do Refresh");
            updateDisplayIcon(displayIcon);
            if (isHeadSetAppChanged(headsetAppInfo, mHeadSetAppInfo)) {
                mHeadSetAppInfo = headsetAppInfo;
            }
            mUpdateTime = System.currentTimeMillis();
            refresh();
        }
    }

    /**
     * Saves the list only when it holds exactly four apps.
     */
    private void storeAppList() {
        if (mAppList != null && mAppList.size() == 4)
            WidgetMMKV.writeString(RECENT_APP_LIST, JsonUtil.toJSONString(mAppList));
    }

    /**
     * Looks the app up by display name and asks the presenter to ignore it; an unknown name does
     * nothing.
     */
    public void ignoreAppShow(String appName) {
        AppInfo app = findAppInfo(appName);
        if (app == null) {
            return;
        }
        mPresenter.ignoreAppInfo(app);
    }

    public void updateHeadsetDisable() {
        mPresenter.updateHeadsetDisable();
    }

    public void updateHeadsetRealState(boolean connected) {
        mIsHeadsetRealConnected = connected;
    }

    /**
     * Clears and refills the list under the same lock used by findAppInfo and inShowList.
     */
    public void updateDisplayList(List<AppInfo> appList) {
        synchronized (mAppList) {
            mAppList.clear();
            mAppList.addAll(appList);
        }
    }

    /**
     * An empty list returns early without taking the lock.
     */
    public boolean inShowList(String packageName) {
        if (mAppList.isEmpty()) {
            return false;
        }
        synchronized (mAppList) {
            for (AppInfo app : mAppList) {
                if (TextUtils.equals(packageName, app.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaces the whole icon map under its own lock.
     */
    private void updateDisplayIcon(Map<String, Bitmap> displayIcon) {
        synchronized (mDisplayIcon) {
            mDisplayIcon.clear();
            mDisplayIcon.putAll(displayIcon);
        }
    }

    @Override
    public void appSwitchUpdate() {
        Logger.d(TAG, "appSwitchUpdate");
        refresh();
    }

    @Override
    public void onOperationHandle(String key, Bundle bundle) {
        super.onOperationHandle(key, bundle);
        setAppsClickTracking(key, bundle);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if (event instanceof LocalChangedEvent) {
            for (AppInfo appInfo : mAppList) {
                appInfo.setAppName(CommonUtil.getApplicationNameByPackageName(mContext, appInfo.getPackageName()));
            }
        }
        mPresenter.handleWidgetEvent(event);
    }

    @Override
    public IWidgetRender<ApplicationWidget> widgetRender(int type) {
        mWidgetSize = type;
        if (type == 1) {
            return mWidgetRender4x2;
        } else {
            return mWidgetRender;
        }
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

}
