/*
 * Defines integer codes for trigger event categories and for single events, plus the Bundle keys
 * that carry event parameters. Each event id keeps its category in the bits above the low byte, so
 * a right shift of 8 recovers the category. At class load the two static blocks look up each
 * listed name by reflection and fill two SparseArrays that map a code to its name. getEventName
 * and getEventTypeName read those arrays for logs and for EventBundle.toString. EventBundle pairs
 * a category, an id and a Bundle that is never null.
 */
package com.transsion.kolun.kolunscene.script;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressLint("WrongConstant")
public class Event {
    /**
     * Zero is never registered in sEvents, so getEventName(EVENT_NOT_SUPPORTED) falls back to the
     * string NOT_SUPPORTED.
     */
    public static final int EVENT_NOT_SUPPORTED = 0x00;

    /**
     * Every category value must be distinct, because registerStaticKeyValue throws on a repeated
     * value and that makes class loading fail. TYPE_UNSUPPORTED is not registered, so its name
     * lookup gives the fallback.
     */
    public static final int TYPE_UNSUPPORTED = 0x00;
    public static final int TYPE_TIME = 0x01;
    public static final int TYPE_LOCATION = 0x02;
    public static final int TYPE_WIFI = 0x03;
    public static final int TYPE_HOTSPOT = 0x04;
    public static final int TYPE_WIRED_HEADSET = 0x05;
    public static final int TYPE_BLUETOOTH = 0x06;
    public static final int TYPE_MOBILE_DATA = 0x07;
    public static final int TYPE_BATTERY = 0x08;
    public static final int TYPE_PHONE = 0x09;
    public static final int TYPE_APP = 0x0A;
    public static final int TYPE_SCENE = 0x0B;
    public static final int TYPE_USER_ACTIVITY = 0x0C;

    /**
     * Maps a category code to its bare name, for example 0x0B to SCENE. It is declared before the
     * static block so it already exists when the block runs, since Java runs static initializers
     * in text order.
     */
    private static final SparseArray<String> sEventTypes = new SparseArray<>();

    static {
        // Each name must match a public static int field TYPE_<name>. A missing field or a
        // repeated value makes registerStaticKeyValue throw, and that shows up as
        // ExceptionInInitializerError on first use of Event.
        registerEventType("TIME");
        registerEventType("LOCATION");
        registerEventType("WIFI");
        registerEventType("HOTSPOT");
        registerEventType("WIRED_HEADSET"); // 5
        registerEventType("BLUETOOTH");
        registerEventType("MOBILE_DATA");
        registerEventType("BATTERY");
        registerEventType("PHONE");
        registerEventType("APP");
        registerEventType("SCENE"); // b
        registerEventType("USER_ACTIVITY");
    }

    // event ids carry their type in the bits above the low byte
    public static final int EVENT_TIME_TICK = (TYPE_TIME << 8) | 0x00;

    public static final int EVENT_LOCATION_CHANGED = (TYPE_LOCATION << 8) | 0x00;

    /**
     * Worked value: (0x0C << 8) | 0x02 = 0x0C02 = 3074, and 3074 >> 8 gives back 0x0C.
     */
    public static final int EVENT_USER_ACTIVITY_ENTER = (TYPE_USER_ACTIVITY << 8) | 0x02;

    public static final int EVENT_SCENE_ENTER = (TYPE_SCENE << 8) | 0x02;
    public static final int EVENT_SCENE_ENABLE = (TYPE_SCENE << 8) | 0x03;

    public static final int EVENT_WIFI_ENABLED = (TYPE_WIFI << 8) | 0x02;
    public static final int EVENT_WIFI_CONNECTED = (TYPE_WIFI << 8) | 0x06;

    public static final int EVENT_BLUETOOTH_ENABLED = (TYPE_BLUETOOTH << 8) | 0x02;
    public static final int EVENT_BLUETOOTH_CONNECTED = (TYPE_BLUETOOTH << 8) | 0x06;

