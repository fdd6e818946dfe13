/*
 * Holds a POI type string, its coordinates, a score and an attrs string. onDataUpdate parses them
 * from the JSON in getData(). CREATOR and the Parcel constructor rebuild the object from a Parcel.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * POI数据
 * JSON格式：{"poiType": <string>, "lat": <double>, "lon": <double>, "score": <double>, "attrs": <string>}
 */
public class PoiData extends CommonData {
    private static final String TAG = "PoiData";

    public String poiType;

    public double latitude;

    public double longitude;

    /**
     * POI 可信度评分
     */
    public double score;
    public String attrs;

    public PoiData(Parcel in) {
        super(in);
    }

    public PoiData() {
    }

    @Override
    public void onDataUpdate() {
        // JSON 解析实现
        try {
            // Does not call super.onDataUpdate() before parsing. A failure of any kind is logged
            // with its stack trace and leaves the earlier values in place.
            JSONObject json = new JSONObject(getData());
            this.poiType = json.optString("poiType");
            // optDouble yields NaN, not 0, when lat, lon or score is missing, so check with
            // Double.isNaN before using them.
            this.latitude = json.optDouble("lat");
            this.longitude = json.optDouble("lon");
            this.score = json.optDouble("score");
            this.attrs = json.optString("attrs");
        } catch (Throwable e) {
            Log.e(TAG, "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<PoiData> CREATOR =
            new Parcelable.Creator<PoiData>() {
                @Override
                public PoiData createFromParcel(Parcel in) {
                    return new PoiData(in);
                }

                @Override
                public PoiData[] newArray(int size) {
                    return new PoiData[size];
                }
            };
}
