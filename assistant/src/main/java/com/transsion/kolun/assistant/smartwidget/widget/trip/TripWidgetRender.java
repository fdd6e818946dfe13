/*
 * Builds the 2x2 trip card from a TripWidget's weather data: the two icons, temperatures and city
 * names, plus the distance in whole kilometres, without any warning tip. The card's click wiring
 * matches the 4x2 render. It pairs a launcher intent for the weather app with the trip click
 * action carrying the size type.
 */
package com.transsion.kolun.assistant.smartwidget.widget.trip;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TodayWeather;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

public class TripWidgetRender extends BaseWidgetRender<TripWidget> {

    private static final String TAG = "TripWidgetRender";
    /**
     * Package whose launcher activity opens when the card is tapped.
     */
    private static final String PACKAGE_WEATHER = "com.rlk.weathers";

    private final Context mContext;

    public TripWidgetRender(Context context) {
        mContext = context;
    }

    @Override
    public RemoteViews render(TripWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
        // Both weather objects and their icons must already be set by TripWidget.updateData,
        // because updateResource dereferences them directly.
        final SuperRemoteViews darkRemoteView = createTripRemoteViews();
        updateResource(
                darkRemoteView,
                widget.mLastCityWeatherData,
                widget.mCurrentCityWeatherData,
                widget.mDistance);

        final Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_TRIP_ITEM_CLICK");
        // The size type rides along with the click action, which TripWidget handles by hiding
        // itself and sending tracking.
        intent.putExtra("SIZE_TYPE", option.widgetSize);
        setSuperClickPendingIntent(
                darkRemoteView,
                R.id.widget_rect,
                BaseWidgetRender.getLauncherActivityPendingIntent(mContext, PACKAGE_WEATHER),
                BaseWidgetRender.getOperationPendingIntent(mContext, intent, option.widgetSize));
        return darkRemoteView.build();
    }

    private SuperRemoteViews createTripRemoteViews() {
        // The layout here is the 2x2 one, and the view ids below belong to it.
        return BaseWidgetRender.createSuperRemoteView(
                mContext.getPackageName(), R.layout.layout_widget_trip_2x2);
    }

    private void updateResource(RemoteViews remoteViews,
                                TodayWeather originWeather,
                                TodayWeather destinationWeather,
                                double distance) {
        String originTemperature = mContext.getString(
                R.string.tv_temperature_place, originWeather.getTemperature());
        String destinationTemperature = mContext.getString(
                R.string.tv_temperature_place, destinationWeather.getTemperature());
        remoteViews.setImageViewBitmap(R.id.iv_origin_place, originWeather.getIconRes());
        remoteViews.setImageViewBitmap(R.id.iv_destination_place, destinationWeather.getIconRes());
        remoteViews.setTextViewText(R.id.origin_place_temperature, originTemperature);
        remoteViews.setTextViewText(R.id.destination_place_temperature, destinationTemperature);
        // Truncating division: 15300 is shown as 15KM, and values under 1000 show 0KM.
        remoteViews.setTextViewText(R.id.tv_place_distance_2x2, (int) (distance / 1000) + "KM");
        remoteViews.setTextViewText(R.id.tv_origin_2x2, originWeather.getCityName());
        remoteViews.setTextViewText(R.id.tv_destination_2x2, destinationWeather.getCityName());
    }
}
