/*
 * Parses one shortcut launch record from the JSON in getData() into an id, a package, the last
 * intent target and a click time. It also provides the Parcelable creator and a readable toString.
 * Fields are assigned in key order, so a failure part way leaves the earlier ones updated.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * Description: shortcut start info
 */
public class ShortcutStartData extends CommonData {
    public String shortcutId;
    public String packageName;
    public String lastIntentPkg;
    public String lastIntentClz;
    public long clickShortcutTimeMillis;

    public ShortcutStartData(Parcel in) {
        super(in);
    }

    public ShortcutStartData() {
    }

    @Override
    public void onDataUpdate() {
        try {
            JSONObject content = new JSONObject(getData());
            shortcutId = content.optString("shortcutId");
            packageName = content.optString("packageName");
            lastIntentPkg = content.optString("lastIntentPkg");
            lastIntentClz = content.optString("lastIntentClz");
            // The time is read as text and then parsed, so a JSON number 1700 and a string "1700"
            // both give 1700. A missing key gives "", and the NumberFormatException is caught
            // below; the click time is unchanged, but the four strings are already set.
            clickShortcutTimeMillis = Long.parseLong(content.optString("clickShortcutTimeMillis"));

        } catch (Throwable e) {
            Log.e("ShortcutInfoData", "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<ShortcutStartData> CREATOR = new Parcelable.Creator<ShortcutStartData>() {
        public ShortcutStartData createFromParcel(Parcel in) {
            return new ShortcutStartData(in);
        }

        @Override
        public ShortcutStartData[] newArray(int size) {
            return new ShortcutStartData[size];
        }
    };


    /**
     * Meant for logging; the click time is printed as raw milliseconds.
     */
    @Override
    public String toString() {
        return "ShortcutStartData{" +
                "shortcutId='" + shortcutId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", lastIntentPkg='" + lastIntentPkg + '\'' +
                ", lastIntentClz='" + lastIntentClz + '\'' +
                ", clickShortcutTimeMillis=" + clickShortcutTimeMillis +
                '}';
    }
}
