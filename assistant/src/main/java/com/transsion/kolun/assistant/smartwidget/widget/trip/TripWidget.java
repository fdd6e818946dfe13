/*
 * Trip weather widget that compares the weather of a previous city with that of the current city.
 * updateData parses a JSON extra into two TodayWeather values and a distance, and picks a warning
 * string. When the city names differ, it posts a task to the handler that downloads both weather
 * icons with Glide, arms auto-disappear and brings the widget to the top. Renders read the public
 * fields directly and pick a 4x2 or 2x2 layout by size type. A click on the trip item hides the
 * widget after half a second and sends a tracking event.
 */
package com.transsion.kolun.assistant.smartwidget.widget.trip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TodayWeather;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.ICommonDataWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettingsTrackEvent;
import com.bumptech.glide.Glide;
import unnamed.Logger;
import unnamed.TrackerManager;

public class TripWidget extends BaseWidget implements ICommonDataWidget {
    private static final String TAG = "TripWidget";

    /**
     * Raw distance from the JSON, which the renders divide by 1000 and truncate, so 15300 is shown
     * as 15KM.
     */
    public double mDistance;
    public TodayWeather mCurrentCityWeatherData;
    public TodayWeather mLastCityWeatherData;

    /**
     * String resource id of the chosen warning, or -1 when none applies, and only the 4x2 render
     * shows it.
     */
    public int mWarnLableRes;

    private static final String KEY_EXTRAINFO = "extraInfo";

    private final Context mContext;
    private Handler mHandler;

    private final BaseWidgetRender mRender;
    private final BaseWidgetRender mRender2;

    public TripWidget(Context context, Handler handler) {
        super(context, 20, WidgetPriority.PRIORITY_WIDGET_TRIP);
        mContext = context;
        mHandler = handler;
        mRender = new TripWidgetRender(context);
        mRender2 = new TripWidget4x2Render(context);
        refreshLocation();
    }

    @Override
    public boolean isEnable() {
        // The widget is enabled unless the stored flag is false, and it defaults to true when
        // nothing is stored.
        return WidgetMMKV.readBoolean("appwidget-key-trip", true);
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

    @Override
    public void onOperationHandle(String action, Bundle bundle) {
        if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_TRIP_ITEM_CLICK")) {
            // Tracking is sent at once, while the widget disappears 500 ms after the click.
            mHandler.postDelayed(this::disappear, 500L);
            setStartWeatherTracking(bundle);
        }
    }

