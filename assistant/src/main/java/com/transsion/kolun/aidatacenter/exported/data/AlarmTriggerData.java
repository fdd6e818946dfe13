/*
 * Decodes one fired alarm from the JSON payload. Numeric fields default to -1, flags to false and
 * label to an empty string when their keys are absent.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmTriggerData extends CommonData {

    public long timestamp;
    public long alarmId;
    public int hour;
    public int minute;
    public List<Integer> daysOfWeek;
    public int enabled;
    public String label;
    public boolean deleteAfterUse;
    public boolean muslim;
    public boolean vibrate;
    public int placeType;

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            alarmId = json.optLong("alarmId", -1L);
            hour = json.optInt("hour", -1);
            minute = json.optInt("minute", -1);
            timestamp = json.optLong("timestamp", -1L);

            // Rebuilt on each update: [1,5] gives [1, 5], and a missing or non-array daysOfWeek
            // gives an empty list. A non-numeric element throws from getInt and leaves every later
            // field unset.
            daysOfWeek = new ArrayList<>();
            JSONArray daysArray = json.optJSONArray("daysOfWeek");
            for (int i = 0; daysArray != null && i < daysArray.length(); i++) {
                daysOfWeek.add(daysArray.getInt(i));
            }

            enabled = json.optInt("enabled", -1);
            label = json.optString("label");
            deleteAfterUse = json.optBoolean("deleteAfterUse", false);
            // The payload keys carry an is prefix (isMuslim, isVibrate) that the field names drop.
            muslim = json.optBoolean("isMuslim", false);
            vibrate = json.optBoolean("isVibrate", false);
            placeType = json.optInt("placeType", -1);
        } catch (Exception e) {
            Log.e("AlarmTriggerData", "convert failed " + e.getMessage());
        }
    }
}
