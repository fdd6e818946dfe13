/*
 * Keeps the list of installed apps that widgets support, with each app's on/off choice, fed by
 * WidgetRegistry callbacks registered in the constructor. The checked set is stored in WidgetMMKV
 * under support_app_pkgnames as package names, each followed by ';'. A load callback builds the
 * list without names and clears isSorted. The first sort callback or sortAppList rebuilds it with
 * names and sets isSorted; after that, installs and removals keep the list sorted. mInstalledApps
 * also serves as the lock for the list and for isSorted, and readers get shallow copies.
 */
package com.transsion.kolun.assistant.smartwidget.commonapp.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.transsion.kolun.assistant.common.components.event.AppWidgetSwitchChangeEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.WigAppChangeEvent;
import com.transsion.kolun.assistant.common.components.event.WigAppLoadCompleteEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.entity.WidgetAppInfo;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppInfo;
import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.WidgetRegistry;

/**
 * common supported app manager
 */

public class WigAppManager implements WidgetRegistry.AppChangeListener, WidgetRegistry.AppLoadListener, WidgetRegistry.AppSortedListener {

    private static final String TAG = "WigAppManager";

    /**
     * Every package in default_support_wapps, each followed by ';', appended on each load
     * callback.
     */
    private final StringBuffer mDefaultSupportStr = new StringBuffer();

    /**
     * The defaults for which WidgetRegistry returns package info; install and removal handling
     * reads this when no selection is stored.
     */
    private final StringBuffer mRealDefaultStr = new StringBuffer();

    private final ArrayList<WidgetAppInfo> mInstalledApps = new ArrayList<>();

    /**
     * Entries of removed apps keyed by package, so a reinstall reuses the earlier entry instead of
     * creating a new one.
     */
    private final Map<String, WidgetAppInfo> mUninstallApps = new HashMap<>();

    /**
     * True once the list has been rebuilt with app names from a sorted source; until then
     * getSortedInstalledApps returns nothing.
     */
    private boolean isSorted = false;

    private final List<WidgetAppInfo> EMPTY_LIST = new ArrayList<>();

    /**
     * Holder idiom: the instance, together with its WidgetRegistry registrations, is created when
     * this class is first initialized, which getInstance triggers.
     */
    public static class SingletonHolder {
        public static final WigAppManager INSTANCE = new WigAppManager();

        public static WigAppManager getInstance() {
            return INSTANCE;
        }
    }

    private WigAppManager() {
        WidgetRegistry.getInstance().setAppLoadListener(this);
        WidgetRegistry.getInstance().addAppChangeListener(this);
        WidgetRegistry.getInstance().addAppSortedListener(this);
    }

    /**
     * Rebuilds mInstalledApps from appInfos and rewrites the stored selection; callers hold the
     * mInstalledApps lock. With no stored selection, every app starts checked and all are written
     * back. Otherwise only apps found in the selection stay checked, so stored names of apps not
     * in appInfos are dropped.
     */
    private void changeToWidgetAppInfo(List<AppInfo> appInfos, boolean needName) {

        String supportApps = WidgetMMKV.readString("support_app_pkgnames", "");
        StringBuilder checkedApps = new StringBuilder();
        mInstalledApps.clear();
        for (AppInfo appInfo:appInfos) {
            WidgetAppInfo widgetAppInfo = new WidgetAppInfo();
            if(supportApps.isEmpty()) {
                widgetAppInfo.setChecked(true);
                checkedApps.append(appInfo.getPackageName()).append(";");
            } else {
                // Prefixing ';' marks every entry on both sides. With 'a;bc;' stored, ';a;bc;'
                // contains ';bc;' but not ';c;', so a package never matches a longer name that
                // ends with it.
                boolean isChecked = (";" + supportApps).contains(";" + appInfo.getPackageName() + ";");
                widgetAppInfo.setChecked(isChecked);
                if(isChecked) {
                    checkedApps.append(appInfo.getPackageName()).append(";");
                }
            }
            if(needName) {
                widgetAppInfo.setAppName(appInfo.getAppName());
            } else {
                widgetAppInfo.setAppName("");
            }

            widgetAppInfo.setPackageName(appInfo.getPackageName());
            mInstalledApps.add(widgetAppInfo);
        }
        WidgetMMKV.writeString("support_app_pkgnames", checkedApps.toString());
        // Sent after every rebuild, whether or not it was sorted.
        EventBus.getDefault().send(new WigAppLoadCompleteEvent());
    }

    public static WigAppManager getInstance() {
        return WigAppManager.SingletonHolder.getInstance();
    }

    public void getCommonAppSwitchState(String packageName) {
        WidgetMMKV.readBoolean(packageName, true);
    }

    public List<WidgetAppInfo> getInstalledSupportApps() {
        synchronized (mInstalledApps) {
            // Shallow copy: callers can change the list freely, but the WidgetAppInfo objects are
            // shared with the manager.
            return (ArrayList<WidgetAppInfo>) mInstalledApps.clone();
        }
    }

    public StringBuffer getRealDefaultStr() {
        return mRealDefaultStr;
    }

