/*
 * Reads a package name and its foreground flag from the JSON payload whenever CommonData formats
 * or unparcels the record.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppForegroundData extends CommonData {
    public boolean foreground;
    public String packageName;

    public static final Creator<AppForegroundData> CREATOR = new Creator<AppForegroundData>() {
        @Override
        public AppForegroundData createFromParcel(Parcel in) {
            return new AppForegroundData(in);
        }

        @Override
        public AppForegroundData[] newArray(int size) {
            return new AppForegroundData[size];
        }
    };

    public AppForegroundData() {
    }

    public AppForegroundData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            packageName = json.optString("packageName");
            // The payload key is isForeground. When it is absent, foreground becomes false and
            // packageName an empty string; malformed JSON leaves both fields unchanged.
            foreground = json.optBoolean("isForeground");
        } catch (JSONException e) {
            Log.e("AppForegroundData", "convert failed " + e.getMessage());
        }
    }
}
