/*
 * Collects the constants shared by the smart widget code: private integer type codes for each
 * widget kind, public theme ids, key names, broadcast action strings and the "appwidget-key-..."
 * switch keys. Three static lookups connect them. getWidgetTypeByKey turns a switch key into a
 * type code, and getWidgetSwitcherKey turns a type code back into its key. getWidgetName turns a
 * type code into a title read from the given Context's resources. The switches do not cover the
 * same sets, so a new widget kind must be added to each lookup it should appear in, and each value
 * must stay unique within its switch.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.content.Context;

import com.transsion.kolun.assistant.smartwidget.R;

public class CommonData {


    /**
     * Type codes are private, so code outside this class sees them only as the ints these lookups
     * accept or return. Values only need to be distinct: the numbering skips 9 and 13, and the
     * later kinds start at 1001, 1101, 1201 and 1301. No kind may use -1, because
     * getWidgetTypeByKey returns it for an unknown key.
     */
    private static final int WIDGET_APPWIDGET = 0;
    private static final int WIDGET_SCHEDULE = 1;
    private static final int WIDGET_HEALTH = 2;
    private static final int WIDGET_MUSIC = 3;
    private static final int WIDGET_LOCAL = 4;
    private static final int WIDGET_WEATHER_RAIN = 5;
    private static final int WIDGET_TODO = 6;
    private static final int WIDGET_PAY = 7;
    private static final int WIDGET_EMOTION = 8;
    private static final int WIDGET_CLOCK = 10;
    private static final int WIDGET_SURVEY = 11;
    private static final int WIDGET_ALARM_OPEN = 12;
    private static final int WIDGET_SHORTCUT = 14;
    private static final int WIDGET_BATTERY = 15;
    private static final int WIDGET_TRAFFIC = 16;
    private static final int WIDGET_STORAGE = 17;
    private static final int WIDGET_WEATHER = 18;
    private static final int WIDGET_FASTCONTACT = 19;
    private static final int WIDGET_TRIP = 20;
    private static final int WIDGET_FIRSTSIGHT = 21;
    private static final int WIDGET_QUICKHEALTH = 1001;
    private static final int WIDGET_CONTACTS = 1101;
    private static final int WIDGET_EARPHONE_REMINDER = 1201;
    private static final int WIDGET_RECENT_FILES = 1301;

    /**
     * Public theme ids, 1 through 6, in a number space separate from the private type codes, so a
     * theme id and a type code with the same value are unrelated.
     */
    public static final int THEME_XOS_DEFAULT = 1;
    public static final int THEME_XOS_CYBERPUNK = 2;
    public static final int THEME_XOS_FUTURE_TECHNOLOGY = 3;
    public static final int THEME_HIOS_DEFAULT = 4;
    public static final int THEME_HIOS_ELEGANT_LIFE = 5;
    public static final int THEME_HIOS_NATURAL = 6;

    public static final String LONG_CLICK_HOT_RECT = "longClickHotRect";

    /**
     * Only the string values of these key names matter to whatever writes and reads them; renaming
     * a constant is harmless, but changing its value is not.
     */
    public static final String KEY_PACKAGE_NAME = "packageName";

    public static final String KEY_WIDGET_NAME = "widgetName";

    public static final String KEY_WIDGET_TYPE = "widgetType";

    /**
     * Intent actions match an IntentFilter by exact string, so editing a value here stops any
     * receiver registered for the old value from getting that broadcast.
     */
    public static final String ACTION_PLAY_PRE = "com.transsion.kolun.assistant.smartwidget.PLAY_PRE";
    public static final String ACTION_PLAY_NEXT = "com.transsion.kolun.assistant.smartwidget.PLAY_NEXT";
    public static final String ACTION_PLAY_PAUSE = "com.transsion.kolun.assistant.smartwidget.PLAY_PAUSE";

    /**
     * Switch keys are "appwidget-key-" plus a suffix, and getWidgetTypeByKey compares them with
     * String.equals, so case, hyphens and underscores must match exactly: "appwidget-key-rain"
     * finds its case, but "appwidget-key-Rain" returns -1. KEY_SWITCH_DATA_TRAFFIC and
     * KEY_SWITCH_STORAGE drop APPWIDGET from their names but keep the same prefix in their values.
     */
    public static final String KEY_SWITCH_APPWIDGET_APPWIDGET = "appwidget-key-appwidget";
    public static final String KEY_SWITCH_APPWIDGET_PAY = "appwidget-key-pay";
    public static final String KEY_SWITCH_APPWIDGET_BOOMPLAY = "appwidget-key-boomPlay";
    public static final String KEY_SWITCH_APPWIDGET_RAIN = "appwidget-key-rain";
    public static final String KEY_SWITCH_APPWIDGET_LOCAL = "appwidget-key-local";
    public static final String KEY_SWITCH_APPWIDGET_EMOTION = "appwidget-key-emotion";
    public static final String KEY_SWITCH_APPWIDGET_SCHEDULE = "appwidget-key-schedule";
    public static final String KEY_SWITCH_APPWIDGET_HEALTH = "appwidget-key-health";
    public static final String KEY_SWITCH_APPWIDGET_TRIP = "appwidget-key-trip";
    public static final String KEY_SWITCH_APPWIDGET_WEATHER = "appwidget-key-weather";

    public static final String KEY_SWITCH_APPWIDGET_TODO = "appwidget-key-todo";
    public static final String KEY_SWITCH_APPWIDGET_FASTCONTACT = "appwidget-key-fast_contact";
    public static final String KEY_SWITCH_APPWIDGET_SHORTCUT = "appwidget-key-shortcut";
    public static final String KEY_SWITCH_DATA_TRAFFIC = "appwidget-key-traffic";
    public static final String KEY_SWITCH_STORAGE = "appwidget-key-storage";
    public static final String KEY_SWITCH_APPWIDGET_BATTERY = "appwidget-key-battery";
    public static final String KEY_SWITCH_APPWIDGET_CLOCK = "appwidget-key-clock";

    public static final String KEY_SWITCH_APPWIDGET_QUICK_HEALTH = "appwidget-key-quick_health";
    public static final String KEY_SWITCH_APPWIDGET_CONTACTS = "appwidget-key-contacts";
    public static final String KEY_SWITCH_APPWIDGET_EARPHONE_REMINDER = "appwidget-key-earphone_reminder";
    /**
     * This key has no case in getWidgetTypeByKey, so looking it up returns -1, and no type code
     * maps back to it.
     */
    public static final String KEY_SWITCH_APPWIDGET_HEALTH_QUICK_VIEW = "appwidget-key-health-quick-view";
    public static final String KEY_SWITCH_APPWIDGET_RECENT_FILES = "appwidget-key-recent_files";

    public static final String KEY_SWITCH_APPWIDGET_OPEN_ALARM = "appwidget-key-open-alarm";

    /**
     * Click actions for the shared widget click and the headset click; like the media actions,
     * they are told apart only by their exact values.
     */
    public static final String ACTION_COMMON_WIDGET_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_COMMON_WIDGET_CLICK";
    public static final String ACTION_APP_HEADSET_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_APP_HEADSET_CLICK";

    public static final String ACTION_TRAFFIC_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_TRAFFIC_CLICK";
    public static final String ACTION_STORAGE_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_STORAGE_CLICK";
    public static final String ACTION_PAY_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK";
    public static final String ACTION_TODO_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CLICK";
    public static final String ACTION_SCHEDULE_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_SCHEDULE_CLICK";
    public static final String ACTION_BLANK_TODO_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_BLANK_TODO_CLICK";
    public static final String ACTION_NEW_TODO_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_NEW_TODO_CLICK";
    public static final String ACTION_ALARM_ITEM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK";
    public static final String ACTION_EMPTY_BLANKSCHEDULE_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_EMPTY_BLANKSCHEDULE_CLICK";
    public static final String ACTION_MOOD_TRANSFER_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_MOOD_TRANSFER_CLICK";
    /**
     * The name and the value differ here: the value reads "ACTION_EMPTYSCHEDULE_CLICK" with no
     * underscore, which keeps it distinct from ACTION_EMPTY_BLANKSCHEDULE_CLICK above. Always use
     * the constant, never a string rebuilt from its name.
     */
    public static final String ACTION_EMPTY_SCHEDULE_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_EMPTYSCHEDULE_CLICK";
    public static final String ACTION_CLOCK_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK";
    public static final String ACTION_ALARM_ITEM_OUT_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_OUT_CLICK";
    /**
     * These four alarm constants end in _CLICK but their values do not; ACTION_ENABLE_ALARM_CLICK,
     * for example, holds "...ACTION_ENABLE_ALARM". The OUT variants are separate actions from the
     * plain ones.
     */
    public static final String ACTION_ENABLE_ALARM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM";
    public static final String ACTION_ENABLE_OUT_ALARM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_OUT_ALARM";
    public static final String ACTION_DISABLE_ALARM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM";
    public static final String ACTION_DISABLE_OUT_ALARM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_OUT_ALARM";
    public static final String ACTION_HEALTH_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_HEALTH_CLICK";
    public static final String ACTION_TRIP_ITEM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_TRIP_ITEM_CLICK";
    /**
     * Three distinct actions for checkbox slots 1 to 3; the trailing number is the only part of
     * the value that differs.
     */
    public static final String ACTION_TODO_CHECKBOX_CHANGED_1 = "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_1";
    public static final String ACTION_TODO_CHECKBOX_CHANGED_2 = "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_2";
    public static final String ACTION_TODO_CHECKBOX_CHANGED_3 = "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_3";
    public static final String ACTION_SURVEY_WIDGET_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_SURVEY_WIDGET_CLICK";
    public static final String ACTION_START_BOOMPLAY = "com.transsion.kolun.assistant.smartwidget.START_BOOMPLAY";
    /**
     * One action per icon slot, 1 to 8. Each slot needs its own string, so a ninth slot would need
     * a new constant.
     */
    public static final String ACTION_APPWIDGET_ICON_CLICK_1 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_1";
    public static final String ACTION_APPWIDGET_ICON_CLICK_2 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_2";
    public static final String ACTION_APPWIDGET_ICON_CLICK_3 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3";
    public static final String ACTION_APPWIDGET_ICON_CLICK_4 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_4";
    public static final String ACTION_APPWIDGET_ICON_CLICK_5 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_5";
    public static final String ACTION_APPWIDGET_ICON_CLICK_6 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_6";
    public static final String ACTION_APPWIDGET_ICON_CLICK_7 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_7";
    public static final String ACTION_APPWIDGET_ICON_CLICK_8 = "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_8";


    public static final String ACTION_SHORTCUT_WIDGET_LEFT_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_LEFT_CLICK";
    public static final String ACTION_SHORTCUT_WIDGET_RIGHT_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_RIGHT_CLICK";
    public static final String ACTION_FIRSTSIGHT_WIDGET_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_FIRSTSIGHT_WIDGET_CLICK";

    public static final String ACTION_FASTCONTACT_WIDGET_TEL_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_TEL_CLICK";
    /**
     * The 2x2 message action's value has no size suffix, while the 4x2 one ends in "_4x2", so the
     * two sizes send different actions.
     */
    public static final String ACTION_FASTCONTACT_WIDGET_MSG_CLICK_2X2 = "com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK";
    public static final String ACTION_FASTCONTACT_WIDGET_MSG_CLICK_4X2 = "com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK_4x2";


    public static final String ACTION_SKILL_WIDGET_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_SKILL_WIDGET_CLICK";
    public static final String ACTION_TODAY_WEATHER_ITEM_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_TODAY_WEATHER_ITEM_CLICK";
    public static final String ACTION_WEATHER_CLICK = "com.transsion.kolun.assistant.smartwidget.ACTION_WEATHER_CLICK";

    public static final String ACTION_CONNECT_ERROR = "com.transsion.kolun.assistant.smartwidget.CONNECT_ERROR";
    /**
     * These two actions use a shorter prefix without the smartwidget segment, so they do not
     * follow the naming of the actions above.
     */
    public static final String ACTION_WIDGET_CUSTOMS_MENU_UPDATE = "com.transsion.ACTION_WIDGET_CUSTOMS_MENU_UPDATE";


    public static final String ACTION_ON_WIDGET_LONG_CLICK = "com.transsion.ACTION_ON_WIDGET_LONG_CLICK";

    /**
     * Returns the title for a type code by reading one string resource through context. Any code
     * without a case, such as WIDGET_SHORTCUT, WIDGET_WEATHER or the -1 from an unknown key,
     * yields the empty string. context is touched only inside a matching case, so a null context
     * with an unmatched code still returns "", but with a matched code it throws
     * NullPointerException. Example: 1001 reads R.string.switch_widget_title_sports_status, while
     * 14 returns "".
     */
    public static String getWidgetName(Context context, int widgetType) {
        // Starting at "" lets the default branch skip assignment and ensures callers never receive
        // null.
        String widgetName = "";
        switch (widgetType) {
            case WIDGET_APPWIDGET:
                widgetName = context.getResources().getString(R.string.wig_com_app);
                break;
            case WIDGET_SCHEDULE:
                widgetName = context.getResources().getString(R.string.widget_schedule_title);
                break;
            case WIDGET_HEALTH:
                widgetName = context.getResources().getString(R.string.switch_widget_title_health);
                break;
            case WIDGET_MUSIC:
                widgetName = context.getResources().getString(R.string.switch_widget_title_boomPlay);
                break;
            case WIDGET_LOCAL:
                widgetName = context.getResources().getString(R.string.switch_widget_title_local);
                break;
            case WIDGET_WEATHER_RAIN:
                widgetName = context.getResources().getString(R.string.widget_weather_rain_state);
                break;
            case WIDGET_TODO:
                widgetName = context.getResources().getString(R.string.widget_todo_title);
                break;
            case WIDGET_PAY:
                widgetName = context.getResources().getString(R.string.switch_widget_title_pay);
                break;
            case WIDGET_EMOTION:
                widgetName = context.getResources().getString(R.string.switch_widget_title_emotion);
                break;
            case CommonData.WIDGET_CLOCK:
                widgetName = context.getResources().getString(R.string.switch_widget_title_clock);
                break;
            case CommonData.WIDGET_SURVEY:
                widgetName = context.getResources().getString(R.string.widget_survey_title);
                break;
            case CommonData.WIDGET_ALARM_OPEN:
                widgetName = context.getResources().getString(R.string.widget_alarm_open);
                break;
            case CommonData.WIDGET_BATTERY:
                widgetName = context.getResources().getString(R.string.switch_widget_title_battery);
                break;
            case CommonData.WIDGET_TRAFFIC:
                widgetName = context.getResources().getString(R.string.switch_widget_title_traffic);
                break;
            case CommonData.WIDGET_STORAGE:
                widgetName = context.getResources().getString(R.string.switch_widget_title_storage);
                break;
            case CommonData.WIDGET_FASTCONTACT:
                widgetName = context.getResources().getString(R.string.switch_widget_title_fast_contact);
                break;
            case CommonData.WIDGET_TRIP:
                widgetName = context.getResources().getString(R.string.switch_widget_title_trip);
                break;
            case CommonData.WIDGET_FIRSTSIGHT:
                widgetName = context.getResources().getString(R.string.switch_widget_title_first_sight);
                break;
            // Resource names do not always follow the type names: this kind reads a sports_status
            // string, and WIDGET_WEATHER_RAIN reads widget_weather_rain_state.
            case CommonData.WIDGET_QUICKHEALTH:
                widgetName = context.getResources().getString(R.string.switch_widget_title_sports_status);
                break;
            case CommonData.WIDGET_CONTACTS:
                widgetName = context.getResources().getString(R.string.switch_widget_title_contacts);
                break;
            case CommonData.WIDGET_EARPHONE_REMINDER:
                widgetName = context.getResources().getString(R.string.switch_widget_title_earphone_reminder);
                break;
            case CommonData.WIDGET_RECENT_FILES:
                widgetName = context.getResources().getString(R.string.switch_widget_title_recent_files);
                break;
            default:
                break;
        }
        return widgetName;
    }

    /**
     * Maps a switch key to its private type code. A Java switch on a String calls hashCode on it,
     * so a null key throws NullPointerException instead of reaching default. Each key with a case
     * here also has the reverse case in getWidgetSwitcherKey, so "appwidget-key-recent_files"
     * gives 1301, and 1301 gives the same key back.
     */
    public static int getWidgetTypeByKey(String widgetKey) {
        switch (widgetKey) {
            case KEY_SWITCH_APPWIDGET_APPWIDGET:
                return WIDGET_APPWIDGET;
            case KEY_SWITCH_APPWIDGET_SCHEDULE:
                return WIDGET_SCHEDULE;
            case KEY_SWITCH_APPWIDGET_HEALTH:
                return WIDGET_HEALTH;
            case KEY_SWITCH_APPWIDGET_TRIP:
                return WIDGET_TRIP;
            case KEY_SWITCH_APPWIDGET_BOOMPLAY:
                return WIDGET_MUSIC;
            case KEY_SWITCH_APPWIDGET_PAY:
                return WIDGET_PAY;
            case KEY_SWITCH_APPWIDGET_LOCAL:
                return WIDGET_LOCAL;
            case KEY_SWITCH_APPWIDGET_RAIN:
                return WIDGET_WEATHER_RAIN;
            case KEY_SWITCH_APPWIDGET_TODO:
                return WIDGET_TODO;
            case KEY_SWITCH_APPWIDGET_BATTERY:
                return WIDGET_BATTERY;
            case KEY_SWITCH_APPWIDGET_EMOTION:
                return WIDGET_EMOTION;
            case KEY_SWITCH_APPWIDGET_CLOCK:
                return CommonData.WIDGET_CLOCK;
            case KEY_SWITCH_APPWIDGET_OPEN_ALARM:
                return CommonData.WIDGET_ALARM_OPEN;
            case KEY_SWITCH_DATA_TRAFFIC:
                return CommonData.WIDGET_TRAFFIC;
            case KEY_SWITCH_APPWIDGET_FASTCONTACT:
                return CommonData.WIDGET_FASTCONTACT;
            case KEY_SWITCH_APPWIDGET_SHORTCUT:
                return CommonData.WIDGET_SHORTCUT;
            case KEY_SWITCH_STORAGE:
                return CommonData.WIDGET_STORAGE;
            case KEY_SWITCH_APPWIDGET_QUICK_HEALTH:
                return CommonData.WIDGET_QUICKHEALTH;
            case KEY_SWITCH_APPWIDGET_CONTACTS:
                return CommonData.WIDGET_CONTACTS;
            case KEY_SWITCH_APPWIDGET_WEATHER:
                return CommonData.WIDGET_WEATHER;
            case KEY_SWITCH_APPWIDGET_EARPHONE_REMINDER:
                return WIDGET_EARPHONE_REMINDER;
            case KEY_SWITCH_APPWIDGET_RECENT_FILES:
                return WIDGET_RECENT_FILES;
            default:
                // -1 marks an unknown key. This includes KEY_SWITCH_APPWIDGET_HEALTH_QUICK_VIEW
                // and the "" that getWidgetSwitcherKey returns for unmapped types; passing -1 to
                // getWidgetName gives "".
                return -1;
        }
    }
    /**
     * Inverse of getWidgetTypeByKey over the same 22 type codes. WIDGET_SURVEY and
     * WIDGET_FIRSTSIGHT have titles in getWidgetName but no key, so 11 and 21 both fall through to
     * the empty string.
     */
    public static String getWidgetSwitcherKey(int widgetType) {
        switch (widgetType) {
            case CommonData.WIDGET_APPWIDGET:
                return KEY_SWITCH_APPWIDGET_APPWIDGET;
            case CommonData.WIDGET_SCHEDULE:
                return KEY_SWITCH_APPWIDGET_SCHEDULE;
            case CommonData.WIDGET_HEALTH:
                return KEY_SWITCH_APPWIDGET_HEALTH;
            case CommonData.WIDGET_MUSIC:
                return KEY_SWITCH_APPWIDGET_BOOMPLAY;
            case CommonData.WIDGET_LOCAL:
                return KEY_SWITCH_APPWIDGET_LOCAL;
            case CommonData.WIDGET_WEATHER_RAIN:
                return KEY_SWITCH_APPWIDGET_RAIN;
            case CommonData.WIDGET_TODO:
                return KEY_SWITCH_APPWIDGET_TODO;
            case CommonData.WIDGET_EMOTION:
                return KEY_SWITCH_APPWIDGET_EMOTION;
            case CommonData.WIDGET_PAY:
                return KEY_SWITCH_APPWIDGET_PAY;
            case CommonData.WIDGET_BATTERY:
                return KEY_SWITCH_APPWIDGET_BATTERY;
            case CommonData.WIDGET_CLOCK:
                return KEY_SWITCH_APPWIDGET_CLOCK;
            case CommonData.WIDGET_STORAGE:
                return KEY_SWITCH_STORAGE;
            case CommonData.WIDGET_TRAFFIC:
                return KEY_SWITCH_DATA_TRAFFIC;
            case CommonData.WIDGET_FASTCONTACT:
                return KEY_SWITCH_APPWIDGET_FASTCONTACT;
            case CommonData.WIDGET_SHORTCUT:
                return KEY_SWITCH_APPWIDGET_SHORTCUT;
            case CommonData.WIDGET_ALARM_OPEN:
                return KEY_SWITCH_APPWIDGET_OPEN_ALARM;
            case CommonData.WIDGET_TRIP:
                return KEY_SWITCH_APPWIDGET_TRIP;
            case CommonData.WIDGET_QUICKHEALTH:
                return KEY_SWITCH_APPWIDGET_QUICK_HEALTH;
            case CommonData.WIDGET_CONTACTS:
                return KEY_SWITCH_APPWIDGET_CONTACTS;
            case CommonData.WIDGET_EARPHONE_REMINDER:
                return KEY_SWITCH_APPWIDGET_EARPHONE_REMINDER;
            case CommonData.WIDGET_RECENT_FILES:
                return KEY_SWITCH_APPWIDGET_RECENT_FILES;
            case CommonData.WIDGET_WEATHER:
                return KEY_SWITCH_APPWIDGET_WEATHER;
            default:
                // Returns an empty string rather than null, so the result can be stored or
                // compared without a null check; feeding it to getWidgetTypeByKey gives -1.
                return "";
        }
    }
}
