/*
 * Defines the integer codes that identify each widget type and maps a code to its string name
 * through getWidgetName. The codes are plain int constants, so callers such as the WidgetApi
 * service compare and store them directly. A new type needs both a constant here and a case in the
 * switch to get a name.
 */
package com.transsion.kolun.assistant.smartwidget.widget;

public class WidgetTypes {
    /**
     * Built-in types use the consecutive codes 0 to 21; every value must stay unique, since the
     * switch in getWidgetName would not compile with duplicate case labels.
     */
    public static final int APP_WIDGET = 0;//app widget
    public static final int SCHEDULE_WIDGET = 1;//schedule
    public static final int HEALTH_WIDGET = 2;//health
    public static final int HEADSET_WIDGET = 3;//earphone
    public static final int CLOCK_WIDGET = 4;//clock
    public static final int WEATHER_WIDGET = 5;//weather
    public static final int TODO_WIDGET = 6;//todo
    public static final int PAY_WIDGET = 7;//pay
    public static final int EMOTION_WIDGET = 8;//emotion
    public static final int SKILL_WIDGET = 9; //skill
    public static final int ALARM_WIDGET = 10;//alarm
    public static final int SURVEY_WIDGET = 11;
    public static final int SMART_ALARM = 12;
    public static final int FLIGHT_WIDGET = 13;
    public static final int SHORTCUT_WIDGET = 14;
    public static final int BATTERY_WIDGET = 15;
    public static final int DATA_TRAFFIC_WIDGET = 16;
    public static final int STORAGE_WIDGET = 17;
    public static final int TODAY_WEATHER = 18;
    public static final int FAST_CONTACT_WIDGET = 19;
    public static final int TRIP_WIDGET = 20;
    public static final int FIRST_SIGHT_WIDGET = 21;


    /**
     * These codes lie in separate hundreds (1001, 1101, 1201, 1301), outside the consecutive block
     * 0 to 21; a new code must not reuse any value already listed.
     */
    public static final int CALLER_CONTACTS_WIDGET = 1101; //recent contact widget

    public static final int AUDIOLINK_EARPHONE_REMINDER = 1201;//audio link

    public static final int HEALTH_QUICK_VIEW_WIDGET = 1001; //health quick view widget

    public static final int FILE_RECENT = 1301; // recent files widget

    /**
     * Returns the name for a type code, or null for any code without a case, such as 22 or a
     * negative value, so callers must handle null.
     */
    public static String getWidgetName(int widgetType) {
        String widgetName = null;
        switch (widgetType) {
            case APP_WIDGET:
                widgetName = "Aitips_Apps";
                break;
            case SCHEDULE_WIDGET:
                widgetName = "Aitips_Schedule";
                break;
            case HEALTH_WIDGET:
                widgetName = "Aitips_SportSteps";
                break;
            case HEADSET_WIDGET:
                widgetName = "Aitips_Earphones";
                break;
            case CLOCK_WIDGET:
                widgetName = "Aitips_DaulClock";
                break;
            // WEATHER_WIDGET (5) and TODAY_WEATHER (18) are separate types with separate names,
            // Aitips_RainReminder and Aitips_TodayWeather.
            case WEATHER_WIDGET:
                widgetName = "Aitips_RainReminder";
                break;
            case TODO_WIDGET:
                widgetName = "Aitips_Todos";
                break;
            case PAY_WIDGET:
                widgetName = "Aitips_QrPay";
                break;
            case EMOTION_WIDGET:
                widgetName = "Aitips_Mood";
                break;
            case SKILL_WIDGET:
                widgetName = "Aitips_Skill";
                break;
            // The two alarm types get different names: ALARM_WIDGET (10) maps to
            // Aitips_Alarm_Close and SMART_ALARM (12) to Aitips_Alarm_Open.
            case ALARM_WIDGET:
                widgetName = "Aitips_Alarm_Close";
                break;
            case SURVEY_WIDGET:
                widgetName = "Aitips_Survey";
                break;
            case SMART_ALARM:
                widgetName = "Aitips_Alarm_Open";
                break;
            case FLIGHT_WIDGET:
                widgetName = "Aitips_Flight";
                break;
            case SHORTCUT_WIDGET:
                widgetName = "Aitips_Shortcut";
                break;
            case BATTERY_WIDGET:
                widgetName = "Aitips_Battery";
                break;
            case DATA_TRAFFIC_WIDGET:
                widgetName = "Aitips_Traffic";
                break;
            case STORAGE_WIDGET:
                widgetName = "Aitips_Storage";
                break;
            case FIRST_SIGHT_WIDGET:
                widgetName = "Aitips_First_Sight";
                break;
            // Cases need not follow numeric order; FIRST_SIGHT_WIDGET (21) comes before
            // TODAY_WEATHER (18) with no effect on the result.
            case TODAY_WEATHER:
                widgetName = "Aitips_TodayWeather";
                break;
            case FAST_CONTACT_WIDGET:
                widgetName = "Aitips_FastContact";
                break;
            case TRIP_WIDGET:
                widgetName = "Aitips_Trip";
                break;
            case CALLER_CONTACTS_WIDGET:
                widgetName = "Aitips_Recent_Contact";
                break;
            case AUDIOLINK_EARPHONE_REMINDER:
                widgetName = "Aitips_Earphone_Reminder";
                break;
            case HEALTH_QUICK_VIEW_WIDGET:
                widgetName = "Aitips_Health_Quick";
                break;
            case FILE_RECENT:
                widgetName = "Aitips_File_Recent";
                break;
        }
        // widgetName keeps its null start value when no case matched, because the switch has no
        // default branch.
        return widgetName;
    }

}
