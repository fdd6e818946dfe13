/*
 * Holds one settings switch: its storage key, texts, checked state, divider flag, supporting
 * package and tracking value. The create factory fills every field except the package and does not
 * touch storage. setChecked is the only member that writes to WidgetMMKV.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;

public class SmartSettingData {
    private boolean checked;
    private String key;
    private boolean showDivider;
    private String subTitle;
    private String supportPackage;
    private String title;
    private String trackValue;

    /**
     * Nothing is persisted here; checked is just the initial value the caller passes in, such as
     * one read from storage.
     */
    public static SmartSettingData create(String key, String title, String subTitle, boolean checked, boolean showDivider, String trackValue) {
        SmartSettingData smartSettingData = new SmartSettingData();
        smartSettingData.key = key;
        smartSettingData.title = title;
        smartSettingData.subTitle = subTitle;
        smartSettingData.checked = checked;
        smartSettingData.showDivider = showDivider;
        smartSettingData.trackValue = trackValue;
        return smartSettingData;
    }

    public String getKey() {
        return key;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSupportPackage() {
        return supportPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackValue() {
        return trackValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setChecked(boolean isChecked) {
        // Writes only on a real change, so setting true on an item that is already true does
        // nothing and does not touch storage.
        if (checked == isChecked) {
            return;
        }
        checked = isChecked;
        // The value is stored under the item's key, so two items with the same key share one
        // stored value.
        WidgetMMKV.writeBoolean(key, isChecked);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSupportPackage(String supportPackage) {
        this.supportPackage = supportPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackValue(String trackValue) {
        this.trackValue = trackValue;
    }

    @Override
    @NonNull
    public String toString() {
        // This text, used in log lines, leaves out the key, package, divider flag and tracking
        // value.
        return "SmartSettingData{title='" + title + "', subTitle='" + subTitle + "', checked=" + checked + '}';
    }
}
