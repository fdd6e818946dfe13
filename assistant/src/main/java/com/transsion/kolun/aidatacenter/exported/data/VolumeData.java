/*
 * Reads four integer stream values from the JSON in getData(): type, current value, previous value
 * and type alias. It also supplies the Parcelable creator. A missing key sets that field to 0. Any
 * failure, including a payload that is not a JSON object, is logged with its stack trace and
 * leaves the fields as they were.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class VolumeData extends CommonData {
    public int streamType;
    public int streamValue;
    public int prevStreamValue;
    public int streamTypeAlias;

    public VolumeData(Parcel in) {
        super(in);
    }

    public VolumeData() {
    }

    @Override
    public void onDataUpdate() {
        try {
            JSONObject content = new JSONObject(getData());
            streamType = content.optInt("streamType");
            streamValue = content.optInt("streamValue");
            prevStreamValue = content.optInt("prevStreamValue");
            streamTypeAlias = content.optInt("streamTypeAlias");
        } catch (Throwable e) {
            Log.e("VolumeData", "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<VolumeData> CREATOR = new Parcelable.Creator<VolumeData>() {
        public VolumeData createFromParcel(Parcel in) {
            return new VolumeData(in);
        }

        @Override
        public VolumeData[] newArray(int size) {
            return new VolumeData[size];
        }
    };
}