    public static final int EVENT_MOBILE_DATA_ENABLED = (TYPE_MOBILE_DATA << 8) | 0x02;
    public static final int EVENT_MOBILE_DATA_USE = (TYPE_MOBILE_DATA << 8) | 0x03;

    public static final int EVENT_HOTSPOT_ENABLED = (TYPE_HOTSPOT << 8) | 0x02;
    public static final int EVENT_WIRED_HEADSET_PLUG_IN = (TYPE_WIRED_HEADSET << 8) | 0x02;

    public static final int EVENT_BATTERY_CHARGING = (TYPE_BATTERY << 8) | 0x02;
    public static final int EVENT_BATTERY_LEVEL_CHANGED = (TYPE_BATTERY << 8) | 0x03;

    public static final int EVENT_PHONE_INCOMING_CALL = (TYPE_PHONE << 8) | 0x03;

    public static final int EVENT_OPEN_APP = (TYPE_APP << 8) | 0x03;

    /**
     * Uses the same scheme as sEventTypes, keyed by the full event id, and is likewise declared
     * ahead of its static block. Because the category sits in the high bits, equal low bytes in
     * different categories still give distinct keys, such as 0x0302 for WIFI_ENABLED and 0x0602
     * for BLUETOOTH_ENABLED.
     */
    private static final SparseArray<String> sEvents = new SparseArray<>();

    static {
        // Names resolve to EVENT_<name>. Registration order has no effect on the lookups, but
        // every name must resolve to a field whose value is not yet registered.
        registerEvent("TIME_TICK");
        registerEvent("WIRED_HEADSET_PLUG_IN");
        registerEvent("LOCATION_CHANGED");
        registerEvent("WIFI_ENABLED");
        registerEvent("WIFI_CONNECTED");
        registerEvent("BLUETOOTH_ENABLED");
        registerEvent("BLUETOOTH_CONNECTED");
        registerEvent("MOBILE_DATA_ENABLED");
        registerEvent("MOBILE_DATA_USE");
        registerEvent("HOTSPOT_ENABLED");
        registerEvent("BATTERY_CHARGING");
        registerEvent("BATTERY_LEVEL_CHANGED");
        registerEvent("PHONE_INCOMING_CALL");
        registerEvent("OPEN_APP");

        registerEvent("SCENE_ENTER");
        registerEvent("SCENE_ENABLE");
        registerEvent("USER_ACTIVITY_ENTER");
    }

    public static final String PARAM_BATTERY_LEVEL = "batteryLevel";
    public static final String PARAM_OLD_BATTERY_LEVEL = "oldBatteryLevel";
    /**
     * Same key string as PARAM_DATA_CONTROL_THRESHOLD, so both constants read and write one Bundle
     * entry.
     */
    public static final String PARAM_BATTERY_LEVEL_THRESHOLD = "threshold";
    public static final String PARAM_CHARGER_TYPE = "chargerType";

    public static final String PARAM_PACKAGE_NAME = "packageName";
    public static final String PARAM_TIME = "time";

    public static final String PARAM_SSID = "SSID";
    public static final String PARAM_ON = "on";

    /**
     * Same key string as PARAM_ADDRESS, so both constants read and write one Bundle entry.
     */
    public static final String PARAM_SLOT_ID = "address";
    public static final String PARAM_CALL_NUMBER = "callNumber";

    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LONGITUDE = "longitude";

    public static final String PARAM_DATA_CONTROL_TYPE = "controlType";
    public static final String PARAM_DATA_CONTROL_THRESHOLD = "threshold";

    public static final String PARAM_SCENE_TOKEN = "scene_token";

    public static final float LOCATION_SLOP = 5.0f;

    /**
     * Expects a full event id such as 0x0302. A bare category code like 0x03 always returns
     * NOT_SUPPORTED, because every registered id is at least 0x0100.
     */
    public static String getEventName(int id) {
        return sEvents.get(id, "NOT_SUPPORTED");
    }

