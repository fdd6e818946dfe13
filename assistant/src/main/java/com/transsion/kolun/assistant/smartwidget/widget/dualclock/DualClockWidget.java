/*
 * Shows a dual-clock widget that compares the device's time zone and located city with a roaming
 * time zone and resident city, all read from global settings. The constructor registers an
 * observer on the roaming time zone setting, and each change runs handleDualClockChange. That
 * method either hides the widget or fills mTimeZoneInfo with both sides and displays it. Hiding
 * resets mTimeZoneInfo to the default zone, and displaying sends a city tracking event. The size
 * argument chooses one of two renders, and no AOD or outside render is supplied.
 */
package com.transsion.kolun.assistant.smartwidget.widget.dualclock;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.bean.TimeZoneInfo;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.TimeZone;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class DualClockWidget extends BaseWidget {
    private static final String TAG = "ClockWidget";
    private final Handler mHandler;
    private final DualClockWidgetRender mRender;
    private final DualClockWidgetRender mRender4x2;
    public TimeZoneInfo mTimeZoneInfo;
    /**
     * The value is 10 × 60 × 1000 = 600,000 ms, which is ten minutes, and it is passed to
     * setAutoDisappear.
     */
    private static final long TIME_TICK_ONE_HOUR = 10 * 60 * 1000;
    private static final String DUAL_CLOCK_STATE = "dual_clock_state";

    public DualClockWidget(Context context, Handler handler) {
        super(context, 4, WidgetPriority.PRIORITY_WIDGET_CLOCK);
        mHandler = handler;
        initCustomTimeRegister();
        mTimeZoneInfo = new TimeZoneInfo(TimeZone.getDefault());
        mTimeZoneInfo.setCurrentCityName(getCurrentCityName());
        setAutoDisappear(TIME_TICK_ONE_HOUR);
        mRender = new DualClockWidgetRender(context, 0);
        mRender4x2 = new DualClockWidgetRender(context, 1);
        Logger.d(TAG, "getCustomZoneId:" + getCustomZoneId());
    }

    @Override
    public IWidgetRender<DualClockWidget> widgetRender(int size) {
        // Size 1 selects the render built with mode 1, and any other size falls back to the mode 0
        // render.
        if (size == 1) {
            return mRender4x2;
        }
        return mRender;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }
    private String getCurrentCityName() {
        return Settings.Global.getString(mContext.getContentResolver(),
                "locateCityName");
    }
    private String getCustomCityName() {
        return Settings.Global.getString(mContext.getContentResolver(),
                "residentCityName");
    }
    private String getCustomZoneId() {
        String customZoneId = Settings.Global.getString(mContext.getContentResolver(),
                "roam_timezone");
        // A missing or empty setting falls back to the default zone ID, so the result is never
        // empty. handleDualClockChange then sees equal IDs and hides the widget.
        if (TextUtils.isEmpty(customZoneId)) {
            customZoneId = TimeZone.getDefault().getID();
        }
        return customZoneId;
    }

    private void handleDualClockChange() {
        TimeZone curTimeZone = TimeZone.getDefault();
        TimeZone customTimeZone = TimeZone.getTimeZone(getCustomZoneId());
        Logger.d(TAG, "customTimeZone:" + customTimeZone);
        String currentCityName = getCurrentCityName();
        String customCityName = getCustomCityName();
        // The widget hides when either the zone IDs or the city names match. For example, with
        // roam_timezone unset, both IDs are the default zone's ID. TextUtils.equals also counts
        // two null city names as equal, which hides the widget too.
        if (getCustomZoneId().equals(curTimeZone.getID()) || TextUtils.equals(currentCityName, customCityName)) {
            disappear();
        } else {
            mTimeZoneInfo.setCurrentTimeZone(curTimeZone);
            mTimeZoneInfo.setCurrentCityName(currentCityName);

            mTimeZoneInfo.setCustomTimeZone(customTimeZone);
            mTimeZoneInfo.setCustomCityName(customCityName);
            Logger.d(TAG, "TimeZoneChange, timeZoneInfo: " + mTimeZoneInfo);
            display();
        }
    }

    private void initCustomTimeRegister() {
        // The observer also fires for descendant URIs, and it is dispatched on mHandler.
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("roam_timezone"), true, new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // This value is read again only for logging, because handleDualClockChange reads
                // the setting itself.
                String customTimeZoneId = Settings.Global.getString(mContext.getContentResolver(), "roam_timezone");
                handleDualClockChange();
                Logger.i(TAG, "onChange customTimeZoneId: " + customTimeZoneId);

            }
        });
    }

    private void setCityTracking(DualClockWidget dualClockWidget) {
        Bundle bundle = new Bundle();
        // The city names come from the given widget's mTimeZoneInfo, so this must run after
        // handleDualClockChange has filled it.
        TimeZoneInfo timeZoneInfo = dualClockWidget.mTimeZoneInfo;
        bundle.putString("city1", timeZoneInfo.getCurrentCityName());
        bundle.putString("city2", timeZoneInfo.getCustomCityName());
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackEvent("Aitips_DaulClock_City", bundle);
    }

    private void setStartClockTracking(Bundle bundle) {
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackEventWithSize(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", bundle);
    }

    @Override
    public boolean shouldDisplay() {
        return mTimeZoneInfo != null && mTimeZoneInfo.shouldShow();
    }

    @Override
    public void disappear() {
        super.disappear();
        // This replaces the info so that a later shouldDisplay check sees only the default zone
        // and the current city, with no custom side.
        mTimeZoneInfo = new TimeZoneInfo(TimeZone.getDefault());
        mTimeZoneInfo.setCurrentCityName(getCurrentCityName());
    }

    @Override
    public void display() {
        super.display();
        setCityTracking(this);
    }

    @Override
    public boolean isEnable() {
        // The setting defaults to 1, so a missing setting counts as enabled. Any stored value
        // other than 1 is turned into 0, which disables the widget.
        int intDualClockState = 1;
        try {
            intDualClockState = Settings.Secure.getInt(mContext.getContentResolver(), DUAL_CLOCK_STATE);
            intDualClockState = intDualClockState == 1 ? 1 : 0;
        } catch (Settings.SettingNotFoundException e) {
            Logger.e(TAG, "get DUAL_CLOCK_STATE error");
        }

        // The widget is enabled only when all three conditions hold, and the stored preference
        // defaults to true when absent.
        return mIsEnable
                && WidgetMMKV.readBoolean("appwidget-key-local", true)
                && intDualClockState != 0;
    }

    @Override
    public void onOperationHandle(String operation, Bundle bundle) {
        if (TextUtils.equals(operation, "com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK")) {
            // The widget hides 500 ms after the click, while the click tracking event is sent
            // right away with the click's bundle.
            mHandler.postDelayed(this::disappear, 500L);
            setStartClockTracking(bundle);
        }
    }

    @Override
    public String getDotColor() {
        // When no color has been set, a fixed color is stored in mDotColor, so later calls return
        // the same value.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#F8F8FB";
        }
        return mDotColor;
    }
}
