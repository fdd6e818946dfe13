/*
 * Reads alarm-tip decision fields from the JSON payload, defaulting each to -1 when its key is
 * absent.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.util.Log;

import org.json.JSONObject;

public class AlarmTipsData extends CommonData {

    public long decisionTimeMillis;
    public int decisionTimeInt;
    public long targetAlarmId;
    public int targetDayOfWeek;

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            decisionTimeMillis = json.optLong("decisionTime", -1L);
            // Reads the same key again as an int. It equals decisionTimeMillis while the value
            // fits in an int; larger values are narrowed by optInt.
            decisionTimeInt = json.optInt("decisionTime", -1);
            targetAlarmId = json.optLong("targetAlarmId", -1L);
            targetDayOfWeek = json.optInt("targetDayOfWeek", -1);
        } catch (Exception e) {
            Log.e("AlarmTipsData", "convert failed " + e.getMessage());
        }
    }
}
