/*
 * Keeps the launcher state the widget relies on (the shown package list, the lowest screen holding
 * this app's widget, a title colour and a theme) and reports each change to java.util.Observer
 * instances as an UPDATE_* code. getLeastLauncherAppList scans a launcher cursor, records that
 * screen and returns the app rows. convertAppSettings reads the recorded screen, so the scan must
 * run first. The list, colour and theme setters store their value and then call notifyChange;
 * clear and setTipsScreen notify no one.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import android.database.Cursor;
import android.graphics.Color;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.Logger;

public class LauncherScreenInfo extends Observable {

    /**
     * Flattened component name compared with each widget row's appWidgetProvider column to find
     * this app's own widget.
     */
    private static final String AI_TIPS_PROVIDER_NAME = "com.transsion.kolun.assistant/com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider";

    //标题文字发生颜色改变
    public static final int UPDATE_TITLE_COLOR = 0;

    //小部件主题发生变化
    public static final int UPDATE_THEME_ID = 1;

    //增减了应用的变化
    public static final int UPDATE_APP_LIST = 2;
    //更新应用的 icon
    public static final int UPDATE_APP_ICON = 3;

    /**
     * getAppList hands out copies of this list, while setAppList replaces the list object with the
     * caller's own.
     */
    private ArrayList<String> appList = new ArrayList<>();

    private int tipsScreen;
    private int textColor = Color.WHITE;
    private int mThemeId = -1;
    private String mThemeName = "";

    public void clear() {
        this.appList.clear();
    }

    /**
     * Dock 栏及小部件所在屏幕上的应用包名
     */
    public List<String> convertAppSettings(List<AppSetting> appInfos) {
        // Builds a new list on each call, in input order. A package found in several matching
        // items is added once per item, and a null input gives an empty list.
        ArrayList<String> appList = new ArrayList<>();
        if (appInfos == null) return appList;

        for (AppSetting bean : appInfos) {
            // Dock 栏（container == -101）中的应用
            if (bean.getContainer() == -101) {
                appList.add(bean.getPackageName());

            } else if (bean.getContainer() == -100
                    && bean.getScreen() == getTipsScreen()) {
                // 在ai_tips小部件所在屏幕的桌面快捷方式应用包加入的应用包列表appList；
                appList.add(bean.getPackageName());
            }
        }
        return appList;
    }

    public ArrayList<String> getAppList() {
        return new ArrayList<>(appList);
    }

    /**
     * 读取桌面应用列表，并记录本应用小部件所在的最小屏幕
     */
    public ArrayList<AppSetting> getLeastLauncherAppList(@NonNull Cursor cursor) {
        // Holds the smallest widget screen seen so far. Starting at Integer.MAX_VALUE lets the
        // first matching widget row always win. For example, widget rows on screens 2 and then 1
        // set tipsScreen to 2 and then 1, and a later row on screen 3 changes nothing. If no row
        // matches, tipsScreen keeps its earlier value, which is 0 on a new object.
        int appCountRatioOfScreens = Integer.MAX_VALUE;
        ArrayList<AppSetting> appInfos = new ArrayList<>();
        try {
            final int containerColumnIndex = cursor.getColumnIndex("container");
            final int itemTypeColumnIndex = cursor.getColumnIndex("itemType");
            final int screenIndex = cursor.getColumnIndex("screen");
            final int titleColumnIndex = cursor.getColumnIndex("title");
            final int intentColumnIndex = cursor.getColumnIndex("intent");
            final int appWidgetProvider = cursor.getColumnIndex("appWidgetProvider");
            final int idIndex = cursor.getColumnIndex("_id");

            int tipsScreen = getTipsScreen();
            int launcherAppListSize = getAppList().size();

            while (cursor.moveToNext()) {
                int container = cursor.getInt(containerColumnIndex);
                int itemType = cursor.getInt(itemTypeColumnIndex);
                int screen = cursor.getInt(screenIndex);
                String title = cursor.getString(titleColumnIndex);
                String intent = cursor.getString(intentColumnIndex);
                String provider = cursor.getString(appWidgetProvider);
                int _id = cursor.getInt(idIndex);

                // Only item types 4 and 0 are handled. Rows of other types, and widget rows from
                // other providers, are skipped and not returned.
                if (itemType == 4) {
                    //小部件的情况:
                    // 遍历到了我们自己的小部件，记录其所在的最小屏幕；其他小部件不处理
                    if (AI_TIPS_PROVIDER_NAME.equals(provider)) {
                        int currentScreenIndex = screen;
                        if (currentScreenIndex < appCountRatioOfScreens) {

                            setTipsScreen(currentScreenIndex);
                            appCountRatioOfScreens = currentScreenIndex;
                        }
                        continue;
                    }
                } else if (itemType == 0) {
                    //应用情况:

                    appInfos.add(new AppSetting(container, itemType, screen, title, intent, provider, _id));

                }

            }

        } catch (Exception e) {
            // Any exception ends the scan, and the rows gathered so far are still returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, so the caller must not use it after this call.
            cursor.close();
        }

        return appInfos;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getThemeId() {
        return mThemeId;
    }

    public String getThemeName() {
        return mThemeName;
    }

    public int getTipsScreen() {
        return this.tipsScreen;
    }

    public void notifyChange(int changeInfo) {
        // setChanged must come first, because java.util.Observable.notifyObservers does nothing
        // unless the object is marked as changed.
        setChanged();
        notifyObservers(changeInfo);
        Logger.i("ThemeManager", "notifyChange changeInfo " + changeInfo);
    }

    public void setAppList(ArrayList<String> appList) {
        this.appList = appList;
        notifyChange(UPDATE_APP_LIST);
    }

    public void setTipsScreen(int screenIndex) {
        this.tipsScreen = screenIndex;
    }

    /**
     * 桌面应用图标发生变化时通知刷新
     */
    public void updateAppIconRefresh() {
        notifyChange(UPDATE_APP_ICON);
    }

    //更新小部件内的应用列表
    public void updateAppSetting(List<String> appList) {
        // Copies the entries into the existing list rather than keeping the caller's list. A null
        // argument leaves the list empty, and observers are still notified.
        this.appList.clear();
        if(appList != null) {
            this.appList.addAll(appList);
        }
        notifyChange(UPDATE_APP_LIST);
    }

    public void updateTextColor(int color) {
        this.textColor = color;
        notifyChange(UPDATE_TITLE_COLOR);
    }

    public void updateTheme(int themeId, String themeName) {
        this.mThemeName = themeName;
        this.mThemeId = themeId;

        notifyChange(UPDATE_THEME_ID);
        Logger.i("ThemeManager", "updateTheme " + themeId + ", " + themeName);
    }

}
