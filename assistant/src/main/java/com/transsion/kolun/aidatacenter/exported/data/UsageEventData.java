/*
 * Parses the JSON in getData(), after the base class update, into a batch of usage events, the
 * requested time window, the time of the last event actually returned and an end flag. Each
 * element of "usageEvents" becomes a UsageEvent through UsageEvent.fromJson, which reads the
 * m-prefixed keys.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsageEventData extends CommonData {
    public List<UsageEvent> events;
    public long requestStartTime;
    public long requestEndTime;
    public long actualLastEventTime;
    /**
     * Starts true for both constructors. An update that gets past the array parse sets it from
     * "end", and a missing key then gives false.
     */
    public boolean end = true;

    public UsageEventData(Parcel in) {
        super(in);
    }

    public UsageEventData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // Replaced on every update, so events from an earlier call never mix with new ones. A
        // failed parse leaves an empty or partly filled list.
        events = new ArrayList<>();
        try {
            JSONObject content = new JSONObject(getData());
            // Parsed before the scalar keys. If "usageEvents" is missing or not an array, this
            // throws, and the times and the end flag keep their earlier values.
            JSONArray jsonArray = new JSONArray(content.optString("usageEvents"));
            requestStartTime = content.optLong("requestEventStarTime");
            requestEndTime = content.optLong("requestEventEndTime");
            actualLastEventTime = content.optLong("actualLastEventTime");
            end = content.optBoolean("end");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and parsed again. An element that is not
                // an object throws, which ends the loop with the events read so far kept.
                events.add(UsageEvent.fromJson(new JSONObject(jsonArray.optString(i))));
            }
        } catch (Throwable e) {
            Log.e("UsageEventData", "convert failed " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<UsageEventData> CREATOR = new Parcelable.Creator<UsageEventData>() {
        public UsageEventData createFromParcel(Parcel in) {
            return new UsageEventData(in);
        }

        @Override
        public UsageEventData[] newArray(int size) {
            return new UsageEventData[size];
        }
    };

    public static class UsageEvent {
        public int eventType;
        public String packageName;
        public String className;
        public long timeStamp;

        /**
         * Missing keys give 0 for the type and the time, and empty strings for package and class.
         */
        public static UsageEvent fromJson(JSONObject content) {
            UsageEvent eventInfo = new UsageEvent();
            eventInfo.setEventType(content.optInt("mEventType"));
            eventInfo.setPackageName(content.optString("mPackage"));
            eventInfo.setClassName(content.optString("mClass"));
            eventInfo.setTimeStamp(content.optLong("mTimeStamp"));
            return eventInfo;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
}