    public List<WidgetAppInfo> getSortedInstalledApps() {
        synchronized (mInstalledApps) {
            // Before a sorted rebuild, callers get the shared empty list instead of unnamed
            // entries.
            if (!isSorted) {
                return EMPTY_LIST;
            }
            return (ArrayList<WidgetAppInfo>)mInstalledApps.clone();
        }
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAppChange(String packageName, String action) {
        WidgetAppInfo updateInfo = null;
        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                synchronized (mInstalledApps) {
                    for (WidgetAppInfo appInfo:mInstalledApps) {
                        if(packageName.equals(appInfo.getPackageName())) {
                            updateInfo = appInfo;
                            break;
                        }
                    }
                }
                Logger.log(TAG, "ACTION_PACKAGE_REMOVED appInfo=" + updateInfo);
                if (updateInfo != null) {
                    // Removal example: stored 'a;b;c;' becomes ';a;b;c;', replacing ';b;' with ';'
                    // gives ';a;c;', and substring(1) leaves 'a;c;'.
                    String supportApps = WidgetMMKV.readString("support_app_pkgnames", mRealDefaultStr.toString());
                    if ((";" + supportApps).contains(";" + packageName + ";")) {
                        updateInfo.setChecked(true);
                        WidgetMMKV.writeString("support_app_pkgnames", (";" + supportApps).replace(";" + packageName + ";", ";").substring(1));
                        // The stored count is lowered by one only when the removed package was in
                        // the stored selection.
                        int count = WidgetMMKV.readInt("support_app_count", 0);
                        WidgetMMKV.writeInt("support_app_count", --count);
                    }
                    // Kept so a later ACTION_PACKAGE_ADDED for the same package restores this
                    // entry.
                    mUninstallApps.put(packageName, updateInfo);
                    synchronized (mInstalledApps) {
                        mInstalledApps.remove(updateInfo);
                    }
                    EventBus.getDefault().send(new WigAppChangeEvent());
                }
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                Application context = ContextHolder.application;
                // Packages that are not supported, and those with no package info, are ignored.
                if (!WidgetRegistry.isAppSupported(packageName, context)) {
                    break;
                }
                PackageInfo packageInfo = WidgetRegistry.getPackageInfo(context, packageName);
                if (packageInfo == null) {
                    break;
                }
                if (mUninstallApps.containsKey(packageInfo.packageName)) {
                    updateInfo = mUninstallApps.remove(packageInfo.packageName);
                } else {
                    AppInfo appInfo = WidgetRegistry.createAppInfo(packageInfo);
                    if (appInfo != null) {
                        updateInfo = new WidgetAppInfo();
                        updateInfo.setAppInfo(appInfo);
                        updateInfo.setChecked(true);
                    }
                }
                Logger.log(TAG, "ACTION_PACKAGE_ADDED appInfo=" + updateInfo);
                if (updateInfo != null) {
                    // Only checked entries are added to the stored selection, in the same 'name;'
                    // format.
                    if(updateInfo.isChecked()) {
                        String supportApps = WidgetMMKV.readString("support_app_pkgnames", mRealDefaultStr.toString());
                        WidgetMMKV.writeString("support_app_pkgnames", supportApps + packageName + ";");
                    }
                    synchronized (mInstalledApps) {
                        mInstalledApps.add(updateInfo);
                        // New entries go to the end, and the list is re-sorted only once a sorted
                        // list exists; before that, the next sorted rebuild replaces it anyway.
                        if (isSorted) {
                            Collections.sort(mInstalledApps);
                        }
                    }
                    EventBus.getDefault().send(new WigAppChangeEvent());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAppLoadComplete(List<AppInfo> appInfoList) {
        Context context = ContextHolder.application;
        // Builds both default strings before the rebuild. For example, defaults x and y with
        // package info found only for x give 'x;y;' and 'x;'.
        for (String pkg : context.getResources().getStringArray(R.array.default_support_wapps)) {
            mDefaultSupportStr.append(pkg).append(";");
            if (WidgetRegistry.getPackageInfo(context, pkg) != null) {
                mRealDefaultStr.append(pkg).append(";");
            }
        }
        synchronized (mInstalledApps) {
            changeToWidgetAppInfo(appInfoList, false);
            // Cleared after an unnamed rebuild, so the next sort callback or sortAppList rebuilds
            // the list with names.
            isSorted = false;
        }
    }

    @Override
    public void onAppSorted(List<AppInfo> applications) {
        synchronized (mInstalledApps) {
            // Only the first sorted source is used; later sort callbacks are ignored until a load
            // callback clears the flag.
            if (!isSorted) {
                changeToWidgetAppInfo(applications, true);
                isSorted = true;
            }
        }
    }

    public void onCommonAppSwitchChange(String pkgName, Boolean isChecked) {
        // Stores the state under one key shared by all packages, then broadcasts the package and
        // its state.
        WidgetMMKV.writeBoolean("wig_authority_switch_status", isChecked);
        EventBus.getDefault().send(new AppWidgetSwitchChangeEvent(pkgName, isChecked));
    }

    public void sortAppList() {
        synchronized (mInstalledApps) {
            if (!isSorted) {
                // Same as the sort callback, but takes the list from WidgetRegistry; the copy
                // gives changeToWidgetAppInfo its own list to iterate.
                changeToWidgetAppInfo(new ArrayList<>(WidgetRegistry.getInstance().getAppList()), true);
                isSorted = true;
            }
        }
    }

    /**
     * Updates only the first entry with a matching package, and does not rewrite the stored
     * selection.
     */
    public void updatePackageSwitchState(String pkgName, boolean isChecked) {
        synchronized (mInstalledApps) {
            for (AppInfo appInfo:mInstalledApps) {
                if(appInfo.getPackageName().equals(pkgName)) {
                    appInfo.setChecked(isChecked);
                    break;
                }
            }
        }
    }

}
