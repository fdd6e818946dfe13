/*
 * Collects package name strings from the "pkgList" array inside the JSON from getData(), after the
 * base class update, and supplies the Parcelable creator.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsScreenAppData extends CommonData {
    public List<String> pkgList = new ArrayList<>();

    public TipsScreenAppData(Parcel in) {
        super(in);
    }

    public TipsScreenAppData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // A fresh list is made before parsing, so a failed parse leaves an empty list rather than
        // the previous one. A list handed out earlier is not touched by later updates.
        pkgList = new ArrayList<>();
        try {
            JSONObject content = new JSONObject(getData());
            // The array is held as a string. A missing key gives "" and a JSONException, so the
            // list stays empty.
            JSONArray jsonArray = new JSONArray(content.optString("pkgList"));
            for (int i = 0; i < jsonArray.length(); i++) {
                pkgList.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            Log.e("TipsScreenAppData", "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<TipsScreenAppData> CREATOR = new Parcelable.Creator<TipsScreenAppData>() {
        public TipsScreenAppData createFromParcel(Parcel in) {
            return new TipsScreenAppData(in);
        }

        @Override
        public TipsScreenAppData[] newArray(int size) {
            return new TipsScreenAppData[size];
        }
    };
}
