/*
 * Decodes a window of app usage events from the JSON payload: the requested start and end, a
 * result time, an end flag, and a list of per-app entries built by AppEventItem.parse.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppEventData extends CommonData {
    public static class AppEventItem {
        public String packageName;
        public long startTime;
        public long duration;

        /**
         * Missing keys give an empty package name and a zero start time and duration.
         */
        public static AppEventItem parse(JSONObject json) {
            AppEventItem item = new AppEventItem();
            item.packageName = json.optString("packageName");
            item.startTime = json.optLong("startTime");
            item.duration = json.optLong("duration");
            return item;
        }
    }

    public List<AppEventItem> events;
    public long requestStart;
    public long requestEnd;
    public long resultEventTime;
    public boolean end = true;

    public static final Creator<AppEventData> CREATOR = new Creator<AppEventData>() {
        @Override
        public AppEventData createFromParcel(Parcel in) {
            return new AppEventData(in);
        }

        @Override
        public AppEventData[] newArray(int size) {
            return new AppEventData[size];
        }
    };

    public AppEventData() {
    }

    public AppEventData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // Replaced before parsing, so callers always see a fresh list, which is empty if the
        // payload is bad.
        events = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(getData());
            // The list is parsed first. If appEventList is missing or malformed this throws, and
            // the request times, result time and end flag are left unchanged.
            JSONArray array = new JSONArray(json.optString("appEventList"));
            requestStart = json.optLong("requestSt");
            requestEnd = json.optLong("requestEt");
            resultEventTime = json.optLong("resultEventTime");
            // A missing end key yields false, overriding the field's true initializer.
            end = json.optBoolean("end");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = new JSONObject(array.optString(i));
                events.add(AppEventItem.parse(object));
            }
        } catch (Throwable e) {
            Log.e("AppEventData", "convert failed " + e.getMessage());
        }
    }
}
