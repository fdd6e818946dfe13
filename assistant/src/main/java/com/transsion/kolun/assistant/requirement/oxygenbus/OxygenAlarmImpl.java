/*
 * Implements AlarmApi by forwarding each call to AlarmProvider and using AlarmConverter to move
 * between Alarm objects and ContentValues. The stored-alarm calls are scoped to this application's
 * package name. Null provider results are mapped to fixed fallbacks: -1 for delete, false for
 * listen and an empty list for listing. Insert, single lookup and the exact-alarm calls pass the
 * provider's result straight through.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import unnamed.Alarm;
import unnamed.AlarmCallback;
import unnamed.AlarmConverter;
import unnamed.AlarmApi;
import unnamed.AlarmProvider;
import unnamed.AppContext;

/**
 * 提供AlarmApi的注册触发、查询、删除
 */
public class OxygenAlarmImpl implements AlarmApi {
    /**
     * Read once when the instance is created, so the application must already be reachable through
     * AppContext at construction.
     */
    private final String PKG_NAME = AppContext.getApplication().getPackageName();

    @Override
    public String serviceRequestType(String servicePlatformTaskId) {
        // Returns the same tag for every task id; the argument is not read.
        return "oxygen";
    }

    @Override
    public int deleteAlarm(Uri uri) {
        // OxygenBus 删除一个Alarm
        Integer result = unnamed.AlarmProvider.delete(PKG_NAME, uri);
        // Returning a null Integer as int would throw on unboxing, so a null result is mapped to
        // -1 instead.
        if (result != null) {
            return result;
        }
        return -1;
    }

    @Override
    public Alarm getAlarmInfoByUri(Uri uri) {
        // OxygenBus 查询一个Alarm
        ContentValues contentValues = unnamed.AlarmProvider.getByUri(PKG_NAME, uri);
        return unnamed.AlarmConverter.fromContentValues(contentValues);
    }

    @Override
    public List<Alarm> getAllAlarmInfos() {
        // Never returns null. A null provider list yields an empty list, and entries the converter
        // turns into null are dropped.
        List<Alarm> result = new ArrayList<>();
        // OxygenBus 查询所有Alarm
        List<ContentValues> allAlarm = unnamed.AlarmProvider.getAll(PKG_NAME);
        if (allAlarm != null) {
            for (ContentValues contentValues : allAlarm) {
                Alarm alarm = unnamed.AlarmConverter.fromContentValues(contentValues);
                if (alarm != null) {
                    result.add(alarm);
                }
            }
        }
        return result;
    }

    @Override
    public Uri insertAlarm(Alarm alarm) {
        ContentValues contentValues = unnamed.AlarmConverter.toContentValues(alarm);
        // 新增一个Alarm
        return unnamed.AlarmProvider.insert(PKG_NAME, contentValues);
    }

    @Override
    public boolean listenAlarmChange(AlarmCallback callback) {
        // 监听Alarm事件的改变
        Boolean result = unnamed.AlarmProvider.listen(PKG_NAME, callback);
        // Same unboxing guard as deleteAlarm: a null Boolean becomes false.
        if (result != null) {
            return result;
        }
        return false;
    }

    @Override
    public boolean cancelExactAlarm(PendingIntent operation) {
        // Unlike the stored-alarm calls, the exact-alarm pair passes no package name and returns
        // the provider's result directly.
        return unnamed.AlarmProvider.cancel(operation);
    }

    @Override
    public boolean setExactAlarm(int type, long triggerAtMillis, PendingIntent operation, boolean allowWhileIdle) {
        return unnamed.AlarmProvider.setExact(type, triggerAtMillis, operation, allowWhileIdle);
    }
}
