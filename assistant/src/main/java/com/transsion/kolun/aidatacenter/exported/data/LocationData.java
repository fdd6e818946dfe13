package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位数据
 *
 * JSON格式：{"provider": <string>, "timestamp": <long>, "lat": <double>, "lon": <double>,
 * "horizontalAccuracy": <double>, "altitude": <double>, "speed": <float>, "bearing": <float>}
 */
public class LocationData extends CommonData {
    private static final String TAG = "LocationData";

    /** 定位提供方 */
    public String provider;
    /** 定位时间戳（毫秒） */
    public long timestamp;
    /** 纬度 */
    public double latitude;
    /** 经度 */
    public double longitude;
    /** 水平精度 */
    public double horizontalAccuracy;
    /** 海拔高度 */
    public double altitude;
    /** 速度 */
    public float speed;
    /** 方位角 */
    public float bearing;

    public LocationData(Parcel in) {
        super(in);
    }

    public LocationData() {
    }

    /**
     * 将毫秒时间戳格式化为可读字符串（yyyy-MM-dd HH:mm:ss）。
     */
    public final String formatTimestamp(long timeMillis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Output
        // uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(timeMillis));
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询字段。
     */
    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            this.provider = json.optString("provider");
            this.timestamp = json.optLong("timestamp");
            // Missing coordinate, accuracy or altitude keys read as NaN here, not 0. Only
            // timestamp defaults to 0.
            this.latitude = json.optDouble("lat");
            this.longitude = json.optDouble("lon");
            this.horizontalAccuracy = json.optDouble("horizontalAccuracy");
            this.altitude = json.optDouble("altitude");
            // Speed and bearing accept both a JSON number and a quoted number. A missing key
            // reads as NaN, like the fields above.
            this.speed = (float) json.optDouble("speed");
            this.bearing = (float) json.optDouble("bearing");
        } catch (JSONException e) {
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // A timestamp of 0 formats as the epoch in local time.
        return "provider " + provider + " timestamp " + formatTimestamp(timestamp)
                + " lat " + latitude + " lon " + longitude;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };
}
