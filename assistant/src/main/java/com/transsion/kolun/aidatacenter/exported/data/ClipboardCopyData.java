/*
 * Reads a clipboard copy event (type, content and copy time) from the JSON payload, and reports
 * the clip type through getType.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONObject;

public class ClipboardCopyData extends CommonData {
    public String clipType;
    public String content;
    public long copyTime;

    public static final Creator<ClipboardCopyData> CREATOR = new Creator<ClipboardCopyData>() {
        @Override
        public ClipboardCopyData createFromParcel(Parcel in) {
            return new ClipboardCopyData(in);
        }

        @Override
        public ClipboardCopyData[] newArray(int size) {
            return new ClipboardCopyData[size];
        }
    };

    public ClipboardCopyData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            // Payload keys use an m prefix (mType, mContent, mCopyTime). Absent keys give empty
            // strings and a copy time of 0.
            clipType = json.optString("mType");
            content = json.optString("mContent");
            copyTime = json.optLong("mCopyTime", 0L);
        }  catch (Throwable e) {
                Log.e("ClipboardCopyData", "convert failed " + e.getMessage(), e);
        }
    }

    public ClipboardCopyData(Parcel in) {
        super(in);
    }

    /**
     * Overrides CommonData.getType, so a caller holding this object as a CommonData gets the clip
     * type, not the envelope type. writeToParcel still sends the envelope type.
     */
    @Override
    public String getType() {
        return clipType;
    }

    @Override
    public String toString() {
        return "ClipboardCopyData{" +
                "mType='" + clipType + '\'' +
                ", mContent='" + content + '\'' +
                ", mCopyTime=" + copyTime +
                '}';
    }


}
