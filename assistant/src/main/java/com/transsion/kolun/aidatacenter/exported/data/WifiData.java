/*
 * Reads one integer state from the "wifiState" key of the JSON in getData(), and supplies the
 * Parcelable creator. A missing key gives 0. A payload that cannot be parsed is logged with its
 * stack trace and leaves the earlier value.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class WifiData extends CommonData {
    public int wifiState;

    public WifiData(Parcel in) {
        super(in);
    }

    public WifiData() {
    }

    @Override
    public void onDataUpdate() {
        try {
            JSONObject content = new JSONObject(getData());
            wifiState = content.optInt("wifiState");
        } catch (Throwable e) {
            Log.e("WifiData", "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<WifiData> CREATOR = new Parcelable.Creator<WifiData>() {
        public WifiData createFromParcel(Parcel in) {
            return new WifiData(in);
        }

        @Override
        public WifiData[] newArray(int size) {
            return new WifiData[size];
        }
    };
}
