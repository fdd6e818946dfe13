/*
 * Pairs the zone in use with a chosen custom zone, each with its own country code and city name.
 * It answers two questions: how many hours apart the two zones are right now, and whether their
 * IDs differ, which decides if the cross-zone hint appears.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import android.text.TextUtils;

import java.util.TimeZone;

/**
 * 管理当前所用时区以及跨时区的信息
 */

public class TimeZoneInfo {

    private TimeZone currentTimeZone;
    private String currentCountryCode;
    private TimeZone customTimeZone;
    /**
     * Backs getCustomCountryCode and setCustomCountryCode.
     */
    private String lastCountryCode;
    private String currentCityName;
    private String customCityName;


    public TimeZoneInfo(TimeZone currentTimeZone) {
        this.currentTimeZone = currentTimeZone;
    }

    public TimeZoneInfo() {
    }

    /**
     * 计算当前时区与目标时区的时间差
     *
     * @return 时区差的时间
     */
    public float calculateTimeZoneOffset() {
        // Both zones must be set, or a NullPointerException follows. Both offsets are taken at the
        // same instant, so daylight saving is included. The result is custom minus current, in
        // hours: a custom zone at UTC+8 against a current zone at UTC+5:30 gives 8 − 5.5 = 2.5.
        long currentTime = System.currentTimeMillis();
        return (float) customTimeZone.getOffset(currentTime) / (1000 * 60 * 60) -
                (float) currentTimeZone.getOffset(currentTime) / (1000 * 60 * 60);
    }

    public String getCurrentCityName() {
        return currentCityName;
    }

    public String getCurrentCountryCode() {
        return currentCountryCode;
    }

    public TimeZone getCurrentTimeZone() {
        return currentTimeZone;
    }

    public String getCustomCityName() {
        return customCityName;
    }

    public String getCustomCountryCode() {
        return lastCountryCode;
    }

    public TimeZone getCustomTimeZone() {
        return customTimeZone;
    }

    public void setCurrentCityName(String currentCityName) {
        this.currentCityName = currentCityName;
    }

    public void setCurrentCountryCode(String currentCountryCode) {
        this.currentCountryCode = currentCountryCode;
    }

    public void setCurrentTimeZone(TimeZone currentTimeZone) {
        this.currentTimeZone = currentTimeZone;
    }

    public void setCustomCityName(String customCityName) {
        this.customCityName = customCityName;
    }

    public void setCustomCountryCode(String customCountryCode) {
        this.lastCountryCode = customCountryCode;
    }

    public void setCustomTimeZone(TimeZone customTimeZone) {
        this.customTimeZone = customTimeZone;
    }

    /**
     * 判断当前时区与目标时区是否需要弹出跨时区提示
     *
     * @return 是否需要进行弹出跨时区提示
     */
    public boolean shouldShow() {
        // Compares zone IDs only, so two zones with different IDs but the same offset still return
        // true. If either zone is null, the result is false.
        if (currentTimeZone != null && customTimeZone != null && !TextUtils.equals(customTimeZone.getID(), currentTimeZone.getID())) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // City names are not printed, and the custom zone appears under the label lastTimeZone.
        return "TimeZoneInfo{" +
                "currentTimeZone=" + currentTimeZone +
                ", currentCountryCode='" + currentCountryCode + '\'' +
                ", lastTimeZone=" + customTimeZone +
                ", lastCountryCode='" + lastCountryCode + '\'' +
                '}';
    }
}
