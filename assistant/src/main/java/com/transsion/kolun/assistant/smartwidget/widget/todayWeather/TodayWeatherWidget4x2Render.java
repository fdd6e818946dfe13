/*
 * Builds the 4x2 today-weather view from TodayWeatherWidget.mWeatherData. It shows the city, the
 * current temperature, the condition name, the min/max range, a fixed place icon, and up to six
 * hourly slots of time plus temperature. render inflates a fresh SuperRemoteViews on every call
 * and fills it. It then makes widget_rect clickable with two intents: a launch of PACKAGE_WEATHER,
 * and an operation intent carrying the item-click action and the widget size, which
 * TodayWeatherWidget handles by disappearing.
 */
package com.transsion.kolun.assistant.smartwidget.widget.todayWeather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TodayWeather;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.Logger;

public class TodayWeatherWidget4x2Render extends BaseWidgetRender<TodayWeatherWidget> {
    /**
     * Parses the hourly time strings: a date, a literal 'T', a 24-hour time and a numeric zone
     * offset such as +0000.
     */
    private final SimpleDateFormat originFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    /**
     * Keeps only the hour. For example, a parsed 14:35 prints as "14:00" here and as "02 PM"
     * through the 12-hour format in an English locale.
     */
    private final SimpleDateFormat timeOf24Format = new SimpleDateFormat("HH:00",
            Locale.getDefault());
    private final SimpleDateFormat timeOf12Format = new SimpleDateFormat("hh a",
            Locale.getDefault());
    private static final String TAG = "TodayWeatherWidget4x2Render";
    private static final String PACKAGE_WEATHER = "com.rlk.weathers";
    private final Context mContext;

    public TodayWeatherWidget4x2Render(Context context) {
        mContext = context;
    }

    private SuperRemoteViews createWeather4x2RemoteViews() {
        return BaseWidgetRender.createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_today_weather_4x2);
    }

    /**
     * Converts one hourly timestamp into display text. On a parse failure it logs and returns an
     * empty string, so that slot shows no time. Otherwise it uses the 12-hour or the 24-hour
     * pattern, depending on CommonUtil.isTimeFormat12 for this context.
     */
    private String getTime(String time) {
        Date date;
        try {
            date = originFormat.parse(time);
        } catch (ParseException e) {
            Logger.p(TAG, "time parse fail");
            date = null;
        }
        if (date == null) {
            return "";
        }
        return CommonUtil.isTimeFormat12(mContext) ? timeOf12Format.format(date) : timeOf24Format.format(date);
    }

    @SuppressLint("StringFormatMatches")
    private void updateResource(SuperRemoteViews remoteViews, TodayWeather weatherInfo) {
        int titleId = R.string.widget_weather_difference_temperature;
        remoteViews.setTextViewText(R.id.tv_today_city, weatherInfo.getCityName());
        // Appends a degree sign to the number, for example 23 becomes "23°".
        remoteViews.setTextViewText(R.id.tv_now_temperature, weatherInfo.getTemperature() + "°");
        remoteViews.setTextViewText(R.id.tv_today_weather, weatherInfo.getWeatherName());
        remoteViews.setTextViewText(R.id.difference_temperature, mContext.getResources().getString(titleId, weatherInfo.getMinTemperature(), weatherInfo.getMaxTemperature()));
        remoteViews.setImageViewResource(R.id.iv_today_weather, R.mipmap.ic_origin_place);
        updateWeather(remoteViews, weatherInfo);
    }

    private void updateWeather(SuperRemoteViews remoteViews, TodayWeather weatherInfo) {
        // With no data or no hour list, the six hourly slots keep whatever the layout defines.
        if (weatherInfo == null || weatherInfo.getHours() == null) {
            return;
        }
        ArrayList<TodayWeather.HourWeather> hours = weatherInfo.getHours();
        // Each block fills slot i+1 only when index i exists. A list of three hours therefore
        // fills slots 1 to 3 and leaves 4 to 6 untouched, and any entries after the sixth are
        // ignored.
        if (hours.size() > 0) {
            String time = getTime(hours.get(0).getTime());
            remoteViews.setTextViewText(R.id.weatherTime1, time);
            int temperature1 = hours.get(0).getTemperature();
            remoteViews.setTextViewText(R.id.weatherTemperature1, temperature1 + "°");
        }

        if (hours.size() > 1) {
            String time = getTime(hours.get(1).getTime());
            remoteViews.setTextViewText(R.id.weatherTime2, time);
            int temperature1 = hours.get(1).getTemperature();
            remoteViews.setTextViewText(R.id.weatherTemperature2, temperature1 + "°");
        }

        if (hours.size() > 2) {
            String time = getTime(hours.get(2).getTime());
            remoteViews.setTextViewText(R.id.weatherTime3, time);
            int temperature1 = hours.get(2).getTemperature();
            remoteViews.setTextViewText(R.id.weatherTemperature3, temperature1 + "°");
        }

        if (hours.size() > 3) {
            String time = getTime(hours.get(3).getTime());
            remoteViews.setTextViewText(R.id.weatherTime4, time);
            int temperature1 = hours.get(3).getTemperature();
            remoteViews.setTextViewText(R.id.weatherTemperature4, temperature1 + "°");
        }

        if (hours.size() > 4) {
            String time = getTime(hours.get(4).getTime());
            remoteViews.setTextViewText(R.id.weatherTime5, time);
            int temperature1 = hours.get(4).getTemperature();
            remoteViews.setTextViewText(R.id.weatherTemperature5, temperature1 + "°");
        }

        if (hours.size() > 5) {
            String time = getTime(hours.get(5).getTime());
            remoteViews.setTextViewText(R.id.weatherTime6, time);
            int temperature1 = hours.get(5).getTemperature();
            remoteViews.setTextViewText(R.id.weatherTemperature6, temperature1 + "°");
        }
    }

    @Override
    public RemoteViews render(TodayWeatherWidget widget, IWidgetRender.RenderConfig renderConfig,
            IWidgetRender.WidgetOption option) {
        // A new view is built on every render, so no state from an earlier render carries over.
        SuperRemoteViews remoteView = createWeather4x2RemoteViews();
        updateResource(remoteView, widget.mWeatherData);
        // SIZE_TYPE and the size passed to getOperationPendingIntent let the operation handler
        // tell which widget size was tapped.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_TODAY_WEATHER_ITEM_CLICK");
        intent.putExtra("SIZE_TYPE", option.widgetSize);
        setSuperClickPendingIntent(remoteView, R.id.widget_rect,
                getLauncherActivityPendingIntent(mContext, PACKAGE_WEATHER),
                getOperationPendingIntent(mContext, intent, option.widgetSize));
        return remoteView.build();
    }
}
