/*
 * Holds package names and state ints for audio, camera and microphone, plus a camera id.
 * onDataUpdate runs the base update and copies seven JSON keys from getData() into the public
 * fields. The Parcel constructor and CREATOR let the object be passed in a Parcel.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * 媒体事件
 * JSON格式：{"audioPkg": <string>, "cameraPkg": <string>, "micPkg": <string>, "cameraId": <string>,
 * "audioState": <int>, "cameraState": <int>, "micState": <int>}
 */
public class MediaEventData extends CommonData {
    private static final String TAG = "MediaEventData";

    /** micPkg */
    public String micPackage;
    /** audioPkg */
    public String audioPackage;
    public String cameraId;
    public String cameraPackage;

    /** mic状态 */
    public int micState;

    /** 音频状态 */
    public int audioState;

    public int cameraState;

    public MediaEventData(Parcel in) {
        super(in);
    }

    public MediaEventData() {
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
            // A missing string key reads as an empty string rather than null, and a missing state
            // key reads as 0.
            this.audioPackage = json.optString("audioPkg");
            this.cameraPackage = json.optString("cameraPkg");
            this.micPackage = json.optString("micPkg");
            this.cameraId = json.optString("cameraId");
            this.audioState = json.optInt("audioState");
            this.cameraState = json.optInt("cameraState");
            this.micState = json.optInt("micState");
        } catch (Throwable e) {
            // The catch takes any Throwable, not just JSONException, so a parsing failure is
            // logged with its stack trace instead of reaching the caller. Fields assigned before a
            // failure keep their new values.
            Log.e(TAG, "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<MediaEventData> CREATOR = new Parcelable.Creator<MediaEventData>() {
        @Override
        public MediaEventData createFromParcel(Parcel in) {
            return new MediaEventData(in);
        }

        @Override
        public MediaEventData[] newArray(int size) {
            return new MediaEventData[size];
        }
    };
}
