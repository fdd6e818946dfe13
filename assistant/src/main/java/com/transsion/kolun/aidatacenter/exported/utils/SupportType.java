/*
 * Defines string keys, one for each kind of device event or data record: volume, media, Wi-Fi,
 * calls, SMS, notifications, apps, battery, location, screen state, alarms and more, plus a group
 * of constants whose names start with ALG_. The class holds only public static final String
 * constants and no methods, so callers use the values directly as identifiers. The string is the
 * key, not the constant name, so changing a value means data keyed by the old string would no
 * longer match it.
 */
package com.transsion.kolun.aidatacenter.exported.utils;

public class SupportType {

    public static final String VOLUME_EVENT = "volume_event";
    public static final String MEDIA_EVENT = "media_event";
    public static final String WIFI_EVENT = "wifi_event";
    public static final String BLUETOOTH = "bluetooth";
    /**
     * Unlike the other values, this one spells "State" with a capital S, and a case-sensitive
     * string comparison matches only that exact spelling.
     */
    public static final String PHONE_CALL_STATE = "phone_call_State";
    public static final String SMS_EVENT = "sms_event";
    public static final String SCREEN_TOUCH_EVENT = "screen_touch_event";
    public static final String USER_PRESENT_EVENT = "user_present";//unlock event
    public static final String NOTIFICATION_INFO_EVENT = "notification_info_event";
    public static final String APP_EVENT = "app_event";
    public static final String HEADSET_STATE_EVENT = "headset_state_event";
    public static final String ACTIVITY_EVENT = "activity_event";
    public static final String BLUETOOTH_STATE_EVENT = "bluetooth_state_event";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String MIX_SENSOR = "mix_sensor";
    public static final String BATTERY_EVENT = "battery_event";
    public static final String PKG_CHANGE_EVENT = "pkg_change_event";
    public static final String CLIPBOARD_COPY_EVENT = "clipboard_copy_event";
    public static final String SHORTCUT_INFO = "shortcut_info";
    public static final String MODULE_FILE_INFO = "module_file_info";
    public static final String DATA_CONNECTION_STATE = "data_connection_state";
    public static final String DATA_SWITCH_STATE = "data_switch_state";
    public static final String LOCATION = "location";
    public static final String SCREEN_STATE = "screen_state";
    public static final String ALARM = "alarm";
    public static final String DESKTOP_APPS = "desktop_apps";
    public static final String USAGE_EVENT = "usage_event";
    /**
     * From here on, both the names and the values carry the alg prefix, and most values are simply
     * the constant name in lower case.
     */
    public static final String ALG_PRELOAD_APP = "alg_preload_app";
    public static final String ALG_APP_OPEN_STATISTICS_SUMMARY = "alg_app_open_statistics_summary";
    public static final String ALG_SMS_INTENT = "alg_sms_intent";
    /**
     * This value leaves out the TRANS part of the constant name, so search for the key by its
     * string and not by the name.
     */
    public static final String ALG_TRANS_SCENE_EVENT = "alg_scene_event";
    public static final String ALG_POI_ACTIVITY = "alg_poi_activity";
    public static final String ALG_PAYMENT_APP = "alg_payment_app";
    public static final String ALG_PREDICT_QUERY_RECORD = "alg_predict_query_record";
    public static final String ALG_HEADSET_APP = "alg_headset_app";
    public static final String ALG_ALARM_TRIGGER = "alg_alarm_trigger";
    public static final String ALG_ALARM_TIPS = "alg_alarm_tips";
    public static final String ALG_ALARM_MODIFY = "alg_alarm_modify";
    public static final String ALG_APP_WIDGET = "alg_app_widget";
    public static final String ALG_SHORTCUT_RANK = "alg_shortcut_rank";
    public static final String ALG_SLEEP = "alg_sleep";
    public static final String ALG_POI = "alg_poi";
    /**
     * This value has the extra word "screen", which the constant name does not.
     */
    public static final String TIPS_APP_LIST = "tips_screen_app_list";
}
