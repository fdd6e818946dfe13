package com.transsion.kolun.assistant.card;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.CardPreferences;
import unnamed.Logger;
import unnamed.MmkvStore;

/**
 * MMKV-backed key/value storage for the cards: every accessor reads or writes the card store
 * "kolun_card_SP" (readString(key) and writeString(key, value) are CardPreferences').
 */
public class CardMMKV extends CardPreferences {
    public final static String TAG = "CardMMKV";
    private final static String MMKV_ID = MmkvStore.CARD_MMKV_FILE_NAME;

    public static boolean readBoolean(String key) {
        return readBooleanFromMMKVWithID(MMKV_ID, key);
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return readBooleanFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        writeBooleanToMMKV(MMKV_ID, key, value);
    }

    public static int readInt(String key) {
        return readIntFromMMKVWithID(MMKV_ID, key);
    }

    public static int readInt(String key, int defaultValue) {
        return readIntFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        writeIntToMMKV(MMKV_ID, key, value);
    }

    public static long readLong(String key) {
        return readLongFromMMKVWithID(MMKV_ID, key);
    }

    public static long readLong(String key, long defaultValue) {
        return readLongFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeLong(String key, long value) {
        writeLongToMMKV(MMKV_ID, key, value);
    }

    public static String readString(String key, String defaultValue) {
        return readStringFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    /**
     * The map stored under key as a JSON object; empty when nothing is stored. On malformed JSON
     * it holds the entries read before the failure.
     */
    public static Map<String, String> readStringMap(String key) {
        Map<String, String> value = new HashMap<>();
        String content = readStringFromMMKVWithID(MMKV_ID, key);
        if (TextUtils.isEmpty(content)) {
            return value;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                value.put(k, jsonObject.getString(k));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "readStringMap error : " + key);
        }
        return value;
    }

    /**
     * Puts one entry into the map stored under key, keeping the other entries.
     */
    public static void writeEntryToStringMap(String key, String entryKey, String entryValue) {
        synchronized (CardMMKV.class) {
            Map<String, String> map = readStringMap(key);
            map.put(entryKey, entryValue);
            writeStringToMMKV(MMKV_ID, key, new JSONObject(map).toString());
        }
    }
}
