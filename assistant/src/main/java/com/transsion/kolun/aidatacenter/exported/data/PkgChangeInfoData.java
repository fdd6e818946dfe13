/*
 * Holds one package change event. onDataUpdate runs the base update, then copies pkgName,
 * changeType and enable from the JSON in getData(). CREATOR and the Parcel constructor let it be
 * passed in a Parcel.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 列表变化通知
 * JSON格式：{"pkgName": "...", "changeType": <int>, "enable": <bool>}
 *
 * 后续解析 JSON 字段时参考：
 * - pkgName：变化的应用包名
 * - changeType：变化类型
 * - enable：该包是否启用
 */
public class PkgChangeInfoData extends CommonData {
    private static final String TAG = "PkgChangeInfoData";

    public String pkgName;
    public int changeType;
    public boolean enable;

    public PkgChangeInfoData(Parcel in) {
        super(in);
    }

    public PkgChangeInfoData() {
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
            // A missing pkgName reads as an empty string, not null. A missing changeType reads as
            // 0 and a missing enable as false.
            this.pkgName = json.optString("pkgName");
            this.changeType = json.optInt("changeType");
            this.enable = json.optBoolean("enable");
        } catch (JSONException e) {
            // Malformed JSON leaves all three fields at their previous values, since the parse
            // comes before every assignment.
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<PkgChangeInfoData> CREATOR =
            new Parcelable.Creator<PkgChangeInfoData>() {
                @Override
                public PkgChangeInfoData createFromParcel(Parcel in) {
                    return new PkgChangeInfoData(in);
                }

                @Override
                public PkgChangeInfoData[] newArray(int size) {
                    return new PkgChangeInfoData[size];
                }
            };
}
