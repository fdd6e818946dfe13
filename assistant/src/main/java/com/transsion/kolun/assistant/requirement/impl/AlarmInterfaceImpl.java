/*
 * Routes the AlarmApi calls to the alarm helpers. Exact alarms go straight to ExactAlarm. Insert,
 * lookup, listing, change listening and deletion first check
 * RequirementConfig.isNotPermitLoadFromKolun, then call the AlarmScheduler fetched through
 * AlarmScheduler.get with the application context on every call. The class keeps no state besides
 * its log tag.
 */
package com.transsion.kolun.assistant.requirement.impl;

import android.app.PendingIntent;
import android.net.Uri;

import com.transsion.kolun.assistant.requirement.RequirementConfig;

import java.util.List;

import unnamed.AppContext;
import unnamed.AlarmScheduler;
import unnamed.Alarm;
import unnamed.ExactAlarm;
import unnamed.Logger;
import unnamed.AlarmCallback;
import unnamed.AlarmApi;

/**
 * Each alarm call except exact alarms checks RequirementConfig first. When blocked, it returns
 * null, false or 0 without touching AlarmScheduler.
 */
public class AlarmInterfaceImpl implements AlarmApi {
    private static final String TAG = "AlarmInterfaceImpl";

    /**
     * Exact alarms are not gated by the kolun flag.
     */
    public boolean setExactAlarm(int type, long when, PendingIntent operation, boolean allowWhenIdle) {
        return ExactAlarm.set(type, when, operation, allowWhenIdle);
    }

    public boolean cancelExactAlarm(PendingIntent operation) {
        return ExactAlarm.cancel(operation);
    }

    public Uri insertAlarm(Alarm info) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit insertAlarm from kolun");
            return null;
        }
        Logger.debug(TAG, "insertAlarm from kolun");
        // The context comes from AppContext.getApplication(), so callers never pass one. A null
        // return can mean either that the call was blocked or that the scheduler itself returned
        // null, and callers cannot tell the two apart.
        return AlarmScheduler.get(AppContext.getApplication()).insert(info);
    }

    public Alarm getAlarmInfoByUri(Uri uri) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit getAlarmInfoByUri from kolun");
            return null;
        }
        Logger.debug(TAG, "getAlarmInfoByUri from kolun");
        return AlarmScheduler.get(AppContext.getApplication()).getByUri(uri);
    }

    /**
     * Returns null rather than an empty list when blocked, so callers must check for null.
     */
    public List<Alarm> getAllAlarmInfos() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit getAlarmInfoListFormClock from kolun");
            return null;
        }
        Logger.debug(TAG, "getAlarmInfoListFormClock from kolun");
        return AlarmScheduler.get(AppContext.getApplication()).getAll();
    }

    public boolean listenAlarmChange(AlarmCallback callback) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit deleteAlarm from kolun");
            return false;
        }
        Logger.debug(TAG, "deleteAlarm from kolun");
        // The boolean from listen is returned unchanged, so false covers both a blocked call and a
        // false result from the scheduler.
        return AlarmScheduler.get(AppContext.getApplication()).listen(callback);
    }

    public int deleteAlarm(Uri uri) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit deleteAlarm from kolun");
            // 0 is the blocked result, so a caller cannot tell a blocked delete from a scheduler
            // delete that returned 0.
            return 0;
        }
        Logger.debug(TAG, "deleteAlarm from kolun");
        return AlarmScheduler.get(AppContext.getApplication()).delete(uri);
    }

    /**
     * Always "kolun", whatever serviceName is.
     */
    public String serviceRequestType(String serviceName) {
        return "kolun";
    }
}
