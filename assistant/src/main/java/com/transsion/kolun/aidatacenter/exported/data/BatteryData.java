/*
 * Reads a battery event from the JSON payload: event type, current and previous level, charging
 * flag and charge type. Each becomes 0 or false when its key is absent.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONObject;

public class BatteryData extends CommonData {
    public int eventType;
    public int level;
    public int oldLevel;
    public boolean charging;
    public int chargeType;

    public static final Creator<BatteryData> CREATOR = new Creator<BatteryData>() {
        @Override
        public BatteryData createFromParcel(Parcel in) {
            return new BatteryData(in);
        }

        @Override
        public BatteryData[] newArray(int size) {
            return new BatteryData[size];
        }
    };

    public BatteryData() {
    }

    public BatteryData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        try {
            JSONObject json = new JSONObject(getData());
            // The payload names the event type batteryEventType; the other keys match the field
            // names.
            eventType = json.optInt("batteryEventType");
            level = json.optInt("level");
            oldLevel = json.optInt("oldLevel");
            chargeType = json.optInt("chargeType");
            charging = json.optBoolean("charging");
        } catch (Throwable e) {
            // Passing the Throwable logs its stack trace as well as the message.
            Log.e("WifiData", "convert failed " + e.getMessage(), e);
        }
    }
}