    @Override
    public void updateData(Bundle bundle) {
        String extraInfo = bundle.getString(KEY_EXTRAINFO);
        long expireTime = bundle.getLong("expireTime");
        // A malformed string or a missing key aborts the update, and nothing is displayed.
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            String lastCityWeather = jsonObject.getString("lastCityWeather");
            String currentCityWeather = jsonObject.getString("currentCityWeather");
            mDistance = jsonObject.getDouble("distance");
            mLastCityWeatherData = TodayWeather.create(lastCityWeather);
            mCurrentCityWeatherData = TodayWeather.create(currentCityWeather);
            // This runs after both weather objects are assigned, because getWarnLableRes reads
            // them.
            mWarnLableRes = getWarnLableRes();
        } catch (JSONException e) {
            Logger.warning(TAG, "parse json fail");
            return;
        }
        // 仅在城市名称不同时，判定是在，用于出现UI显示
        if (mCurrentCityWeatherData.getCityName().equals(mLastCityWeatherData.getCityName()))
            return;
        // The icon loads block on Future.get, so they run inside the posted task. displayTop runs
        // only after both icons have loaded, and a failed load skips the display.
        mHandler.post(() -> {
            try {
                loadIconResource();
                // Bundle.getLong returns 0 when expireTime is absent.
                setAutoDisappear(expireTime);
                Logger.info(TAG, "updateData: lastCityWeather: " + mLastCityWeatherData.toString() + " currentCityWeather: " + mCurrentCityWeatherData.toString());
                displayTop();
            } catch (ExecutionException | InterruptedException e) {
                Logger.warning(TAG, "loadIconResource of weather error, " + e.getMessage());
            }
        });
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int sizeType) {
        // Size type 1 selects the 4x2 render. Every other value uses the 2x2 render.
        return sizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2 ? mRender2 : mRender;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    private void refreshLocation() {
    }

    /**
     * Go to find based on the temperature in different places to give reminders
     * Go to find based on the weather index in different places to give reminders
     *
     * @return reminders reason
     */
    private int getWarnLableRes() {
        // Returning -1 matches the render's check for "no tip".
        if (mLastCityWeatherData == null || mCurrentCityWeatherData == null)
            return -1;
        // Weather warning tips 1: Temperature warning, two place temperature difference exceeds 10 degrees
        int lastCityTemperature = mLastCityWeatherData.getTemperature();
        int currentCityTemperature = mCurrentCityWeatherData.getTemperature();
        // Example: 28 and 15 differ by 13, so the temperature warning wins and the later checks
        // are skipped. A gap of exactly 10 does not trigger it.
        if (Math.abs(lastCityTemperature - currentCityTemperature) > 10) {
            return R.string.tv_trip_weather_warn;
        }
        // Weather warning tips 2: Air quality warning
        String currentCityAirIndex;
        String currentCityUvIndex;
        if (mCurrentCityWeatherData.getWeatherIndex() != null) {
            currentCityAirIndex = mCurrentCityWeatherData.getWeatherIndex().getAirLevelNumber();
            int currentCityAirLevelNumber = -1;
            try {
                // An unparsable air level stays -1, which falls outside every band, so the method
                // moves on to the UV check.
                currentCityAirLevelNumber = Integer.parseInt(currentCityAirIndex);
            } catch (NumberFormatException e) {
                Logger.warning(TAG, "parseInt currentCityAirIndex error, " + e.getMessage());
            }
            // The air bands are 151-200, 201-300 and 301-500. For example, 180 gives warning 01,
            // while 120 or 520 gives no air warning and falls through to UV.
            if ((currentCityAirLevelNumber >= 151) && (currentCityAirLevelNumber <= 200)) {
                return R.string.tv_trip_weather_air_warn_01;
            } else if ((currentCityAirLevelNumber >= 201) && (currentCityAirLevelNumber <= 300)) {
                return R.string.tv_trip_weather_air_warn_02;
            } else if ((currentCityAirLevelNumber >= 301) && (currentCityAirLevelNumber <= 500)) {
                return R.string.tv_trip_weather_air_warn_03;
            }
            // Weather warning tips 3: UV warning
            currentCityUvIndex = mCurrentCityWeatherData.getWeatherIndex().getUltraIndex();
            int currentCityUvLevelNumber = -1;
            try {
                currentCityUvLevelNumber = Integer.parseInt(currentCityUvIndex);
            } catch (NumberFormatException e) {
                Logger.warning(TAG, "parseInt currentCityUvIndex error, " + e.getMessage());
            }
            // The UV bands are 0-2, 3-4, 5-6, 7-10 and above 10, which together cover every value
            // of 0 or more, so any non-negative parsable UV index yields a tip. For example, 8
            // selects uv_01.
            if ((currentCityUvLevelNumber >= 0) && (currentCityUvLevelNumber <= 2)) {
                return R.string.tv_trip_weather_air_uv_03;
            } else if ((currentCityUvLevelNumber >= 3) && (currentCityUvLevelNumber <= 4)) {
                return R.string.tv_trip_weather_air_uv_04;
            } else if ((currentCityUvLevelNumber >= 5) && (currentCityUvLevelNumber <= 6)) {
                return R.string.tv_trip_weather_air_uv_05;
            } else if ((currentCityUvLevelNumber >= 7) && (currentCityUvLevelNumber <= 10)) {
                return R.string.tv_trip_weather_air_uv_01;
            } else if (currentCityUvLevelNumber > 10) {
                return R.string.tv_trip_weather_air_uv_02;
            }
        }
        // This is reached when the weather index is null or the UV value is negative or
        // unparsable.
        return -1;
    }

    private void loadIconResource() throws ExecutionException, InterruptedException {
        // Both requests are submitted before either get, so the two downloads can overlap, and
        // each is decoded at 48x48.
        Future originIconFutureTarget =
                Glide.with(mContext)
                        .asBitmap()
                        .load(mLastCityWeatherData.getIconUrl())
                        .submit(48, 48);
        Future destinationIconFutureTarget =
                Glide.with(mContext)
                        .asBitmap()
                        .load(mCurrentCityWeatherData.getIconUrl())
                        .submit(48, 48);
        // get blocks the calling thread until the bitmap is ready, or throws ExecutionException if
        // the load fails.
        Bitmap originWeatherIcon = (Bitmap) originIconFutureTarget.get();
        Bitmap destinationWeatherIcon = (Bitmap) destinationIconFutureTarget.get();

        mLastCityWeatherData.setIconRes(originWeatherIcon);
        mCurrentCityWeatherData.setIconRes(destinationWeatherIcon);
    }

    private void setStartWeatherTracking(Bundle bundle) {
        // The click bundle is forwarded unchanged, together with the widget name, type and the
        // fixed "whole" label.
        TrackerManager
                .getInstance()
                .event(AppSettingsTrackEvent.class)
                .send(WidgetTypes.getWidgetName(mWidgetType),
                        mWidgetType,
                        "whole",
                        bundle);
    }
}
