/*
 * Decides when to refresh weather and fetches it for the device's latest location. On each tick
 * refreshOnTimeTick asks isWakeUpTime, which resets the once-a-day refreshPending flag on a new
 * calendar day and matches either the sleep-derived wakeUpTime or a default morning window. A
 * match posts refreshWeather to the handler. refreshWeather calls fetchWeatherInfo, which reads
 * the location, queries the weather service and keeps the first parsed record, then passes it to
 * the listener only when its type is in weatherTypes. handleSleepEvent sets wakeUpTime, which all
 * later tick checks read.
 */
package com.transsion.kolun.assistant.smartwidget.widget.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.WeatherInfo;
import unnamed.TrackerManager;
import unnamed.WeatherInfoParser;
import unnamed.WeatherCmsService;
import unnamed.AppSettingsTrackEvent;
import unnamed.AlarmTimeUtil;
import unnamed.ServiceLocator;
import unnamed.AlgorithmInterface;

public class WeatherWidgetPresenter {
    public final Handler handler;
    public final OnWeatherInfoChangeListener listener;//主页监听天气变化回调
    public WeatherInfo currentWeatherInfo;//当前的天气信息

    public final List<Integer> weatherTypes;//天气的类型  6,7,8,12,13,14,20,24
    public long wakeUpTime = 0;//下次的唤醒时间
    public boolean refreshPending = false; // true 当天已发起过天气刷新
    /**
     * Updated on every tick. It lets the first tick of a new day clear refreshPending.
     */
    public long lastCheckTime = 0;
    /**
     * May be null when the service locator has no such service; getCurrentLocation then returns
     * null.
     */
    public final AlgorithmInterface mAlgorithmInterface;

    public WeatherWidgetPresenter(Context context, Handler mHandler, OnWeatherInfoChangeListener listener) {
        this.handler = mHandler;
        this.listener = listener;
        // Weather type codes that are reported to the listener; a record of any other type is
        // fetched and kept but not delivered.
        weatherTypes = Arrays.stream(new int[]{6, 7, 8, 12, 13, 14, 20, 24}).boxed().collect(Collectors.toList());
        mAlgorithmInterface = ServiceLocator.getInstance().getService(AlgorithmInterface.class);
        Logger.d("WeatherWidgetPresenter", "WeatherWidgetPresenter mAlgorithmInterface: " + mAlgorithmInterface);
    }

    private void refreshWeather() {
        // Assigning the result also clears currentWeatherInfo when no location is available, since
        // fetchWeatherInfo then returns null.
        currentWeatherInfo = fetchWeatherInfo();
        if (currentWeatherInfo != null) {
            int weatherType = currentWeatherInfo.getWeatherType();
            if (weatherTypes.contains(weatherType) && listener != null) {
                listener.onWeatherInfoUpdate(currentWeatherInfo);
            }
        }
        // The usage event is tracked on every refresh, whether or not weather was delivered.
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackEvent( "Aitips_DAU");
    }

    @Nullable
    public final Pair<Double, Double> getCurrentLocation() {
        JSONObject latestLocation = mAlgorithmInterface != null ? mAlgorithmInterface.getLatestLocation() : null;
        if (latestLocation != null) {
            // Missing lat or lon keys read as 0, which fetchWeatherInfo treats as no location.
            return Pair.create(latestLocation.optDouble("lat", 0), latestLocation.optDouble("lon", 0));
        }
        return null;
    }


    public final long computeWakeUpTime(long wakeUpTime) {
        // Example: for an offset of 7 h (25,200,000 ms) this gives 07:00 on the following local
        // day; the result is also stored in the wakeUpTime field.
        long nextDayStart = getNextDayStart(System.currentTimeMillis());
        return this.wakeUpTime = nextDayStart + wakeUpTime;
    }

