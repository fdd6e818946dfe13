/*
 * Provides the same schedule, keep-alive, step and device operations as KolunInterfaceImpl, but
 * sends them over the apiinvoke bus through AiServiceInvokeCall instead of serving them in this
 * process. Schedule and keep-alive calls go to the KolunAbility API as a method group, followed by
 * a sub-method name and, in most cases, this app's package name. All other calls go to the living
 * plugin. Replies are converted here to the declared return types, and a failed call falls back to
 * null, false or an empty collection. No RequirementConfig check is made on this path.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;

import com.transsion.kolun.living.StepCountInfo;
import com.transsion.kolun.oxygenbus.OxygenBusService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BluetoothStateProvider;
import unnamed.EventInfo;
import unnamed.Logger;
import unnamed.ScheduleObserver;
import unnamed.StepDataSource;

/**
 * 直接通过invoke调用AIService接口
 */
public class ApiInvokeImpl implements BluetoothStateProvider, StepDataSource {
    private static final String TAG = "ApiInvokeImpl";
    /**
     * Read once at construction from the application, so AppContext must be set up before an
     * instance is made. It identifies the caller in the schedule, keep-alive, birthday and
     * step-count requests.
     */
    private final String PKG_NAME;
    private static volatile ApiInvokeImpl sInstance;

    public ApiInvokeImpl() {
        PKG_NAME = AppContext.getApplication().getPackageName();
    }

    /**
     * 监听日历数据变化
     */
    public void listenDataChanged(ScheduleObserver scheduleObserver, Handler handler) {
        // asBinder is called directly, so the observer must not be null; the binder is sent tagged
        // as IBinder.
        IBinder binder = scheduleObserver.asBinder();
        AiServiceInvokeCall.invokeAbilityPluginApi("schedule", "listenDataChanged", PKG_NAME, binder);
    }

    /**
     * 查询日历数据
     */
    public List<ContentValues> querySchedule(String[] proj, String selection, String[] selectionArgs) {
        // proj and selectionArgs are sent as typed String[] parameters, and the result is null
        // when the call fails.
        return AiServiceInvokeCall.invokeAbilityPluginApi("schedule", "query", PKG_NAME,
                proj, selection, selectionArgs);
    }

    /**
     * 查询日历数据
     */
    public List<EventInfo> queryAllScheduleInfo() {
        // Only rows whose deleted column is not 1 are requested, with no selection arguments.
        List<ContentValues> list = querySchedule(EventInfo.PROJECTION_BASIC, "deleted!=1", new String[0]);
        List<EventInfo> schedules = new ArrayList<>();
        // The result is never null: a failed query gives an empty list, and a row that makes
        // fromContentValues throw NullPointerException is logged and skipped. For example, 3 rows
        // with one bad row give 2 events.
        if (list != null && !list.isEmpty()) {
            list.forEach(c -> {
                try {
                    EventInfo schedule = EventInfo.fromContentValues(c);
                    schedules.add(schedule);
                } catch (NullPointerException e) {
                    Logger.e(TAG, "queryAllScheduleInfo error : ", e);
                }
            });
        }
        return schedules;
    }

