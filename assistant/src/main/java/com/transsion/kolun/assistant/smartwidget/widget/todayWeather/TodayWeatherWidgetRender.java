/*
 * Builds the smaller today-weather view, using the 2x2 layout for every size that is not 4x2. It
 * shows the same header text as the 4x2 renderer: city, current temperature with a degree sign,
 * condition name and min/max range. It has no icon and no hourly forecast. Each render inflates a
 * new layout and fills it from TodayWeatherWidget.mWeatherData. It then wires widget_rect to both
 * a launch of PACKAGE_WEATHER and an item-click operation tagged with the widget size.
 */
package com.transsion.kolun.assistant.smartwidget.widget.todayWeather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TodayWeather;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

public class TodayWeatherWidgetRender extends BaseWidgetRender<TodayWeatherWidget> {
    private static final String TAG = "TodayWeatherWidgetRender";
    private static final String PACKAGE_WEATHER = "com.rlk.weathers";
    private final Context mContext;

    public TodayWeatherWidgetRender(Context context) {
        mContext = context;
    }

    private SuperRemoteViews createWeather2x2RemoteViews() {
        return BaseWidgetRender.createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_today_weather_2x2);
    }

    @SuppressLint("StringFormatMatches")
    private void updateResource(SuperRemoteViews remoteViews, TodayWeather weatherInfo) {
        int titleId = R.string.widget_weather_difference_temperature;
        remoteViews.setTextViewText(R.id.tv_today_city, weatherInfo.getCityName());
        remoteViews.setTextViewText(R.id.tv_now_temperature, weatherInfo.getTemperature() + "°");
        remoteViews.setTextViewText(R.id.tv_today_weather, weatherInfo.getWeatherName());
        remoteViews.setTextViewText(R.id.difference_temperature, mContext.getResources().getString(titleId, weatherInfo.getMinTemperature(), weatherInfo.getMaxTemperature()));
    }

    @Override
    public RemoteViews render(TodayWeatherWidget widget, IWidgetRender.RenderConfig renderConfig,
            IWidgetRender.WidgetOption option) {
        // A fresh view is inflated for each call, so every field is set again from the current
        // data.
        SuperRemoteViews remoteView = createWeather2x2RemoteViews();
        updateResource(remoteView, widget.mWeatherData);
        // The same action string TodayWeatherWidget checks in onOperationHandle; the size extra
        // records which widget was tapped.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_TODAY_WEATHER_ITEM_CLICK");
        intent.putExtra("SIZE_TYPE", option.widgetSize);
        setSuperClickPendingIntent(remoteView, R.id.widget_rect,
                getLauncherActivityPendingIntent(mContext, PACKAGE_WEATHER),
                getOperationPendingIntent(mContext, intent, option.widgetSize));
        return remoteView.build();
    }
}
