/*
 * Carries a data-usage snapshot: today's usage, whether a plan is set, the remaining, planned and
 * screen-off traffic, per-app package and traffic lists for today, and a flag for showing tips.
 * create builds an instance by taking a JSON string out of a Bundle and handing it to
 * JsonUtil.parseObject with this class as the target type. The getters then expose the values, and
 * the setters let other code adjust them directly.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

import unnamed.JsonUtil;

public class DataTraffic {
    /**
     * Bundle key whose string value holds the whole record as JSON.
     */
    private static final String KEY_EXTRAINFO = "extraInfo";
    private long todayUseTraffic;
    private boolean isSetPlan;
    private long remainTraffic;
    private long planTraffic;
    private long offScreenTraffic;
    private List<String> todayAppPackages;
    /**
     * Per-app traffic amounts are kept as strings, unlike the long totals above.
     */
    private List<String> todayAppTraffics;

    private boolean showTips;

    public static DataTraffic create(Bundle dataBundle) {
        // Bundle.getString returns null when the key is absent, so the parser can receive null
        // here. dataBundle itself must not be null.
        String dataTrafficJson = dataBundle.getString(KEY_EXTRAINFO);
        return JsonUtil.parseObject(dataTrafficJson, DataTraffic.class);
    }

    public long getOffScreenTraffic() {
        return offScreenTraffic;
    }

    public long getPlanTraffic() {
        return planTraffic;
    }

    public long getRemainTraffic() {
        return remainTraffic;
    }

    public List<String> getTodayAppPackages() {
        return todayAppPackages;
    }

    public List<String> getTodayAppTraffics() {
        return todayAppTraffics;
    }

    public long getTodayUseTraffic() {
        return todayUseTraffic;
    }

    public boolean isSetPlan() {
        return isSetPlan;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setOffScreenTraffic(long offScreenTraffic) {
        this.offScreenTraffic = offScreenTraffic;
    }

    public void setPlanTraffic(long planTraffic) {
        this.planTraffic = planTraffic;
    }

    public void setRemainTraffic(long remainTraffic) {
        this.remainTraffic = remainTraffic;
    }

    public void setSetPlan(boolean setPlan) {
        isSetPlan = setPlan;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setTodayAppPackages(List<String> todayAppPackages) {
        this.todayAppPackages = todayAppPackages;
    }

    public void setTodayAppTraffics(List<String> todayAppTraffics) {
        this.todayAppTraffics = todayAppTraffics;

    }

    public void setTodayUseTraffic(long todayUseTraffic) {
        this.todayUseTraffic = todayUseTraffic;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all eight fields, printing the two lists through their own toString.
        return "DataTraffic{" +
                "showTips=" + showTips +
                ", todayUseTraffic=" + todayUseTraffic +
                ", isSetPlan=" + isSetPlan +
                ", remainTraffic=" + remainTraffic +
                ", planTraffic=" + planTraffic +
                ", offScreenTraffic=" + offScreenTraffic +
                ", todayAppPackages=" + todayAppPackages +
                ", todayAppTraffics=" + todayAppTraffics +
                '}';
    }

}
