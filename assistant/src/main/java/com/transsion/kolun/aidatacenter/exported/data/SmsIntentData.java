/*
 * Reads a model name, a flag, an intent, a timestamp and a code from the JSON in getData() after
 * the base class update, and supplies the Parcelable creator. Missing string keys become empty
 * strings, and a missing "flag" becomes false.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsIntentData extends CommonData {
    public String model;
    public boolean flag;
    public String intent;
    /**
     * Kept as the text optString returns, with no conversion to a number.
     */
    public String timestamp;
    public String code;

    public SmsIntentData(Parcel in) {
        super(in);
    }

    public SmsIntentData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject content = new JSONObject(getData());
            model = content.optString("model");
            flag = content.optBoolean("flag");
            intent = content.optString("intent");
            timestamp = content.optString("timestamp");
            code = content.optString("code");

        } catch (JSONException e) {
            // Only JSON parse errors are caught, and they leave all five fields at their previous
            // values.
            Log.e("SmsIntentData", "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<SmsIntentData> CREATOR = new Parcelable.Creator<SmsIntentData>() {
        public SmsIntentData createFromParcel(Parcel in) {
            return new SmsIntentData(in);
        }

        @Override
        public SmsIntentData[] newArray(int size) {
            return new SmsIntentData[size];
        }
    };
}
