/*
 * Reads an alarm-change record from the JSON payload, using -1 for each absent numeric field and
 * collecting the day differences into a list.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmModifyData extends CommonData {

    public long timestamp;
    public long alarmId;
    public int minuteDifference;
    public List<Integer> daysOfWeekDifference;
    public int switchStatus;
    public int updatedType;

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject json = new JSONObject(getData());
            timestamp = json.optLong("timestamp", -1L);
            alarmId = json.optLong("alarmId", -1L);
            minuteDifference = json.optInt("minuteDifference", -1);

            // Assigned only after the JSON parses. A missing or non-array value yields an empty
            // list, while a non-numeric element throws from getInt and leaves switchStatus and
            // updatedType unset.
            daysOfWeekDifference = new ArrayList<>();
            JSONArray daysArray = json.optJSONArray("daysOfWeekDifference");
            for (int i = 0; daysArray != null && i < daysArray.length(); i++) {
                daysOfWeekDifference.add(daysArray.getInt(i));
            }

            switchStatus = json.optInt("switchStatus", -1);
            updatedType = json.optInt("updatedType", -1);

        } catch (Exception e) {
            Log.e("AlarmTriggerData", "convert failed " + e.getMessage());
        }
    }
}
