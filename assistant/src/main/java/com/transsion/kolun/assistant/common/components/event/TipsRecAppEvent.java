/*
 * Converts widget app data into an event listing recommended apps, plus a time, a type and a
 * show/off state. The app entries are copied into AppInfo objects, and a single signed category
 * value is split into type and state.
 */
package com.transsion.kolun.assistant.common.components.event;

import androidx.annotation.Keep;

import com.transsion.kolun.aidatacenter.exported.data.AppWidgetInfoData;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Event receive app in widget.
 */
@Keep
public class TipsRecAppEvent extends EventBus.Event {

    public static final int TYPE_SHOW_APP_TIPS = 1;
    public static final int TYPE_SHOW_APP_HEADSET = 2;
    public static final int TYPE_SHOW_APP_PAYMENT = 3;

    public static final int STATE_SHOW_APP = 1;
    public static final int STATE_OFF_APP = 0;

    /**
     * Inner, non-static class, so each AppInfo needs an enclosing TipsRecAppEvent instance to be
     * created.
     */
    public class AppInfo {
        public String packageName;
        public String tag;
        public int confidence;

        public AppInfo(String name, String tagByPackageName, int confidenceByPackageName) {
            this.packageName = name;
            this.tag = tagByPackageName;
            this.confidence = confidenceByPackageName;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", tag='" + tag + '\'' +
                    ", confidence=" + confidence +
                    '}';
        }
    }

    public long time;
    public List<AppInfo> appInfoList;
    public int type;
    public int state;

    public TipsRecAppEvent(AppWidgetInfoData data) {
        this.time = data.getTime();
        // Copies each app into a new AppInfo, so later changes to the source list do not affect
        // this one; getApps must not return null.
        this.appInfoList = data.getApps().stream().map(appInfo ->
                new AppInfo(appInfo.packageName, appInfo.tag, appInfo.confidence)).collect(Collectors.toList());

        // the sign of the category carries the state, its absolute value the type
        int category = (int) data.getCategory();
        this.type = category;
        // Only a strictly positive category means show; zero also maps to STATE_OFF_APP.
        this.state = category > 0 ? STATE_SHOW_APP : STATE_OFF_APP;
        // Type ends as the absolute value: category 3 gives type 3 with state 1, -2 gives type 2
        // with state 0, and 0 gives type 0 with state 0.
        type=Math.abs(category);
    }

    @Override
    public String toString() {
        return "TipsRecAppEvent{" +
                "time=" + time +
                ", type=" + type +
                ", state=" + state +
                ", appInfoList=" + appInfoList +
                '}';
    }
}
