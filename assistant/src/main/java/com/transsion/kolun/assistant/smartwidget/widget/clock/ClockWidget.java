/*
 * Runs a dual-clock widget that shows a home city and a second city. It starts from the device's
 * current time zone and country code. When a time zone change event arrives, the previous zone
 * becomes the custom city and the new zone becomes the current city. It then builds readable city
 * names and displays the widget, which also sends an analytics event with both cities. Hiding the
 * widget, either directly or through its click action, resets the state to the device's current
 * zone alone.
 */
package com.transsion.kolun.assistant.smartwidget.widget.clock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeZoneChangedEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.bean.TimeZoneInfo;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.TimeZone;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class ClockWidget extends BaseWidget {
    private static final String TAG = "ClockWidget";

    /**
     * One hour in milliseconds (3,600,000), passed as the auto-disappear delay.
     */
    private static final long TIME_TICK_ONE_HOUR = 1000 * 60 * 60;
    private String[] SUPPORT_PACKAGES = {
            "com.transsion.deskclock"
    };
    private final ClockWidgetRender mRender;
    public TimeZoneInfo mTimeZoneInfo;

    public ClockWidget(Context context) {
        super(context, 4, WidgetPriority.PRIORITY_WIDGET_CLOCK);
        Logger.log(TAG, "ClockWidget init!!!");
        String countryCode = CommonUtils.getCountryCode(mContext);
        mTimeZoneInfo = new TimeZoneInfo(TimeZone.getDefault());
        mTimeZoneInfo.setCurrentCountryCode(countryCode);
        setAutoDisappear(TIME_TICK_ONE_HOUR);

        mRender = new ClockWidgetRender(context);
    }

    @Override
    public void display() {
        super.display();
        setCityTracking(this);
    }

    @Override
    public void disappear() {
        super.disappear();
        // Rebuilds the state from the device's current zone, which drops the custom zone captured
        // by the last change. Whether the widget shows again then depends on what shouldDisplay
        // returns for this fresh state.
        mTimeZoneInfo = new TimeZoneInfo(TimeZone.getDefault());
        String countryCode = CommonUtils.getCountryCode(mContext);
        mTimeZoneInfo.setCurrentCountryCode(countryCode);
    }

    @Override
    public boolean isEnable() {
        // 是否启用
        return WidgetMMKV.readBoolean("appwidget-key-local", true);
    }

    @Override
    public boolean shouldDisplay() {
        return mTimeZoneInfo != null && mTimeZoneInfo.shouldShow();
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Returns true for time zone changes so that they reach onEventHandle; all other events
        // are left to the base class.
        if (event instanceof TimeZoneChangedEvent) {
            // 时区切换
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if (event instanceof TimeZoneChangedEvent) {
            // 时区切换
            // 直接取终端的时区数据
            TimeZone newTimeZone = TimeZone.getDefault();
            String newCountryCode = CommonUtils.getCountryCode(mContext);
            // Acts only when the zone ID actually differs, so a repeated event for the same zone
            // neither swaps the cities nor redisplays the widget.
            if (!mTimeZoneInfo.getCurrentTimeZone().getID().equals(newTimeZone.getID())) {
                // The old values are read before they are overwritten, so that they can move into
                // the custom slots.
                TimeZone originTimeZone = mTimeZoneInfo.getCurrentTimeZone();
                String originCountryCode = mTimeZoneInfo.getCurrentCountryCode();
                mTimeZoneInfo.setCurrentTimeZone(newTimeZone);
                mTimeZoneInfo.setCurrentCountryCode(newCountryCode);
                mTimeZoneInfo.setCustomTimeZone(originTimeZone);
                mTimeZoneInfo.setCustomCountryCode(originCountryCode);

                String[] showCity = getShowCity();
                mTimeZoneInfo.setCurrentCityName(showCity[0]);
                mTimeZoneInfo.setCustomCityName(showCity[1]);
                Logger.log(TAG, "TimeZoneChange, timeZoneInfo: " + mTimeZoneInfo);

                // display() also fires the city tracking event, so that event reflects the newly
                // swapped names.
                display();
            }
        }
    }

    @Override
    public String getDotColor() {
        // Falls back to a fixed light color when no dot color is set and stores it, so later calls
        // return the same value.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#F8F8FB";
        }
        return mDotColor;
    }

    /**
     * 获取当前 widget 显示的城市
     *
     * @return 返回 length = 2 的数组，{HOME_CITY, CUSTOM_CITY}
     */
    private String[] getShowCity() {
        // 根据终端GMT时区获取到的国家码与终端设置的国家码，如果无任何一个国家码，则取GMT时区的城市名，不做反向推导。
        // 1，如果两个国家码一模一样，显示为地区名
        // 2，如果两个国家码不一样，显示为国家名
        String currCountry, customCountry;
        // The country codes are checked before they are compared; a code of null here would throw
        // instead of being treated as empty.
        if (!mTimeZoneInfo.getCurrentCountryCode().isEmpty() && !mTimeZoneInfo.getCustomCountryCode().isEmpty()
                && mTimeZoneInfo.getCurrentCountryCode().equals(mTimeZoneInfo.getCustomCountryCode())) {
            // 两个都存在，并且相等
            currCountry = mTimeZoneInfo.getCurrentTimeZone().getID();
            // Keeps the second path segment of a zone ID, for example "Europe/London" becomes
            // "London". An ID without "/" is used whole.
            if (currCountry.contains("/") && !currCountry.split("/")[1].isEmpty()) {
                currCountry = currCountry.split("/")[1];
            }
            customCountry = mTimeZoneInfo.getCustomTimeZone().getID();
            if (customCountry.contains("/") && !customCountry.split("/")[1].isEmpty()) {
                customCountry = customCountry.split("/")[1];
            }
        } else {
            // 两个不相等，或有国家码缺失
            if (!mTimeZoneInfo.getCurrentCountryCode().isEmpty()) {
                currCountry = mTimeZoneInfo.getCurrentCountryCode();
            } else {
                currCountry = mTimeZoneInfo.getCurrentTimeZone().getID();
                if (currCountry.contains("/") && !currCountry.split("/")[1].isEmpty()) {
                    currCountry = currCountry.split("/")[1];
                }
            }

            if (!mTimeZoneInfo.getCustomCountryCode().isEmpty()) {
                customCountry = mTimeZoneInfo.getCustomCountryCode();
            } else {
                customCountry = mTimeZoneInfo.getCustomTimeZone().getID();
                if (customCountry.contains("/") && !customCountry.split("/")[1].isEmpty()) {
                    customCountry = customCountry.split("/")[1];
                }
            }
        }
        // Both names go through the same display substitution, so "Asia/Rangoon" ends up shown as
        // "Yangon".
        return new String[]{policyFilter(currCountry), policyFilter(customCountry)};
    }

    // 根据国家或者地区名做显示上的替换
    // 1，把 Rangoon 替换显示为 Yangon
    public String policyFilter(String name) {
        String result = name;
        // A plain substring replacement, so any name that contains "Rangoon" is rewritten.
        result = result.replace("Rangoon", "Yangon");

        return result;
    }

    private void setCityTracking(ClockWidget clockWidget) {
        Bundle bundle = new Bundle();
        TimeZoneInfo timeZoneInfo = clockWidget.mTimeZoneInfo;
        // city1 is the custom (previous) city and city2 is the current one, which is the reverse
        // of the array order in getShowCity.
        bundle.putString("city1", timeZoneInfo.getCustomCityName());
        bundle.putString("city2", timeZoneInfo.getCurrentCityName());
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).track("Aitips_DaulClock_City", bundle);
    }

    @Override
    public IWidgetRender<ClockWidget> widgetRender(int sizeType) {
        return mRender;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        // This widget supplies no AOD or outer-screen renderer; only the shared mRender is
        // returned, whatever sizeType is passed.
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public void onOperationHandle(String operation, Bundle bundle) {
        // A click on the clock hides the widget, which also resets the stored time zone state
        // through disappear.
        if (TextUtils.equals(operation, "com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK")) {
            disappear();
        }
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGES;
    }
}