    public static long getNextDayStart(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Adding a day before zeroing the time fields yields the midnight that starts tomorrow in
        // the default time zone, with Calendar handling month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public final WeatherInfo fetchWeatherInfo() {
        Pair<Double, Double> currentLocation = getCurrentLocation();
        if (currentLocation == null) return null;
        double currentLatitude = currentLocation.first;
        double currentLongitude = currentLocation.second;
        Logger.d("WeatherWidgetPresenter", "getWeatherInfo currentLatitude: " + currentLatitude + " , currentLongitude: " + currentLongitude);
        // Exactly 0,0 is treated as no fix rather than as a real position.
        if (currentLatitude == 0 && currentLongitude == 0) {
            Logger.i("WeatherWidgetPresenter", "getWeatherInfo, not get location info");
            return null;
        }
        Logger.i("WeatherWidgetPresenter", "getWeatherInfo, currentLatitude: " + currentLatitude + ", currentLongitude: " + currentLongitude);
        WeatherCmsService cmsData = ServiceLocator.getInstance().getService(WeatherCmsService.class);
        if (cmsData != null) {
            // The service takes longitude before latitude.
            String weatherJsonArray = cmsData.queryWeather(currentLongitude, currentLatitude, 1);
            Logger.i("WeatherWidgetPresenter", "weatherJsonArray " + weatherJsonArray);
            List<WeatherInfo> weatherInfos = WeatherInfoParser.parse(weatherJsonArray);
            // When parsing yields null or an empty list, or when the service is null, the previous
            // currentWeatherInfo is returned, so an older record can be delivered again.
            if (weatherInfos != null && weatherInfos.size() > 0) {
                currentWeatherInfo = weatherInfos.get(0);
            }
        } else {
            Logger.d("WeatherWidgetPresenter", "cmsData null");
        }
        return currentWeatherInfo;
    }

    // 根据睡眠事件更新唤醒时间
    public void handleSleepEvent(EventBus.Event event) {
        if (event instanceof SleepEvent) {
            SleepEvent eventSer = (SleepEvent) event;
            Logger.d("WeatherWidgetPresenter", "onSleepScheduleChangedInDay, sleepTime : "
                    + eventSer.userSleepMillis
                    + ", wakeTime : " + eventSer.userWakeUpMillis);
            if (eventSer.userWakeUpMillis > 0) {
                // Values above one day (86,400,000 ms) are taken as absolute timestamps; smaller
                // values are an offset from midnight placed on the next day. A value of 0 or less
                // leaves wakeUpTime unchanged.
                if (eventSer.userWakeUpMillis > 24 * 60 * 60 * 1000) {
                    wakeUpTime = eventSer.userWakeUpMillis;
                } else {
                    wakeUpTime = computeWakeUpTime(eventSer.userWakeUpMillis);
                }
            }

            Logger.d("WeatherWidgetPresenter", "onSleepScheduleChangedInDay, mWakeUpTime : " + wakeUpTime);
        }
    }

    public final boolean isWakeUpTime() {
        long currentTime = System.currentTimeMillis();
        // On days without a wake-up time the window is the 5 to 7 hour range. refreshPending is
        // cleared only on the first check of a new calendar day, a wake-up day too.
        if (!AlarmTimeUtil.isSameDay(currentTime, lastCheckTime)) {
            refreshPending = false;
        }
        lastCheckTime = currentTime;
        // When wakeUpTime falls on another day, or is still 0 because no sleep event has arrived,
        // the default hour window applies.
        if (!AlarmTimeUtil.isSameDay(currentTime, wakeUpTime)) {
            return AlarmTimeUtil.isInHourRange(5, 7);
        } else {
            // 当天有唤醒时间时，在唤醒时间前后 30 秒内视为命中
            boolean flag = Math.abs(currentTime - wakeUpTime) < 30000L;
            Logger.d("WeatherWidgetPresenter", "currentTime: " + currentTime + " mWakeUpTime: " + wakeUpTime + " flag: " + flag);
            return flag;
        }
    }

    public void refreshOnTimeTick() {
        // isWakeUpTime is evaluated first, so its new-day reset of refreshPending takes effect
        // before the flag is tested.
        if (isWakeUpTime() && !refreshPending) {
            // Set before posting, so later ticks of the day skip while the refresh is queued.
            refreshPending = true;
            // refreshWeather then runs later on the handler's thread, not inside this tick call.
            handler.post(this::refreshWeather);
        }
    }

    /**
     * Implemented by WeatherWidget, which stores the delivered record and displays itself.
     */
    public interface OnWeatherInfoChangeListener {
        void onWeatherInfoUpdate(WeatherInfo weatherInfo);
    }

}
