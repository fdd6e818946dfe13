/*
 * Holds a headset event parsed from JSON. onDataUpdate runs the base update, then reads state and
 * type from getData(). CREATOR sends unparcelling to the Parcel constructor, which leaves both
 * ints to onDataUpdate.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 耳机事件
 * JSON格式：{"state": <int>, "type": <int>}
 *
 * 后续解析 JSON 字段时参考：
 * - state：耳机连接状态
 * - type：耳机类型
 */
public class HeadsetEventData extends CommonData {
    private static final String TAG = "HeadsetEventData";

    public int state;
    public int type;

    public HeadsetEventData(Parcel in) {
        super(in);
    }

    public HeadsetEventData() {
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
            // Both keys go through optInt, so a missing key reads as 0 and a quoted number such as
            // "1" reads as 1.
            this.state = json.optInt("state");
            this.type = json.optInt("type");
        } catch (JSONException e) {
            // Malformed JSON leaves state and type at their previous values.
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<HeadsetEventData> CREATOR =
            new Parcelable.Creator<HeadsetEventData>() {
                @Override
                public HeadsetEventData createFromParcel(Parcel in) {
                    return new HeadsetEventData(in);
                }

                @Override
                public HeadsetEventData[] newArray(int size) {
                    return new HeadsetEventData[size];
                }
            };
}
