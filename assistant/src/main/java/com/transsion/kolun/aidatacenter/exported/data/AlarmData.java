/*
 * Decodes a list of alarms from the record's JSON payload. onDataUpdate reads the alarmInfoList
 * value, passes each element to AlarmItem.parse and collects the results in alarms. CommonData
 * calls onDataUpdate from both format and the Parcel constructor, so the list is rebuilt from the
 * raw payload on either path rather than being parceled itself.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmData extends CommonData {
    public static class AlarmItem {
        public long id;
        public int hour;
        public int minutes;
        public int daysOfWeek;
        public int enabled;
        public boolean vibrate;
        public boolean deleteAfterUse;
        public String label;
        public String ringtone;
        public boolean muslim;

        /**
         * Uses opt getters, so a missing key gives 0, false or an empty string instead of
         * throwing. For example, {"hour":7} yields hour 7, minutes 0 and enabled 0.
         */
        public static AlarmItem parse(JSONObject json) {
            AlarmItem alarm = new AlarmItem();
            alarm.id = json.optLong("id");
            alarm.hour = json.optInt("hour");
            alarm.minutes = json.optInt("minutes");
            alarm.daysOfWeek = json.optInt("daysOfWeek");
            alarm.enabled = json.optInt("enabled");
            alarm.vibrate = json.optBoolean("vibrate");
            alarm.deleteAfterUse = json.optBoolean("deleteAfterUse");
            alarm.label = json.optString("label");
            alarm.ringtone = json.optString("ringtone");
            alarm.muslim = json.optBoolean("muslim");
            return alarm;
        }
    }

    public List<AlarmItem> alarms;

    public static final Creator<AlarmData> CREATOR = new Creator<AlarmData>() {
        @Override
        public AlarmData createFromParcel(Parcel in) {
            return new AlarmData(in);
        }

        @Override
        public AlarmData[] newArray(int size) {
            return new AlarmData[size];
        }
    };

    public AlarmData() {
    }

    public AlarmData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // Reset before parsing, so a failure leaves an empty or partial list, never null and never
        // the previous list.
        alarms = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(getData());
            // optString returns the array's JSON text whether the value is a real array or a
            // string holding one, so both forms parse. A missing key gives an empty string, which
            // throws and leaves alarms empty.
            JSONArray array = new JSONArray(json.optString("alarmInfoList"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = new JSONObject(array.optString(i));
                alarms.add(AlarmItem.parse(object));
            }
        } catch (Throwable e) {
            Log.e("UsageEventData", "convert failed " + e.getMessage());
        }
    }
}
