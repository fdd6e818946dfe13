/*
 * Holds the latest today-weather data and picks which of two renderers draws it. updateData builds
 * a TodayWeather from the incoming Bundle and stores it in the public mWeatherData field, which
 * both renderers read during render. It then sets the auto-disappear time from the Bundle's
 * "expireTime" and asks to be shown at the top. A click on the widget arrives as the item-click
 * operation, and the widget then disappears.
 */
package com.transsion.kolun.assistant.smartwidget.widget.todayWeather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.bean.TodayWeather;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.ICommonDataWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;

public class TodayWeatherWidget extends BaseWidget implements ICommonDataWidget {
    private static final String TAG = "TodayWeatherWidget";
    /**
     * Used for every size other than 4x2. Both renderers are built once in the constructor and
     * reused on each widgetRender call.
     */
    private final BaseWidgetRender mRender;
    private final BaseWidgetRender mRender2;
    public TodayWeather mWeatherData;

    public TodayWeatherWidget(Context context, Handler workHandler) {
        super(context, 18, 190000L);
        mRender = new TodayWeatherWidgetRender(context);
        mRender2 = new TodayWeatherWidget4x2Render(context);
    }

    @Override
    public boolean isEnable() {
        // Enabled only when the base flag is set and the stored "appwidget-key-weather" preference
        // is true. The preference defaults to true when it has never been written.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-weather", true);
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int widgetSize) {
        if (widgetSize == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            return mRender2;
        } else {
            return mRender;
        }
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
    public void onOperationHandle(String action, Bundle info) {
        // TextUtils.equals accepts a null action and simply returns false, so unknown or null
        // actions are ignored.
        if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_TODAY_WEATHER_ITEM_CLICK")) {
            disappear();
        }
    }

    @Override
    public void updateData(Bundle data) {
        mWeatherData = TodayWeather.create(data);
        // Bundle.getLong returns 0 when "expireTime" is absent, and that 0 is passed to
        // setAutoDisappear unchanged.
        long timeStamp = data.getLong("expireTime");
        Logger.i(TAG, "updateData: " + mWeatherData.toString());
        // The data is stored before displayTop so that the render it triggers reads the new
        // mWeatherData.
        setAutoDisappear(timeStamp);
        displayTop();
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

}
