/*
 * Holds one prediction query record as flat fields. onDataUpdate runs the base update and copies
 * JSON keys from getData() into fields with matching names. Slots 1 to 5 of app names, time
 * differences and durations come from numbered keys. The remaining strings are stored as raw text
 * without further parsing. The Parcel constructor passes the parcel to CommonData and reads no
 * field of its own.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictQueryRecordData extends CommonData {

    /**
     * Before any parse these hold Java defaults (0 or null). After a parse, a missing int key
     * reads as 0 and a missing string key as an empty string.
     */
    public int predictId;
    public long timestamp;
    public int dhour;
    public int whichDayInWeek;

    public int whichWeekInMonth;
    public int isSatAndSun;
    public String appUsageName1;
    public String appUsageName2;
    public String appUsageName3;
    public String appUsageName4;
    public String appUsageName5;

    public int timeDifference1;
    public int timeDifference2;
    public int timeDifference3;
    public int timeDifference4;
    public int timeDifference5;

    public int appUsageDuration1;
    public int appUsageDuration2;
    public int appUsageDuration3;
    public int appUsageDuration4;
    public int appUsageDuration5;

    public String inhour1Top60;
    public String inhour3Top60;
    public String inhour5Top60;

    public String label10min;
    public String label30min;

    public String predictApps;
    public int cstaticDataUsedDayDelta;

    public PredictQueryRecordData() {

    }

    public PredictQueryRecordData(Parcel source) {
        super(source);
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        try {
            JSONObject jsonObject = new JSONObject(getData());
            predictId = jsonObject.optInt("predictId");
            timestamp = jsonObject.optLong("timestamp");
            dhour = jsonObject.optInt("dhour");
            whichDayInWeek = jsonObject.optInt("whichDayInWeek");
            whichWeekInMonth = jsonObject.optInt("whichWeekInMonth");
            isSatAndSun = jsonObject.optInt("isSatAndSun");
            // These keys are spelled appusageName1 to appusageName5 with a lower-case u, unlike
            // the field names. A mismatch is silent, because optString just returns an empty
            // string.
            appUsageName1 = jsonObject.optString("appusageName1");
            appUsageName2 = jsonObject.optString("appusageName2");
            appUsageName3 = jsonObject.optString("appusageName3");
            appUsageName4 = jsonObject.optString("appusageName4");
            appUsageName5 = jsonObject.optString("appusageName5");
            timeDifference1 = jsonObject.optInt("timeDifference1");
            timeDifference2 = jsonObject.optInt("timeDifference2");
            timeDifference3 = jsonObject.optInt("timeDifference3");
            timeDifference4 = jsonObject.optInt("timeDifference4");
            timeDifference5 = jsonObject.optInt("timeDifference5");
            // The duration keys use the same lower-case spelling, appusageDuration1 to
            // appusageDuration5.
            appUsageDuration1 = jsonObject.optInt("appusageDuration1");
            appUsageDuration2 = jsonObject.optInt("appusageDuration2");
            appUsageDuration3 = jsonObject.optInt("appusageDuration3");
            appUsageDuration4 = jsonObject.optInt("appusageDuration4");
            appUsageDuration5 = jsonObject.optInt("appusageDuration5");
            inhour1Top60 = jsonObject.optString("inhour1Top60");
            inhour3Top60 = jsonObject.optString("inhour3Top60");
            inhour5Top60 = jsonObject.optString("inhour5Top60");
            label10min = jsonObject.optString("label10min");
            label30min = jsonObject.optString("label30min");
            predictApps = jsonObject.optString("predictApps");
            cstaticDataUsedDayDelta = jsonObject.optInt("cstaticDataUsedDayDelta");
        } catch (JSONException e) {
            // On malformed JSON every field keeps its previous value.
            Log.e("PredictQueryRecordData", "convert failed " + e.getMessage());
        }
    }
}
