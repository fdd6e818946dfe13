/*
 * Reads four required values from the JSON payload with strict getters, so every key must be
 * present and numeric.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AlgPoiActivityData extends CommonData {
    public int poiType;
    public int currentStatus;
    public int switchStatus;
    public long timestamp;

    public static final Creator<AlgPoiActivityData> CREATOR = new Creator<AlgPoiActivityData>() {
        @Override
        public AlgPoiActivityData createFromParcel(Parcel in) {
            return new AlgPoiActivityData(in);
        }

        @Override
        public AlgPoiActivityData[] newArray(int size) {
            return new AlgPoiActivityData[size];
        }
    };

    public AlgPoiActivityData() {
    }

    public AlgPoiActivityData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            // getInt throws on a missing or non-numeric key, which stops the sequence at that
            // point. For example, without switch_status, poiType and currentStatus update but
            // switchStatus and timestamp keep their earlier values.
            poiType = json.getInt("poi_type");
            currentStatus = json.getInt("current_status");
            switchStatus = json.getInt("switch_status");
            timestamp = json.getLong("timestamp");
        } catch (JSONException e) {
            Log.e("AlgPoiActivityData", "convert failed " + e.getMessage());
        }
    }
}
