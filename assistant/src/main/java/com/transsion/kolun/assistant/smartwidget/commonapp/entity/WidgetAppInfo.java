/*
 * Widget-supported app record: an AppInfo that copies name and package from another AppInfo and
 * returns itself as AppInfo.
 */
package com.transsion.kolun.assistant.smartwidget.commonapp.entity;

import unnamed.AppInfo;

/**
 * widget支持的App实体类
 */
public class WidgetAppInfo extends AppInfo {

    public void setAppInfo(AppInfo appInfo) {
        if(appInfo == null) {
            return;
        }
        this.appName = appInfo.getAppName();
        this.packageName = appInfo.getPackageName();
    }

    public AppInfo getAppInfo() {
        return this;
    }
}
