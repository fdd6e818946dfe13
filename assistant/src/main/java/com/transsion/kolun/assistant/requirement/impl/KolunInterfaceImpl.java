/*
 * Serves schedule, keep-alive, step and device queries inside this process. Every public method
 * except serviceRequestType first asks RequirementConfig whether loading along this path is
 * allowed; when it is not, the method logs and returns an empty default: "", null or false.
 * Allowed schedule and keep-alive calls go to the ScheduleManager and KeepAliveBinderManager
 * singletons, both obtained with the application context. Step and calorie data are read by
 * readLiving through a raw Binder transaction against the living service. SIM data comes straight
 * from SubscriptionManager. The class offers the same methods as ApiInvokeImpl, which sends them
 * over the invoke bus instead, and serviceRequestType tells the two paths apart.
 */
package com.transsion.kolun.assistant.requirement.impl;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.transsion.kolun.assistant.requirement.RequirementConfig;
import com.transsion.kolun.living.StepCountInfo;

import java.util.List;

import unnamed.AppContext;
import unnamed.BluetoothStateProvider;
import unnamed.EventInfo;
import unnamed.ExecutorHub;
import unnamed.KeepAliveBinderManager;
import unnamed.Logger;
import unnamed.ScheduleManager;
import unnamed.ScheduleObserver;
import unnamed.ServiceFetcher;
import unnamed.StepDataSource;

/**
 * 针对通过插件方式实现的能力或数据的获取接口
 */
public class KolunInterfaceImpl implements BluetoothStateProvider, StepDataSource {
    private static final String TAG = "KolunInterfaceImpl";
    /**
     * Name given to ServiceFetcher to look up the living service's binder; when the lookup yields
     * null, readLiving returns null without sending anything.
     */
    private static final String LIVING_SERVICE_NAME = "KolunLiving";
    /**
     * Written as the interface token at the head of every request parcel, so it has to match the
     * descriptor the living service expects.
     */
    private static final String LIVING_DESCRIPTOR = "com.transsion.kolun.living.ILivingService";
    /**
     * Transaction codes passed to IBinder.transact. They select the remote method, so their values
     * must match the living service's numbering. Code 1 also decides the request and reply layout
     * used in readLiving.
     */
    private static final int TRANSACTION_GET_TODAY_STEP_COUNT = 1;
    private static final int TRANSACTION_GET_STEP_CALORIES = 2;

