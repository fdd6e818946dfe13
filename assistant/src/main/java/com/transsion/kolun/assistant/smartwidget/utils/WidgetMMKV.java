/*
 * Static typed read and write helpers over one MMKV store. Each call delegates to BaseMMKV with
 * the same store id, and the class also holds the key names used for widget settings. String maps
 * are stored as one JSON object string and rebuilt into a HashMap on read.
 */
package com.transsion.kolun.assistant.smartwidget.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseMMKV;
import unnamed.Logger;

/**
 * MMKV-backed key/value storage for widget settings.
 */
public class WidgetMMKV extends BaseMMKV {
    public final static String TAG = "CardMMKV";
    /**
     * Every read and write in this class passes this store id, which keeps these keys apart from
     * other MMKV stores.
     */
    private final static String MMKV_ID = "kolun_widget_SP";

    public static final String SUPPORT_APP_NAMES = "support_app_pkgnames";

    public static final String WIGSUPPORT_COUNT = "support_app_count";

    public static final String WIG_AUTHORITY_SWITCH_STATUS = "wig_authority_switch_status";

    // 建议卡片轮播间隔
    public static final String PLAM_STORE_KEEP_TIME = "plam_store_keep_time";

    public final static String BATTERY_WIDGET_EARPHONE_DATA = "battery_widget_earphone_data";

    //自定义桌面控件皮肤
    public static final String KEY_WIDGET_SKIN_PATH = "widget_skin_path";

    //记录卡片使用时长
    public static final String WIDGET_USE_MINUTES = "widget_use_minutes";

    //记录卡片点击次数
    public static final String WIDGET_CLICK_COUNT = "widget_click_count";

    //记录卡片种类
    public static final String WIDGET_CELL_TYPE = "widget_cell_type";

    //记录卡片切换次数
    public static final String WIDGET_SWITCH_COUNT = "widget_switch_count";

    //是否显示卡片调研
    public static final String WIDGET_SURVEY_SHOW = "widget_survey_show";

    //卡片调研的配置
    public static final String WIDGET_SURVEY_CONFIG = "widget_survey_config";

    /**
     * Overloads without a default return whatever BaseMMKV gives for a missing key.
     */
    public static boolean readBoolean(String key) {
        return BaseMMKV.readBooleanFromMMKVWithID(MMKV_ID, key);
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return BaseMMKV.readBooleanFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        BaseMMKV.writeBooleanToMMKV(MMKV_ID, key, value);
    }

    public static int readInt(String key) {
        return BaseMMKV.readIntFromMMKVWithID(MMKV_ID, key);
    }

    public static int readInt(String key, int defaultValue) {
        return BaseMMKV.readIntFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        BaseMMKV.writeIntToMMKV(MMKV_ID, key, value);
    }

    public static long readLong(String key) {
        return BaseMMKV.readLongFromMMKVWithID(MMKV_ID, key);
    }

    public static long readLong(String key, long defaultValue) {
        return BaseMMKV.readLongFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeLong(String key, long value) {
        BaseMMKV.writeLongToMMKV(MMKV_ID, key, value);
    }

    public static String readString(String key) {
        return BaseMMKV.readStringFromMMKVWithID(MMKV_ID, key);
    }

    public static String readString(String key, String defaultValue) {
        return BaseMMKV.readStringFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeString(String key, String value) {
        BaseMMKV.writeStringToMMKV(MMKV_ID, key, value);
    }

    /**
     * A null map writes nothing, so any earlier value stays; an empty map is stored as "{}". An
     * entry that JSONObject rejects is logged and skipped, and the rest are still stored.
     */
    public static void writeStringMap(String key, Map<String, String> value) {
        if (value == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        value.forEach((k, v) -> {
            try {
                jsonObject.put(k, v);
            } catch (JSONException e) {
                Logger.e(TAG, "writeStringMap error, " + key + " : " + k + "," + v);
            }
        });

        BaseMMKV.writeStringToMMKV(MMKV_ID, key, jsonObject.toString());
    }

    /**
     * A missing or empty value returns null, unlike an empty map. Malformed JSON is logged and
     * gives the entries read before the failure, possibly none. getString turns non-string values
     * into text, e.g. the number 5 becomes "5".
     */
    public static Map<String, String> readStringMap(String key) {
        String content = BaseMMKV.readStringFromMMKVWithID(MMKV_ID, key);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        Map<String, String> value = new HashMap<>();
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

}
