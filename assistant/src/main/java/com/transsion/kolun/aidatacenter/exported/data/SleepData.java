/*
 * Holds sleep and wake-up times and algorithm details read from the JSON in getData(), after the
 * base class update runs. Plain getters return the two times. Only a JSONException from parsing is
 * caught here.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepData extends CommonData {
    public long userSleepMillis;
    public long userWakeUpMillis;
    public String algType;
    public long algoTime;
    public int algoVersion;


    public SleepData(Parcel in) {
        super(in);
    }

    public SleepData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject content = new JSONObject(getData());
            userSleepMillis = content.optLong("userSleepMillis");
            userWakeUpMillis = content.optLong("userWakeUpMillis");
            // A missing "algType" yields "def" rather than an empty string, while missing numeric
            // keys give 0.
            algType = content.optString("algType", "def");
            algoTime = content.optLong("algoTime");
            algoVersion = content.optInt("algoVersion");
        } catch (JSONException e) {
            // A malformed payload leaves every field at its earlier value, because the root object
            // fails before any assignment.
            Log.e("SleepData", "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<SleepData> CREATOR = new Parcelable.Creator<SleepData>() {
        public SleepData createFromParcel(Parcel in) {
            return new SleepData(in);
        }

        @Override
        public SleepData[] newArray(int size) {
            return new SleepData[size];
        }
    };

    /**
     * 用户休息时间，毫秒
     */
    public long getUserSleepMillis() {
        return userSleepMillis;
    }

    /**
     * 用户醒来时间，毫秒
     */
    public long getUserWakeUpMillis() {
        return userWakeUpMillis;
    }
}