    /**
     * 监听日历数据变化（来自AIService）
     */
    public void listenDataChanged(ScheduleObserver scheduleObserver, Handler handler) {
        // Queried on each call and not cached here, so the result of the check applies per
        // request.
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit listenDataChanged from kolun");
        } else {
            Logger.i(TAG, "listenDataChanged from kolun");
            // Registration stays local: the observer and its delivery handler are handed to the
            // ScheduleManager singleton.
            ScheduleManager.getInstance(AppContext.getApplication()).registerObserver(scheduleObserver, handler);
        }
    }

    /**
     * 查询日历数据（来自AIService）
     */
    public List<ContentValues> querySchedule(String[] proj, String selection, String[] selectionArgs) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit querySchedule from kolun");
            // Null, not an empty list, signals a refused query, so callers must null-check the
            // result.
            return null;
        } else {
            Logger.i(TAG, "querySchedule from kolun");
            return ScheduleManager.getInstance(AppContext.getApplication()).querySchedules(proj, selection, selectionArgs);
        }
    }

    /**
     * 查询日历数据（来自AIService）
     */
    public List<EventInfo> queryAllScheduleInfo() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit querySchedule from kolun");
            return null;
        } else {
            Logger.i(TAG, "querySchedule from kolun");
            return ScheduleManager.getInstance(AppContext.getApplication()).queryAllSchedules();
        }
    }

    /**
     * 查询日历数据（来自AIService）
     */
    public List<EventInfo> queryTranScheduleInfo() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit querySchedule from kolun");
            return null;
        } else {
            Logger.i(TAG, "querySchedule from kolun");
            return ScheduleManager.getInstance(AppContext.getApplication()).queryAllSchedules();
        }
    }

    /**
     * 注册Service绑定对象（来自AIService）
     */
    public void registerKeepAliveServiceBinder(final Intent intent, final long timeout,
                                               final int bindFlags, final int userId) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit registerKeepAliveServiceBinder from kolun");
        } else {
            Logger.i(TAG, "registerKeepAliveServiceBinder from kolun");
            // Timeout, bind flags and user id are passed through unchanged, and
            // KeepAliveBinderManager decides how they are applied.
            KeepAliveBinderManager.getInstance(AppContext.getApplication()).registerServiceBinder(
                    intent, timeout, bindFlags, userId);
        }
    }

    /**
     * 反注册Service绑定对象（来自AIService）
     */
    public void unregisterKeepAliveServiceBinder(final Intent intent) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit unregisterKeepAliveServiceBinder from kolun");
        } else {
            Logger.i(TAG, "unregisterKeepAliveServiceBinder from kolun");
            KeepAliveBinderManager.getInstance(AppContext.getApplication()).unregisterServiceBinder(intent);
        }
    }

    /**
     * 查看保活进程信息（来自AIService）
     */
    public String dumpKeepAliveServiceBinder(Intent intent) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit dumpKeepAliveServiceBinder from kolun");
        } else {
            Logger.i(TAG, "dumpKeepAliveServiceBinder from kolun");
            return KeepAliveBinderManager.getInstance(AppContext.getApplication()).dumpServiceBinder(intent);
        }
        // Reached only on the refused path, which yields an empty string rather than null.
        return "";
    }

    /**
     * 获取生日数据（来自living）
     */
    public String getBirthdayInfo() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getBirthdayInfo from kolun");
        } else {
            Logger.i(TAG, "getBirthdayInfo from kolun");
            ExecutorHub.getInstance().reportNotPermitted();
            return "";
        }
        return "";
    }

    /**
     * 获取卡路里数据（来自living）
     */
    public String getStepCalories() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getStepCalories from kolun");
        } else {
            Logger.i(TAG, "getStepCalories from kolun");
            // Gives null when the living service is missing or the call fails, but "" when
            // refused, so callers can tell the two cases apart.
            return readLiving(TRANSACTION_GET_STEP_CALORIES);
        }
        return "";
    }

    /**
     * 获取步数数据（来自living）
     */
    public String getTodayStepCount() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getTodayStepCount from kolun");
        } else {
            Logger.i(TAG, "getTodayStepCount from kolun");
            // Same split as the calories call: "" when refused, null when the service is absent,
            // has no count or fails.
            return readLiving(TRANSACTION_GET_TODAY_STEP_COUNT);
        }
        return "";
    }

    /**
     * Asks the device's living service: today's steps as a decimal string, or the step calories as
     * it reports them; null when there is no service or no count yet.
     */
    private String readLiving(int code) {
        // A new ServiceFetcher is built on each call, so the binder is looked up again every time
        // instead of being held between calls.
        IBinder binder = new ServiceFetcher(AppContext.getApplication()).getService(LIVING_SERVICE_NAME);
        if (binder == null) {
            Logger.w(TAG, "no living service");
            return null;
        }
        // Both parcels come from the platform pool and are returned in the finally block on every
        // path, including early returns and exceptions.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LIVING_DESCRIPTOR);
            // Only the step-count request carries an argument after the token, the caller's
            // package name; the calories request carries the token alone.
            if (code == TRANSACTION_GET_TODAY_STEP_COUNT) {
                data.writeString(AppContext.getApplication().getPackageName());
            }
            // Flags 0 makes this a synchronous call, so the calling thread blocks until the
            // service has filled the reply.
            binder.transact(code, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply; it arrives as a
            // RuntimeException and is caught below, becoming a null result.
            reply.readException();
            if (code == TRANSACTION_GET_TODAY_STEP_COUNT) {
                // The reply holds an int presence flag followed, when the flag is non-zero, by a
                // StepCountInfo read from the same parcel. For example, flag 1 with 4200 steps
                // gives "4200", and flag 0 gives null.
                return reply.readInt() != 0 ? String.valueOf(new StepCountInfo(reply).getSteps()) : null;
            }
            // Calories come back as a string and are returned unparsed, possibly null.
            return reply.readString();
        } catch (RemoteException | RuntimeException e) {
            Logger.w(TAG, "living call " + code + " failed: " + e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * 发送卡片模板数据（来自living）
     */
    public boolean sendCardTemplateData(String svgTmp, String param, ContentValues contentValues) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit sendCardTemplateData from kolun");
        } else {
            Logger.i(TAG, "sendCardTemplateData from kolun");
        }

        return false;
    }

    /**
     * 获取蓝牙类别连接状态（来自living）
     */
    public boolean[] getBluetoothGenreConnectState(String priority, int currProfile, int maxConnectedProgileSize) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getBluetoothGenreConnectState from kolun");
        } else {
            Logger.i(TAG, "getBluetoothGenreConnectState from kolun");
        }
        // A fresh two-slot array, both false, is returned in either branch, so callers that index
        // slots 0 and 1 do not go out of bounds.
        return new boolean[2];
    }

    /**
     * 获取服务请求类型
     */
    public String serviceRequestType(String type) {
        // The argument is ignored; the constant names this in-process path, while ApiInvokeImpl
        // answers "oxygen".
        return "kolun";
    }

    /**
     * 获取截图数据（来自living）
     */
    public Bundle getScreenShotBundle(String uuid) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getScreenShotBundle from kolun");
        } else {
            Logger.i(TAG, "getScreenShotBundle from kolun");
        }
        return null;
    }

    /**
     * 获取pay卡片意图（来自living）
     */
    public Intent[] getPayShortcutIntent(String packageName, String title) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getPayShortcutIntent from kolun");
        } else {
            Logger.i(TAG, "getPayShortcutIntent from kolun");
            ExecutorHub.getInstance().reportNotPermitted();
            return null;
        }
        return null;
    }

    /**
     * 设置app状态（来自living）
     */
    public boolean setAppState(int state) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit setAppState from kolun");
        } else {
            Logger.i(TAG, "setAppState from kolun");
            ExecutorHub.getInstance().reportNotPermitted();
            return false;
        }
        return false;
    }

    /**
     * 设置悬浮窗绘制模式（来自living）
     */
    public void setCanDrawOverlayMode(String packageName, int flag, int flag1) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit setCanDrawOverlayMode from kolun");
        } else {
            Logger.i(TAG, "setCanDrawOverlayMode from kolun");
        }
    }


    /**
     * 获取sim卡状态信息（来自living）
     */
    public List<SubscriptionInfo> getSubscriptionInfo() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit getSubscriptionInfo from kolun");
        } else {
            Logger.i(TAG, "getSubscriptionInfo from kolun");
            SubscriptionManager subscriptionManager = AppContext.getApplication().getSystemService(SubscriptionManager.class);
            // getSystemService can yield null, and that case returns null before any subscription
            // list is read; otherwise the platform's active list is returned as is.
            return subscriptionManager == null ? null : subscriptionManager.getActiveSubscriptionInfoList();
        }
        return null;
    }


    /**
     * 启动Activity（来自living）
     */
    public void startActivityInner(String packageName, int flag, Intent intentObject) {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.i(TAG, "not permit startActivityInner from kolun");
        } else {
            Logger.i(TAG, "startActivityInner from kolun");
        }
    }
}
