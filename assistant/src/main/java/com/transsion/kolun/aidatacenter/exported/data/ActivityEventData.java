/*
 * Turns the JSON payload of a CommonData record into a package name, class name and resumed flag.
 * None of these fields is written to a Parcel; after unparceling, CommonData re-runs onDataUpdate
 * on the raw payload to rebuild them.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEventData extends CommonData {
    public boolean resumed;
    public String packageName;
    public String className;

    public static final Creator<ActivityEventData> CREATOR = new Creator<ActivityEventData>() {
        @Override
        public ActivityEventData createFromParcel(Parcel in) {
            return new ActivityEventData(in);
        }

        @Override
        public ActivityEventData[] newArray(int size) {
            return new ActivityEventData[size];
        }
    };

    public ActivityEventData() {
    }

    public ActivityEventData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            packageName = json.optString("packageName");
            className = json.optString("className");
            // The payload key is isResumed. A missing key leaves resumed false, and missing names
            // become empty strings.
            resumed = json.optBoolean("isResumed");
        } catch (JSONException e) {
            // Malformed JSON leaves all three fields at their earlier values.
            Log.e("ActivityEventData", "onDataUpdate error" + e.getMessage());
        }
    }
}
