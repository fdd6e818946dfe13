/*
 * Holds a data-connection state that arrives as a JSON string. onDataUpdate runs the base update,
 * then parses getData() into the public state and networkType fields that callers read. CREATOR
 * sends unparcelling to the Parcel constructor.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telephony数据网络连接状态数据
 * JSON格式：{"mState": <int>, "mNetworkType": <int>}
 *
 * 后续解析 JSON 字段时参考：
 * - mState：连接状态
 * - mNetworkType：网络类型
 */
public class DataConnectionData extends CommonData {
    private static final String TAG = "DataConnectionData";

    public int state;
    public int networkType;

    /**
     * This constructor reads no field of its own from the parcel; state and networkType are set by
     * onDataUpdate.
     */
    public DataConnectionData(Parcel in) {
        super(in);
    }

    public DataConnectionData() {
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询的字段。
     */
    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // JSON 解析实现
        try {
            JSONObject json = new JSONObject(getData());
            // optInt gives 0 for a missing key and also accepts a quoted number, so {"mState":"2"}
            // gives 2.
            this.state = json.optInt("mState");
            this.networkType = json.optInt("mNetworkType");
        } catch (JSONException e) {
            // On malformed JSON both fields keep their previous values, because they are assigned
            // only after the JSON parses.
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<DataConnectionData> CREATOR =
            new Parcelable.Creator<DataConnectionData>() {
                @Override
                public DataConnectionData createFromParcel(Parcel in) {
                    return new DataConnectionData(in);
                }

                @Override
                public DataConnectionData[] newArray(int size) {
                    return new DataConnectionData[size];
                }
            };
}
