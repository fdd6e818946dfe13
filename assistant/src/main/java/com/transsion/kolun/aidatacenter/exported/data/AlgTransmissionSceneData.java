/*
 * Extracts reason, source, size and state from the record's JSON payload, rebuilt whenever
 * CommonData formats or unparcels the record.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AlgTransmissionSceneData extends CommonData {
    public String reason;
    public String from;
    public long size;
    public int state;

    public static final Creator<AlgTransmissionSceneData> CREATOR = new Creator<AlgTransmissionSceneData>() {
        @Override
        public AlgTransmissionSceneData createFromParcel(Parcel in) {
            return new AlgTransmissionSceneData(in);
        }

        @Override
        public AlgTransmissionSceneData[] newArray(int size) {
            return new AlgTransmissionSceneData[size];
        }
    };

    public AlgTransmissionSceneData() {
    }

    public AlgTransmissionSceneData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            // The opt getters never throw: absent keys give empty strings for reason and from, and
            // 0 for size and state. Only malformed JSON reaches the catch, which leaves all four
            // fields unchanged.
            reason = json.optString("reason");
            from = json.optString("from");
            size = json.optLong("size");
            state = json.optInt("state");
        } catch (JSONException e) {
            Log.e("AlgTransmissionSceneData", "onDataUpdate error" + e.getMessage());
        }
    }
}
