/*
 * Parses a stay record from upper-case keys in the JSON from getData(), after the base class
 * update. The record has start and end times, stay and place ids, coordinates, an algorithm
 * version and a trigger time. formatTime turns millisecond times into readable text, and toString
 * uses it.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StayData extends CommonData {
    public long startTime;
    public long endTime;
    public long stayId;
    public long placeId;
    /**
     * NaN when "LAT" is missing, because optDouble has no default here; lon behaves the same way.
     * A value of 0 would be a real coordinate.
     */
    public double lat;
    public double lon;
    public int algorithmVersion;
    public long triggerTime;

    public StayData(Parcel in) {
        super(in);
    }

    public StayData() {
    }

    /**
     * Format time to yyyy-MM-dd HH:mm:ss
     *
     * @param time time
     * @return format data
     */
    public final String formatTime(long time) {
        // Builds a new formatter on each call, using the device's default locale and time zone.
        // For example, time 0 in a UTC zone prints 1970-01-01 00:00:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            // If the payload is not a JSON object, all eight fields keep their earlier values.
            // Missing keys give 0 for the longs and the int.
            JSONObject content = new JSONObject(getData());
            startTime = content.optLong("START_TIME");
            endTime = content.optLong("END_TIME");
            stayId = content.optLong("STAY_ID");
            placeId = content.optLong("PLACE_ID");
            lat = content.optDouble("LAT");
            lon = content.optDouble("LON");
            algorithmVersion = content.optInt("ALGORITHM_VERSION");
            triggerTime = content.optLong("TRIGGER_TIME");
        } catch (JSONException e) {
            Log.e("StayData", "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<StayData> CREATOR = new Parcelable.Creator<StayData>() {
        public StayData createFromParcel(Parcel in) {
            return new StayData(in);
        }

        @Override
        public StayData[] newArray(int size) {
            return new StayData[size];
        }
    };

    @Override
    public String toString() {
        // Start and end are shown as formatted dates, while the trigger time stays in raw
        // milliseconds.
        return "StayData{" +
                "mStartTime=" + formatTime(startTime) +
                ", mEndTime=" + formatTime(endTime) +
                ", mStayId=" + stayId +
                ", mPlaceId=" + placeId +
                ", mLat=" + lat +
                ", mLon=" + lon +
                ", mAlgorithmVersion=" + algorithmVersion +
                ", mTriggerTime=" + triggerTime +
                '}';
    }
}
