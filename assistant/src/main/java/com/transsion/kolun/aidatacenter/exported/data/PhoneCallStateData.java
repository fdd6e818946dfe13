/*
 * Holds the call state as one int. onDataUpdate runs the base update, then reads mState from
 * getData() into state. CREATOR sends unparcelling to the Parcel constructor.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话呼叫状态
 * JSON格式：{"mState": <int>}
 *
 * 后续解析 JSON 字段时参考：
 * - mState：通话状态
 */
public class PhoneCallStateData extends CommonData {
    private static final String TAG = "PhoneCallStateData";

    public int state;

    public PhoneCallStateData(Parcel in) {
        super(in);
    }

    public PhoneCallStateData() {
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询的字段。
     */
    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // JSON 解析实现
        try {
            // optInt gives 0 for a missing key and accepts a quoted number. On malformed JSON the
            // assignment is skipped and state keeps its previous value.
            this.state = new JSONObject(getData()).optInt("mState");
        } catch (JSONException e) {
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<PhoneCallStateData> CREATOR =
            new Parcelable.Creator<PhoneCallStateData>() {
                @Override
                public PhoneCallStateData createFromParcel(Parcel in) {
                    return new PhoneCallStateData(in);
                }

                @Override
                public PhoneCallStateData[] newArray(int size) {
                    return new PhoneCallStateData[size];
                }
            };
}
