/*
 * Holds a module's id, its useVersion and its fanOutCapability string. onDataUpdate parses them
 * from JSON and toString shows them. CREATOR and the Parcel constructor rebuild the object from a
 * Parcel.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * 模块文件信息
 * JSON格式：{"mid": <int>, "useVersion": <int>, "fanOutCapability": <string>}
 */
public class ModuleFileInfoData extends CommonData {
    private static final String TAG = "ShortcutInfoData";

    public int moduleId;
    public int useVersion;
    public String fanOutCapability;

    public ModuleFileInfoData(Parcel in) {
        super(in);
    }

    public ModuleFileInfoData() {
    }

    @Override
    public void onDataUpdate() {
        // Does not call super.onDataUpdate() before parsing.
        try {
            JSONObject json = new JSONObject(getData());
            // The mid key is stored as moduleId. A missing int key reads as 0, and a missing
            // fanOutCapability reads as an empty string.
            this.moduleId = json.optInt("mid");
            this.useVersion = json.optInt("useVersion");
            this.fanOutCapability = json.optString("fanOutCapability");
        } catch (Throwable e) {
            // Any Throwable is caught and logged with its stack trace, so parsing errors do not
            // reach the caller. Fields set before a failure keep their new values.
            Log.e(TAG, "convert failed " + e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return "ModuleFileInfoData{ " +
                " mid='" + moduleId + '\'' +
                ", useVersion='" + useVersion + '\'' +
                ", fanOutCapability='" + fanOutCapability +
                '}';
    }

    public static final Parcelable.Creator<ModuleFileInfoData> CREATOR = new Parcelable.Creator<ModuleFileInfoData>() {
        @Override
        public ModuleFileInfoData createFromParcel(Parcel in) {
            return new ModuleFileInfoData(in);
        }

        @Override
        public ModuleFileInfoData[] newArray(int size) {
            return new ModuleFileInfoData[size];
        }
    };
}