    /**
     * 查询日历数据
     */
    public List<EventInfo> queryTranScheduleInfo() {
        // On top of the deleted filter, LIKE with a leading % removes events whose owner account
        // ends in either of the two holiday-calendar suffixes.
        List<ContentValues> list = querySchedule(EventInfo.PROJECTION_BASIC,
                "deleted!=1 and (ownerAccount not like '%@holiday.calendar.google.com') and (ownerAccount not like '%holiday@group.v.calendar.google.com')",
                new String[0]);
        List<EventInfo> schedules = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            list.forEach(c -> {
                try {
                    EventInfo schedule = EventInfo.fromContentValues(c);
                    schedules.add(schedule);
                } catch (NullPointerException e) {
                    Logger.e(TAG, "queryAllScheduleInfo error : ", e);
                }
            });
        }
        return schedules;
    }

    /**
     * 注册Service绑定对象
     */
    public void registerKeepAliveServiceBinder(final Intent intent, final long timeout,
                                               final int bindFlags, final int userId) {
        // The package name, intent, boxed timeout, flags and user id are sent in this order, and
        // the reply is ignored.
        AiServiceInvokeCall.invokeAbilityPluginApi("delegate", "registerServiceBinder", PKG_NAME,
                intent, timeout, bindFlags, userId);
    }

    /**
     * 反注册Service绑定对象
     */
    public void unregisterKeepAliveServiceBinder(final Intent intent) {
        AiServiceInvokeCall.invokeAbilityPluginApi("delegate", "unregisterServiceBinder", PKG_NAME,
                intent);
    }

    /**
     * 查看保活进程信息
     */
    public String dumpKeepAliveServiceBinder(Intent intent) {
        return AiServiceInvokeCall.invokeAbilityPluginApi("delegate", "dumpServiceBinder", PKG_NAME, intent);
    }

    /**
     * 获取生日数据
     */
    public String getBirthdayInfo() {
        return AiServiceInvokeCall.invokeLivingPluginApi("getBirthdayInfo", PKG_NAME);
    }

    /**
     * 获取卡路里数据
     */
    public String getStepCalories() {
        // Sent with no arguments, so the living request carries only the method name and an empty
        // array.
        return AiServiceInvokeCall.invokeLivingPluginApi("getStepCalories");
    }

    /**
     * 获取步数数据
     */
    public String getTodayStepCount() {
        // The bus content is cast to StepCountInfo at this assignment; a failed call gives null,
        // which passes through as a null result.
        StepCountInfo info = AiServiceInvokeCall.invokeLivingPluginApi("getTodayStepCount", PKG_NAME);
        return (info != null) ? String.valueOf(info.getSteps()) : null;
    }

    /**
     * 发送卡片模板数据
     */
    public boolean sendCardTemplateData(String svgTmp, String param, ContentValues contentValues) {
        Boolean result = AiServiceInvokeCall.invokeLivingPluginApi("sendCardTemplateData", svgTmp, param, contentValues);
        // A null Boolean from a failed call counts as false.
        return result != null && result;
    }

    /**
     * 获取蓝牙类别连接状态
     */
    public boolean[] getBluetoothGenreConnectState(String priority, int currProfile, int maxConnectedProgileSize) {
        Object[] objects = AiServiceInvokeCall.invokeLivingPluginApi("getBluetoothGenreConnectState",
                priority, currProfile, maxConnectedProgileSize);
        // A failed call yields an empty array, unlike the two-slot array of KolunInterfaceImpl.
        // Each element is unboxed, so a null or non-Boolean element throws.
        if (objects != null) {
            boolean[] states = new boolean[objects.length];
            for (int i = 0; i < objects.length; i++) {
                states[i] = (Boolean) objects[i];
            }
            return states;
        }
        return new boolean[0];
    }

    /**
     * 获取服务请求类型
     */
    public String serviceRequestType(String type) {
        // Marks this bus-based path; the argument is ignored.
        return "oxygen";
    }

    /**
     * 获取截图数据
     */
    public Bundle getScreenShotBundle(String packageName) {
        return AiServiceInvokeCall.invokeLivingPluginApi("getScreenShotBundle", packageName);
    }

    /**
     * 获取pay卡片意图
     */
    public Intent[] getPayShortcutIntent(String packageName, String shortcutId) {
        Object[] objects = AiServiceInvokeCall.invokeLivingPluginApi("getPayShortcutIntent", packageName, shortcutId);
        if (objects == null) {
            Logger.w(TAG, "getPayShortcutIntent objects is null, packageName: "
                    + packageName + ", shortcutId: " + shortcutId);
            return null;
        }
        // Each element is cast and copied one by one, because an array that is Object[] at runtime
        // cannot be cast to Intent[] as a whole.
        Intent[] intents = new Intent[objects.length];
        for (int i = 0; i < objects.length; i++) {
            intents[i] = (Intent) objects[i];
        }
        return intents;
    }

    /**
     * 设置app状态
     */
    public boolean setAppState(int state) {
        AiServiceInvokeCall.invokeLivingPluginApi("setAppState", state);
        // The remote reply is discarded; the returned flag only reports whether OxygenBusService
        // says the bus is connected.
        return OxygenBusService.isOxygenBusConnected();
    }

    /**
     * 设置悬浮窗绘制模式
     */
    public void setCanDrawOverlayMode(String packageName, int flag, int flag1) {
        AiServiceInvokeCall.invokeLivingPluginApi("setCanDrawOverlayMode", packageName, flag, flag1);
    }


    /**
     * 获取sim卡状态信息
     */
    public List<SubscriptionInfo> getSubscriptionInfo() {
        return AiServiceInvokeCall.invokeLivingPluginApi("getSubscriptionInfo");
    }

    /**
     * 启动Activity
     */
    public void startActivityInner(String packageName, int flag, Intent intentObject) {
        AiServiceInvokeCall.invokeLivingPluginApi("startActivityInner", packageName, flag, intentObject);
    }
}