    /**
     * Expects a category code, not an event id. Unregistered codes, including TYPE_UNSUPPORTED,
     * yield NOT_SUPPORTED.
     */
    public static String getEventTypeName(int type) {
        return sEventTypes.get(type, "NOT_SUPPORTED");
    }

    /**
     * Source retention means this annotation only feeds lint checks on annotated ints and has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_UNSUPPORTED,
            TYPE_TIME,
            TYPE_LOCATION,
            TYPE_WIFI,
            TYPE_HOTSPOT,
            TYPE_WIRED_HEADSET,
            TYPE_BLUETOOTH,
            TYPE_MOBILE_DATA,
            TYPE_BATTERY,
            TYPE_PHONE,
            TYPE_APP,
            TYPE_SCENE,
            TYPE_USER_ACTIVITY,
    })
    public @interface EventType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            EVENT_NOT_SUPPORTED,
            EVENT_TIME_TICK,
            EVENT_LOCATION_CHANGED,
            EVENT_WIFI_ENABLED,
            EVENT_WIFI_CONNECTED,
            EVENT_BLUETOOTH_ENABLED,
            EVENT_BLUETOOTH_CONNECTED,
            EVENT_MOBILE_DATA_ENABLED,
            EVENT_MOBILE_DATA_USE,
            EVENT_HOTSPOT_ENABLED,
            EVENT_WIRED_HEADSET_PLUG_IN,
            EVENT_BATTERY_CHARGING,
            EVENT_BATTERY_LEVEL_CHANGED,
            EVENT_PHONE_INCOMING_CALL,
            EVENT_OPEN_APP,
            EVENT_SCENE_ENTER,
            EVENT_SCENE_ENABLE,
            EVENT_USER_ACTIVITY_ENTER,
    })
    public @interface EventId {
    }

    private static final int STATE_OFF = 1;
    private static final int STATE_ON = 2;
    private static final int STATE_3 = 3;
    private static final int STATE_4 = 4;
    private static final int STATE_5 = 5;
    private static final int STATE_6 = 6;
    private static final int STATE_7 = 7;

    /**
     * Carries one occurrence of an event. A null bundle is replaced by an empty Bundle, so readers
     * can call its getters without a null check.
     */
    public static class EventBundle {
        public final int eventType;
        public final int eventId;
        @NonNull
        public final Bundle bundle;

        /**
         * Takes the category as given. Nothing checks it against eventId >> 8, so the two values
         * may disagree.
         */
        public EventBundle(int eventType, int eventId, Bundle bundle) {
            this.eventType = eventType;
            this.eventId = eventId;
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * Derives the category from the id: EVENT_BATTERY_CHARGING is 0x0802, and 0x0802 >> 8
         * gives TYPE_BATTERY, 0x08. Passing EVENT_NOT_SUPPORTED yields category 0.
         */
        public EventBundle(int eventId, Bundle bundle) {
            this.eventType = eventId >> 8;
            this.eventId = eventId;
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        @Override
        public String toString() {
            // Prints the category name, the event name and then the bundle's own toString; unknown
            // codes print as NOT_SUPPORTED.
            return "EventBundle { " + Event.getEventTypeName(eventType) + " " + Event.getEventName(eventId) + " " + bundle + " }";
        }
    }

    /**
     * Reads Event.TYPE_<name> by reflection and stores value to name in sEventTypes.
     */
    private static void registerEventType(String name) {
        Expression.registerStaticKeyValue(Event.class, "TYPE_", name, sEventTypes);
    }

    /**
     * Reads Event.EVENT_<name> by reflection and stores value to name in sEvents.
     */
    private static void registerEvent(String name) {
        Expression.registerStaticKeyValue(Event.class, "EVENT_", name, sEvents);
    }
}
