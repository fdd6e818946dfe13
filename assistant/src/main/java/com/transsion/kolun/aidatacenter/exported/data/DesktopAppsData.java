/*
 * Turns a desktop app list into packageList. The payload is a JSON object whose pkgList value is
 * itself a JSON array written as a string. For that reason onDataUpdate parses twice: first the
 * outer object, then that inner string.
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

/**
 * 桌面应用列表
 * JSON格式：{"pkgList": <string>}
 *
 * 后续解析 JSON 字段时参考：
 * - pkgList：包名列表（字符串形式的 JSON 数组）
 */
public class DesktopAppsData extends CommonData {
    private static final String TAG = "DesktopAppsData";

    public List<String> packageList;

    public DesktopAppsData(Parcel in) {
        super(in);
    }

    public DesktopAppsData() {
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询的字段。
     */
    @Override
    public void onDataUpdate() {
        // packageList is replaced with an empty list right after the base update. Because of this,
        // any parse failure below leaves it empty rather than holding the previous update's
        // packages.
        super.onDataUpdate();
        // JSON 解析实现
        this.packageList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(getData());
            // A missing pkgList gives an empty string, which JSONArray rejects with a
            // JSONException. Example: pkgList holding the text ["a","b"] yields the list [a, b].
            JSONArray array = new JSONArray(json.optString("pkgList"));
            for (int i = 0; i < array.length(); i++) {
                packageList.add(array.optString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<DesktopAppsData> CREATOR =
            new Parcelable.Creator<DesktopAppsData>() {
                @Override
                public DesktopAppsData createFromParcel(Parcel in) {
                    return new DesktopAppsData(in);
                }

                @Override
                public DesktopAppsData[] newArray(int size) {
                    return new DesktopAppsData[size];
                }
            };
}
