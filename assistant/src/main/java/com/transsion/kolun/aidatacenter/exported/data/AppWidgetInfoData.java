/*
 * Decodes a list of app widget suggestions from the JSON payload. onDataUpdate parses the
 * app_array value, fills one AppWidgetEntry per element through its setters, and collects the
 * entries in apps alongside a time and a category. The getters hand these values back to callers.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppWidgetInfoData extends CommonData {

    public static class AppWidgetEntry {
        public String packageName;
        public String tag;
        public int confidence;

        public void setConfidence(int confidence) {
            this.confidence = confidence;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public List<AppWidgetEntry> apps;
    public long time;
    public int category;

    public static final Creator<AppWidgetInfoData> CREATOR = new Creator<AppWidgetInfoData>() {
        @Override
        public AppWidgetInfoData createFromParcel(Parcel in) {
            return new AppWidgetInfoData(in);
        }

        @Override
        public AppWidgetInfoData[] newArray(int size) {
            return new AppWidgetInfoData[size];
        }
    };

    public AppWidgetInfoData() {
    }

    public AppWidgetInfoData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // Reset first, so apps is never null after an update even if parsing fails partway.
        apps = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(getData());
            // Parsed before time and category, so a missing or malformed app_array throws and
            // leaves those two fields unchanged.
            JSONArray array = new JSONArray(json.optString("app_array"));
            time = json.optLong("time");
            category = json.optInt("category");
            for (int i = 0; i < array.length(); i++) {
                AppWidgetEntry entry = new AppWidgetEntry();
                // Each element is re-read from its string form, so both object elements and
                // string-encoded objects work. Entry keys are snake_case, and a missing confidence
                // becomes 0.
                JSONObject data = new JSONObject(array.optString(i));
                entry.setPackageName(data.optString("package_name"));
                entry.setTag(data.optString("tag"));
                entry.setConfidence(data.optInt("confidence"));
                apps.add(entry);
            }
        } catch (Throwable e) {
            Log.e("AppWidgetInfoData", "convert failed " + e.getMessage());
        }
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show in this object.
     */
    public List<AppWidgetEntry> getApps() {
        return apps;
    }

    public long getCategory() {
        return category;
    }
}
