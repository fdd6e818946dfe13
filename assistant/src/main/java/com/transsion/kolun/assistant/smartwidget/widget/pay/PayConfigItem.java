/*
 * Holds one pay shortcut configuration entry, parsed from the remote pay_shortcut_config JSON by
 * PayShortcutConfig and looked up there by payPackageName. Besides plain accessors, it offers
 * checks for the "ALL" wildcard on brand, country, OS version and phone model, and a completeness
 * check over the required fields.
 */
package com.transsion.kolun.assistant.smartwidget.widget.pay;

import android.text.TextUtils;

public class PayConfigItem {
    private String payPackageName;
    private String payShortcutId;
    private String payVersion;
    private String country;
    private String osVersion;
    private String phoneModel;
    private String brand;
    private String assistantVersion;

    /**
     * Compared with equals, so the match is case-sensitive and a null field never counts as the
     * wildcard.
     */
    private static final String ALL = "ALL";

    public String getAssistantVersion() {
        return assistantVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getCountry() {
        return country;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPayPackageName() {
        return payPackageName;
    }

    public String getPayShortcutId() {
        return payShortcutId;
    }

    public String getPayVersion() {
        return payVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    /**
     * Returns false when brand is null.
     */
    public boolean isAllBrand() {
        return ALL.equals(brand);
    }

    /**
     * True only for the exact string "ALL".
     */
    public boolean isAllCountry() {
        return ALL.equals(country);
    }

    public boolean isAllOSVersion() {
        return ALL.equals(osVersion);
    }

    public boolean isAllPhoneModel() {
        return ALL.equals(phoneModel);
    }

    /**
     * True if any of the seven listed fields is null or empty. assistantVersion is not part of
     * this check, so an item can be complete without it.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(payPackageName)
                || TextUtils.isEmpty(payShortcutId)
                || TextUtils.isEmpty(payVersion)
                || TextUtils.isEmpty(country)
                || TextUtils.isEmpty(osVersion)
                || TextUtils.isEmpty(phoneModel)
                || TextUtils.isEmpty(brand)
                || TextUtils.isEmpty(brand);
    }

    public void setAssistantVersion(String assistantVersion) {
        this.assistantVersion = assistantVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPayPackageName(String payPackageName) {
        this.payPackageName = payPackageName;
    }

    public void setPayShortcutId(String payShortcutId) {
        this.payShortcutId = payShortcutId;
    }

    public void setPayVersion(String payVersion) {
        this.payVersion = payVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    @Override
    public String toString() {
        return "PayConfigItem{" + "payPackageName='" + payPackageName + '\'' + ", payShortcutId='" + payShortcutId + '\'' + ", payVersion='" + payVersion + '\'' + ", country='" + country + '\'' + ", osVersion='" + osVersion + '\'' + ", phoneModel='" + phoneModel + '\'' + ", brand='" + brand + '\'' + ", assistantVersion='" + assistantVersion + '\'' + '}';
    }
}
