/*
 * Shows a weather widget only while the presenter has delivered a weather record whose type is in
 * its accepted set. The constructor builds the presenter with this widget as its listener.
 * Base-class time ticks and events are forwarded to the presenter, which calls back
 * onWeatherInfoUpdate to store the record and call display(). A click operation clears the record
 * and calls disappear(), so shouldDisplay stays false until the next delivery, and the widget also
 * auto-disappears after a fixed interval.
 */
package com.transsion.kolun.assistant.smartwidget.widget.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;
import unnamed.WeatherInfo;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;

public class WeatherWidget extends BaseWidget implements WeatherWidgetPresenter.OnWeatherInfoChangeListener {
    public static final String TAG = "WeatherWidget";
    private static final String[] SUPPORT_PACKAGES = new String[]{"com.rlk.weathers"};

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the auto-disappear delay passed to setAutoDisappear in the
     * constructor.
     */
    private static final long DISAPPEAR_INTERVAL_TIME = 30 * 60 * 1000L;

    private final WeatherWidgetRender mWeatherRender;
    private final WeatherWidgetPresenter mPresenter;

    private WeatherInfo mWeatherInfo;

    public WeatherWidget(Context context, Handler mainHandler) {
        super(context, 5, WidgetPriority.PRIORITY_WIDGET_WEATHER);
        this.mWeatherRender = new WeatherWidgetRender(context);
        // The presenter keeps this widget as its listener and posts refreshes on mainHandler, so
        // onWeatherInfoUpdate runs on that handler's thread.
        this.mPresenter = new WeatherWidgetPresenter(context, mainHandler, this);

        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
    }

    @Override
    public boolean isEnable() {
        // Needs both the base enable flag and the stored "appwidget-key-rain" switch; a missing
        // switch reads as true, so the widget is on by default.
        return mIsEnable
                && WidgetMMKV.readBoolean("appwidget-key-rain", true);
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGES;
    }

    @Override
    public String getDotColor() {
        // Falls back to a fixed color when no dot color is set, and caches it in mDotColor so
        // later calls return the same value.
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#5E7BA1";
        }
        return mDotColor;
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Every SleepEvent answers true here, whatever the base class would answer; all other
        // events keep the base rule.
        if (event instanceof SleepEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public boolean shouldDisplay() {
        // Null until the first accepted delivery and null again after a click, so visibility
        // depends entirely on the presenter.
        return mWeatherInfo != null;
    }

    @Override
    public IWidgetRender<WeatherWidget> widgetRender(int type) {
        // One render object serves every requested type; only size type 0 is declared as
        // supported.
        return mWeatherRender;
    }

    @Override
    public int[] supportSizeTypes() {
        return new int[]{0};
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        // The presenter ignores every event except SleepEvent, from which it takes the next
        // wake-up time.
        mPresenter.handleSleepEvent(event);
    }

    @Override
    public void onTimeTickChange() {
        super.onTimeTickChange();
        // Each tick can post at most one weather refresh per calendar day, as decided by the
        // presenter.
        mPresenter.refreshOnTimeTick();
    }

    @Override
    public void onOperationHandle(String action, Bundle data) {
        super.onOperationHandle(action, data);
        // action must be non-null because equals is called on it. Clearing the record before
        // disappear() keeps shouldDisplay false until the presenter delivers a new one.
        if (action.equals("com.transsion.kolun.assistant.smartwidget.ACTION_WEATHER_CLICK")) {
            mWeatherInfo = null;
            disappear();
            setRainWeatherTracking(data);
        }
    }
    private void setRainWeatherTracking(Bundle data) {
        // Reports the click as a whole-widget click, with the widget's name, its type and the
        // operation's extras.
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackWidgetClick(
                WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", data);
    }

    @Override
    public void onWeatherInfoUpdate(WeatherInfo weatherInfo) {
        // weatherInfo is dereferenced here; the presenter only calls this with a non-null record.
        Logger.d(TAG, "onWeatherInfoUpdate, " + weatherInfo.toString());
        this.mWeatherInfo = weatherInfo;
        display();
    }

    /**
     * Returns null whenever shouldDisplay is false.
     */
    public WeatherInfo getWeatherInfo() {
        return mWeatherInfo;
    }
}
