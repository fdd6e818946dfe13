/*
 * Holds one day's weather data as plain fields: city name, current, minimum and maximum
 * temperature, weather name, a WeatherIndex, a list of HourWeather entries, an icon URL and an
 * icon Bitmap. Instances are built from JSON through the two create factories. The Bundle factory
 * reads the JSON text stored under "extraInfo" and passes it to the same JsonUtil call as the
 * String factory. WeatherIndex and HourWeather are non-static inner classes, so each instance is
 * tied to an enclosing TodayWeather. The Bitmap is only reached through its getter and setter and
 * never appears in toString.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.JsonUtil;

public class TodayWeather {
    /**
     * Bundle key read by create(Bundle); if the Bundle has no such entry, getString returns null
     * and that null is what reaches the parser.
     */
    private static final String KEY_EXTRAINFO = "extraInfo";
    public static final String TAG = "TodayWeather";

    private String cityName;
    private int temperature;
    private int minTemperature;
    private int maxTemperature;
    private String weatherName;
    private WeatherIndex weatherIndex;
    private ArrayList<HourWeather> hours;
    private String iconUrl;
    private Bitmap iconRes;

    public String getCityName() {
        return cityName;
    }

    public ArrayList<HourWeather> getHours() {
        return hours;
    }

    public Bitmap getIconRes() {
        return iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public int getTemperature() {
        return temperature;
    }

    public WeatherIndex getWeatherIndex() {
        return weatherIndex;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public void setCityName(String newCityName) {
        cityName = newCityName;
    }

    public void setHours(ArrayList<HourWeather> newHours) {
        hours = newHours;
    }

    public void setIconRes(Bitmap newIconRes) {
        iconRes = newIconRes;
    }

    public void setIconUrl(String newIconUrl) {
        iconUrl = newIconUrl;
    }

    public void setMaxTemperature(int newMaxTemperature) {
        maxTemperature = newMaxTemperature;
    }

    public void setMinTemperature(int newMinTemperature) {
        minTemperature = newMinTemperature;
    }

    public void setTemperature(int newTemperature) {
        temperature = newTemperature;
    }

    public void setWeatherIndex(WeatherIndex newWeatherIndex) {
        weatherIndex = newWeatherIndex;
    }

    public void setWeatherName(String newWeatherName) {
        weatherName = newWeatherName;
    }

    /**
     * The result and any failure behaviour come entirely from JsonUtil.parseObject with
     * TodayWeather as the target type, and create(Bundle) ends in the same call.
     */
    public static TodayWeather create(String json) {
        return JsonUtil.parseObject(json, TodayWeather.class);
    }

    /**
     * The bundle itself must not be null, since getString is called on it directly.
     */
    public static TodayWeather create(Bundle bundle) {
        return JsonUtil.parseObject(bundle.getString(KEY_EXTRAINFO), TodayWeather.class);
    }

    /**
     * Being an inner class, a WeatherIndex can only be constructed against an existing
     * TodayWeather instance.
     */
    public class WeatherIndex {
        private String airLevelNumber;
        private String ultraIndex;

        public String getAirLevelNumber() {
            // Null or empty values read back as "-1": an unset field gives "-1", while "3" comes
            // back unchanged; toString still prints the raw field, so null shows there as null.
            return TextUtils.isEmpty(airLevelNumber) ? "-1" : airLevelNumber;
        }

        public String getUltraIndex() {
            return TextUtils.isEmpty(ultraIndex) ? "-1" : ultraIndex;
        }

        public void setAirLevelNumber(String newAirLevelNumber) {
            airLevelNumber = newAirLevelNumber;
        }

        public void setUltraIndex(String newUltraIndex) {
            ultraIndex = newUltraIndex;
        }

        public String toString() {
            return "WeatherIndex{airLevelNumber='" + airLevelNumber + '\'' + ", ultraIndex='" + ultraIndex + '\'' + '}';
        }
    }

    /**
     * One element of the hours list, with its own icon URL, temperature and time text.
     */
    public class HourWeather {
        private String iconUrl;
        private int temperature;
        private String time;

        public String getIconUrl() {
            return iconUrl;
        }

        public int getTemperature() {
            return temperature;
        }

        public String getTime() {
            return time;
        }

        public void setIconUrl(String newIconUrl) {
            iconUrl = newIconUrl;
        }

        public void setTemperature(int newTemperature) {
            temperature = newTemperature;
        }

        public void setTime(String newTime) {
            time = newTime;
        }

        public String toString() {
            return "HourWeather{time='" + time + '\'' + ", temperature=" + temperature + ", iconUrl='" + iconUrl + '\'' + '}';
        }
    }

    /**
     * The nested index and hour entries print through their own toString, and iconRes is left out.
     */
    public String toString() {
        return "TodayWeather{cityName='" + cityName + '\'' + ", temperature=" + temperature + ", weatherName='" + weatherName + '\'' + ", minTemperature=" + minTemperature + ", maxTemperature=" + maxTemperature + ", iconUrl=" + iconUrl + ", weatherIndex=" + weatherIndex + ", hours=" + hours + '}';
    }
}
