/*
 * Reads a message body and a number from the JSON in getData() after the base class update, and
 * supplies the Parcelable creator. A missing key sets that field to an empty string. A payload
 * that is not a JSON object leaves both fields as they were, since the error is logged and
 * dropped.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsData extends CommonData {
    public String number;
    public String message;

    public SmsData(Parcel in) {
        super(in);
    }

    public SmsData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject content = new JSONObject(getData());
            message = content.optString("message");
            number = content.optString("number");

        } catch (JSONException e) {
            Log.e("SmsData", "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<SmsData> CREATOR = new Parcelable.Creator<SmsData>() {
        public SmsData createFromParcel(Parcel in) {
            return new SmsData(in);
        }

        @Override
        public SmsData[] newArray(int size) {
            return new SmsData[size];
        }
    };
}
