/*
 * Holds the mobile-data switch flag. onDataUpdate runs the base update, then parses getData() as
 * JSON and stores dataSwitchEnable in switchEnabled. The Parcel constructor and CREATOR rebuild
 * the object from a Parcel.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telephony数据开关
 * JSON格式：{"dataSwitchEnable": <bool>}
 *
 * 后续解析 JSON 字段时参考：
 * - dataSwitchEnable：移动数据开关是否开启
 */
public class DataSwitchData extends CommonData {
    private static final String TAG = "DataSwitchData";

    public boolean switchEnabled;

    public DataSwitchData(Parcel in) {
        super(in);
    }

    public DataSwitchData() {
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询的字段。
     */
    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // JSON 解析实现
        try {
            // optBoolean gives false when the key is missing and also accepts the strings "true"
            // and "false". If the JSON itself is malformed, the exception skips this assignment
            // and the old value stays.
            this.switchEnabled = new JSONObject(getData()).optBoolean("dataSwitchEnable");
        } catch (JSONException e) {
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<DataSwitchData> CREATOR =
            new Parcelable.Creator<DataSwitchData>() {
                @Override
                public DataSwitchData createFromParcel(Parcel in) {
                    return new DataSwitchData(in);
                }

                @Override
                public DataSwitchData[] newArray(int size) {
                    return new DataSwitchData[size];
                }
            };
}
