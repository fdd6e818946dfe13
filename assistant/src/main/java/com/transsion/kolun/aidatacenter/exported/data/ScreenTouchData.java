/*
 * Holds one screen touch event: its type, two points as floats, the top package, a window mode and
 * four rect edges. onDataUpdate parses all of them from the JSON in getData(). CREATOR and the
 * Parcel constructor rebuild the object from a Parcel.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * 屏幕触控事件
 */
public class ScreenTouchData extends CommonData {
    private static final String TAG = "ScreenTouchData";

    /** 屏幕触控事件类型 */
    public String touchEventType = "";

    public float topX;

    public float topY;

    public float bottomX;

    public float bottomY;


    /**
     * 触控时的顶层 package
     */
    public String topPackage;

    public int windowMode;

    public int rectTop;

    public int rectLeft;
    public int rectBottom;
    public int rectRight;

    public ScreenTouchData(Parcel in) { super(in); }

    public ScreenTouchData() {
    }

    /**
     * 当数据到达时调用，解析 JSON 字符串到可查询的字段。
     */
    @Override
    public void onDataUpdate() {
        // JSON 解析实现
        try {
            // Does not call super.onDataUpdate() before parsing.
            JSONObject json = new JSONObject(getData());
            this.touchEventType = json.optString("touchEventType");
            // Each coordinate goes through optString and then Float.parseFloat, so both 12.5 and
            // "12.5" give 12.5f. A missing key gives an empty string, which throws
            // NumberFormatException.
            this.topX = Float.parseFloat(json.optString("topX"));
            this.topY = Float.parseFloat(json.optString("topY"));
            this.bottomX = Float.parseFloat(json.optString("bottomX"));
            this.bottomY = Float.parseFloat(json.optString("bottomY"));
            this.topPackage = json.optString("topPackage");
            this.windowMode = json.optInt("windowMode");
            this.rectTop = json.optInt("rectTop");
            this.rectLeft = json.optInt("rectLeft");
            this.rectBottom = json.optInt("rectBottom");
            this.rectRight = json.optInt("rectRight");
        } catch (Throwable e) {
            // Fields parsed before the failure keep their new values, and the later ones keep
            // their old values. For example, a missing topY leaves touchEventType and topX updated
            // but topPackage, windowMode and the rect edges unchanged.
            Log.e(TAG, "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<ScreenTouchData> CREATOR = new Parcelable.Creator<ScreenTouchData>() {
        @Override
        public ScreenTouchData createFromParcel(Parcel in) {
            return new ScreenTouchData(in);
        }

        @Override
        public ScreenTouchData[] newArray(int size) {
            return new ScreenTouchData[size];
        }
    };
}
