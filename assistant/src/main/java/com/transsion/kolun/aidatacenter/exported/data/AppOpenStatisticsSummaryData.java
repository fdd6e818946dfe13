/*
 * Reads a summary record of app opens from the JSON payload: a type, a sequence number, a
 * timestamp, and the per-package counts kept as raw text.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenStatisticsSummaryData extends CommonData {

    public int type;
    public int seq;
    public long timestamp;
    public String pkgNameCounts;

    public static final Creator<AppOpenStatisticsSummaryData> CREATOR = new Creator<AppOpenStatisticsSummaryData>() {
        @Override
        public AppOpenStatisticsSummaryData createFromParcel(Parcel in) {
            return new AppOpenStatisticsSummaryData(in);
        }

        @Override
        public AppOpenStatisticsSummaryData[] newArray(int size) {
            return new AppOpenStatisticsSummaryData[size];
        }
    };

    public AppOpenStatisticsSummaryData() {
    }

    public AppOpenStatisticsSummaryData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            type = json.optInt("type");
            seq = json.optInt("seq");
            timestamp = json.optLong("timestamp");
            // Kept as a string rather than parsed. If pkgNameCountJson holds a JSON object,
            // optString returns that object's JSON text; an absent key gives an empty string.
            pkgNameCounts = json.optString("pkgNameCountJson");
        } catch (JSONException e) {
            Log.e("AppOpenDayStatisticsData", "convert failed " + e.getMessage());
        }
    }
}
