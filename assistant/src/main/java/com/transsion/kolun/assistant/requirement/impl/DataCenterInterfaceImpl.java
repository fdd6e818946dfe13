/*
 * Answers data queries by delegating to the DataCenterManager held by the RequirementManager
 * singleton, which is fetched again on every call. Each typed getter asks for a fixed key and gets
 * a JSON string back. It returns null when that string is null or empty, and otherwise parses it
 * into a data class, through JsonUtils or, for headset app info, through AppWidgetInfo.fromJson.
 */
package com.transsion.kolun.assistant.requirement.impl;

import android.text.TextUtils;

import com.transsion.kolun.aidatacenter.exported.data.BatteryData;
import com.transsion.kolun.aidatacenter.exported.data.CommonData;
import com.transsion.kolun.aidatacenter.exported.data.ModuleFileInfoData;
import com.transsion.kolun.aidatacenter.exported.data.SleepData;
import com.transsion.kolun.assistant.requirement.RequirementManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppWidgetInfo;
import unnamed.Logger;
import unnamed.JsonUtils;
import unnamed.SleepDataProvider;

public class DataCenterInterfaceImpl implements SleepDataProvider {

    private static final String TAG = "DataCenterInterfaceImpl";

    /**
     * The requestNew and batchRequest overloads pass their arguments straight through, so their
     * null and empty behaviour is whatever DataCenterManager returns.
     */
    public String requestNew(String key) {
        return RequirementManager.getInstance().getDCManager().requestNew(key);
    }

    public <T extends CommonData> T requestNew(String key, Class<T> requestClazz) {
        return RequirementManager.getInstance().getDCManager().requestData(key, requestClazz);
    }

    public String requestNew(String key, String param) {
        return RequirementManager.getInstance().getDCManager().requestNew(key, param);
    }

    public String batchRequest(String key, long startTime, long endTime, int maxCount) {
        return RequirementManager.getInstance().getDCManager().batchRequest(key, startTime, endTime, maxCount);
    }

    @Override
    public SleepData getSleepData() {
        String sleepData = requestNew("alg_sleep");
        Logger.debug(TAG, "getSleepData : sleepData = [" + sleepData + "]");
        // TextUtils.isEmpty covers both null and "", so either one makes this return null without
        // any parsing.
        if (!TextUtils.isEmpty(sleepData)) {
            return JsonUtils.getInstance().fromJson(sleepData, SleepData.class);
        }
        return null;
    }

    public BatteryData getBatteryData() {
        String eventData = requestNew("battery_event");
        Logger.debug(TAG, "getBatteryData : batteryData = [" + eventData + "]");
        if (!TextUtils.isEmpty(eventData)) {
            return JsonUtils.getInstance().fromJson(eventData, BatteryData.class);
        }
        return null;
    }

    public AppWidgetInfo getWidgetAppInfoWithHeadPhoneByDC() {
        String dataJson = requestNew("alg_headset_app");
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                // Malformed JSON is caught and logged at debug level, so callers see null for both
                // missing data and bad data.
                return AppWidgetInfo.fromJson(new JSONObject(dataJson));
            } catch (JSONException e) {
                Logger.debug(TAG, "JSONException " + e);
                return null;
            }
        } else {
            return null;
        }
    }

    public AppWidgetInfo getWidgetAppInfoByDC(ArrayList<String> exceptPkgs) {
        return null;
    }

    @Override
    public String getFanOutCapability(int moduleId) {
        Logger.info(TAG, "getFanOutCapability: moduleId = " + moduleId);
        // The module id is sent as its decimal string, so 7 becomes "7", as the key's parameter.
        String moduleFileInfoDataString = requestNew("module_file_info", String.valueOf(moduleId));
        Logger.debug(TAG, "getFanOutCapability : ModuleFileInfoData = [" + moduleFileInfoDataString + "]");
        if (!TextUtils.isEmpty(moduleFileInfoDataString)) {
            ModuleFileInfoData moduleFileInfoData = JsonUtils.getInstance().fromJson(moduleFileInfoDataString, ModuleFileInfoData.class);
            // The reply is used only if it names the module that was asked for. Asking for 7 and
            // getting moduleId 3 returns null, and so does a null parse result.
            if (moduleFileInfoData != null && moduleFileInfoData.moduleId == moduleId) {
                return moduleFileInfoData.fanOutCapability;
            }
        }
        return null;
    }

    public String serviceRequestType(String serviceName) {
        return "kolun";
    }

}
