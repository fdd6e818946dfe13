/*
 * Holds whether the screen is on. onDataUpdate runs the base update, then reads isScreenOn from
 * the JSON in getData() into screenOn. CREATOR sends unparcelling to the Parcel constructor.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏幕状态
 * JSON格式：{"isScreenOn": <bool>}
 *
 * 后续解析 JSON 字段时参考：
 * - isScreenOn：屏幕是否点亮
 */
public class ScreenStateData extends CommonData {
    private static final String TAG = "ScreenStateData";

    public boolean screenOn;

    public ScreenStateData(Parcel in) {
        super(in);
    }

    public ScreenStateData() {
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询的字段。
     */
    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // JSON 解析实现
        try {
            // optBoolean gives false when the key is missing and accepts the strings "true" and
            // "false". Malformed JSON skips the assignment, and screenOn keeps its previous value.
            this.screenOn = new JSONObject(getData()).optBoolean("isScreenOn");
        } catch (JSONException e) {
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<ScreenStateData> CREATOR =
            new Parcelable.Creator<ScreenStateData>() {
                @Override
                public ScreenStateData createFromParcel(Parcel in) {
                    return new ScreenStateData(in);
                }

                @Override
                public ScreenStateData[] newArray(int size) {
                    return new ScreenStateData[size];
                }
            };
}
