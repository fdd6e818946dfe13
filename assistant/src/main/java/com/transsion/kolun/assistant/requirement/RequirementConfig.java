/*
 * Holds fixed string identifiers, grouped by their names into a service channel, API names, API
 * methods and alarm router operations, plus one static switch that isNotPermitLoadFromKolun reads
 * and setPermitLoadFromKolun writes.
 */
package com.transsion.kolun.assistant.requirement;

public class RequirementConfig {
    public static final String OXYGEN_BUS_APP_SERVICE_CHANNEL_NAME = "APPService";

    public static final String OXYGEN_BUS_ABILITY_API_NAME = "KolunAbility";

    public static final String OXYGEN_BUS_NOTEBOOK_API_METHOD = "notebook";

    public static final String OXYGEN_BUS_SCHEDULE_API_METHOD = "schedule";
    public static final String OXYGEN_BUS_LIVING_API_METHOD = "living";
    public static final String OXYGEN_BUS_DELEGATE_API_METHOD = "delegate";
    public static final String OXYGEN_BUS_ALARM_API_METHOD = "alarm";
    public static final String OXYGEN_BUS_LIVING_API_NAME = "KolunLiving";
    /**
     * The alarm router names below are plain string identifiers. Any change must match whatever
     * side receives them, since nothing here checks them.
     */
    public static final String OXYGEN_BUS_ALARM_ROUTER_INSERT = "insertAlarm";
    public static final String OXYGEN_BUS_ALARM_ROUTER_DELETE = "deleteAlarm";
    public static final String OXYGEN_BUS_ALARM_ROUTER_GET_BY_URI = "getAlarmByUri";
    public static final String OXYGEN_BUS_ALARM_ROUTER_GET_MUSLIM = "getMuslimAlarmCity";
    public static final String OXYGEN_BUS_ALARM_ROUTER_GET_ALARM = "getAlarms";
    public static final String OXYGEN_BUS_ALARM_ROUTER_DELETE_BY_URI = "deleteAlarmByUri";
    public static final String OXYGEN_BUS_ALARM_ROUTER_UPDATE = "updateAlarm";
    public static final String OXYGEN_BUS_ALARM_ROUTER_UPDATE_ENABLE = "enableAlarm";
    public static final String OXYGEN_BUS_ALARM_ROUTER_LISTEN_CHANGE = "listenAlarmChange";
    public static final String OXYGEN_BUS_ALARM_ROUTER_GET_ALL = "getAllAlarm";


    /**
     * This flag is static and unsynchronized, so the whole process shares it and it starts as
     * false in each new process. A write on one thread has no visibility guarantee for readers on
     * another thread.
     */
    private static boolean sIsNotPermitLoadFromKolun = false;

    public static boolean isNotPermitLoadFromKolun() {
        return sIsNotPermitLoadFromKolun;
    }

    /**
     * The parameter means "not permitted": passing true makes isNotPermitLoadFromKolun return
     * true, and passing false makes it return false.
     */
    public static void setPermitLoadFromKolun(boolean isNotPermit) {
        RequirementConfig.sIsNotPermitLoadFromKolun = isNotPermit;
    }
}
