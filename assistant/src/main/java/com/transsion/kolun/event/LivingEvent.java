/*
 * Carries a named event with a JSON payload, both within the process through EventBus and across
 * processes as a Parcelable. toJSONObject stores eventData as a string under event_data.
 * writeToParcel writes that JSON text as one string, and the Parcel constructor parses it back
 * through initFromStr and initFromJson. buildMessage puts the event into a Message Bundle, and
 * fromMessage takes it out again. The typed getters read each value from eventData as a string and
 * parse it, returning the default when the value is missing or cannot be parsed.
 */
package com.transsion.kolun.event;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;

import org.json.JSONObject;

import unnamed.Logger;

/**
 * note: this class will be delivered across access of process, so needs to be
 * parcelable.
 */
public class LivingEvent extends EventBus.Event implements Parcelable {

    /**
     * The typed getters use this as the marker for a missing value, and it is written as
     * event_data when eventData is null.
     */
    private final String              EMPTY           = "";

    private static final String TAG             = LivingEvent.class
                                                        .getSimpleName();

    private static final String       KEY_EVENT_NAME  = "event_name";
    private static final String       KEY_EVENT_DATA  = "event_data";
    private static final String       KEY_MSG_DATA    = "data";

    public String                     eventName       = null;
    public JSONObject                 eventData       = null;

    private LivingEvent(String jsonString) {
        super();
        initFromStr(jsonString);
    }

    public LivingEvent(JSONObject jsonObject) {
        super();
        initFromJson(jsonObject);
    }

    /**
     * The copy goes through JSON and is parsed again, so the new event gets its own eventData
     * object instead of sharing the other event's.
     */
    public LivingEvent(LivingEvent other) {
        super();
        JSONObject jsonObj = other.toJSONObject();
        initFromJson(jsonObj);
    }

    private void initFromJson(JSONObject object) {
        if (object == null)
            return;

        // optString gives "" for an absent key. The payload is stored as a JSON string, so it is
        // parsed a second time here. If that fails, for example on the "" written for a null
        // payload, eventData stays null and the failure is only logged.
        eventName = object.optString(KEY_EVENT_NAME);
        try {
        	eventData = new JSONObject(object.optString(KEY_EVENT_DATA));
        } catch (Throwable t) {
        	Logger.debug(TAG, "initFromJson failed "+t);
        }
    }

    private void initFromStr(String jsonString) {
        JSONObject object;
        try {
            // If the text is not valid JSON, both eventName and eventData stay null.
            object = new JSONObject(jsonString);
        } catch (Throwable t) {
        	Logger.debug(TAG, "initFromStr failed "+t);
            return;
        }

        initFromJson(object);
    }

    private JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_EVENT_NAME, eventName);
            // The payload is nested as text rather than as an object, which is why initFromJson
            // must parse it a second time.
            jsonObject.put(KEY_EVENT_DATA,
                    eventData == null ? EMPTY : eventData.toString());
        } catch (Throwable e) {
			Logger.log(TAG, "toJSONObject error " + e);
        }

        return jsonObject;
    }

    public Message buildMessage(int msg) {
        Bundle bundle = new Bundle();
        // The key must match the one read in fromMessage.
        bundle.putParcelable(KEY_MSG_DATA, this);

        Message message = Message.obtain(null, msg);
        message.setData(bundle);

        return message;
    }

    /**
     * When eventData is null or the key is empty, this returns "" rather than defaultValue. So
     * getString gives "" in that case, while the typed getters treat "" as missing and return
     * their defaults.
     */
    private String geEventInfoByKey(String key, String defaultValue) {
        if (eventData == null || TextUtils.isEmpty(key)) {
			Logger.log(TAG, "geEventInfoByKey invalid key");
            return "";
        }
        return eventData.optString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return geEventInfoByKey(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String eventInfo = geEventInfoByKey(key, EMPTY);
        // parseBoolean is true only for "true" in any letter case; any other non-empty value, such
        // as "yes" or "1", gives false rather than the default.
        return EMPTY.equals(eventInfo) ? defaultValue : Boolean
                .parseBoolean(eventInfo);
    }

    public int getInt(String key, int defaultValue) {
        String eventInfo = geEventInfoByKey(key, EMPTY);
        if (!EMPTY.equals(eventInfo)) {
            try {
                // For example "42" gives 42, while "4.2" or "abc" throws and the default is
                // returned.
                return Integer.parseInt(eventInfo);
            } catch (NumberFormatException ex) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The default is an int and is widened to long when returned.
     */
    public long getLong(String key, int defaultValue) {
        String eventInfo = geEventInfoByKey(key, EMPTY);
        if (!EMPTY.equals(eventInfo)) {
            try {
                return Long.parseLong(eventInfo);
            } catch (NumberFormatException ex) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        String eventInfo = geEventInfoByKey(key, EMPTY);
        if (!EMPTY.equals(eventInfo)) {
            try {
                return Double.parseDouble(eventInfo);
            } catch (NumberFormatException ex) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static LivingEvent fromMessage(Message msg) {
        Bundle bundle = msg.getData();
        // The Bundle needs this class loader to rebuild the LivingEvent. The result is null if the
        // Message carries no entry under the key.
        bundle.setClassLoader(LivingEvent.class.getClassLoader());

        return bundle.getParcelable(KEY_MSG_DATA);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The whole event becomes one string; the Parcel constructor reads exactly one string
        // back.
        out.writeString(toJSONObject().toString());
    }

    public static final Parcelable.Creator<LivingEvent> CREATOR = new Parcelable.Creator<LivingEvent>() {
        @Override
        public LivingEvent createFromParcel(Parcel in) {
            return new LivingEvent(in);
        }

        @Override
        public LivingEvent[] newArray(int size) {
            return new LivingEvent[size];
        }
    };

    public LivingEvent(Parcel in) {
        this(in.readString());
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        // A null payload prints as "null".
        return "[" + eventName + "]:" + eventData;
    }
}
