/*
 * Implements AlgorithmInterface by fetching place, shortcut and widget data and turning the
 * returned JSON strings into result objects. Place lookups and the headphone widget go through
 * AiEngineInvokeCall.invokeApi. Shortcut and launcher-widget lookups build ApiRequest objects
 * directly on the DataCenter and AiEngine channels. getPoiInfo hands the raw string to
 * PoiHelper.Result.parse. The other lookups log and return null, rather than throwing, when the
 * data is missing, unsuccessful or unparsable, so callers must handle null.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import android.text.TextUtils;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.kolun.aidatacenter.exported.data.ShortcutInfoData;
import com.transsion.kolun.assistant.common.components.event.TipsShortcutEvent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlgorithmInterface;
import unnamed.LogUtils;
import unnamed.PoiHelper;
import unnamed.AppWidgetInfo;

/**
 * 提供地址解析、Shortcut解析与应用大卡信息查询
 */
public class OxygenAlgorithmImpl implements AlgorithmInterface {
    public static final String TAG = "OxygenAlgorithmImpl";

    @Override
    public String serviceRequestType(String servicePlatformTaskId) {
        return "oxygen";
    }

    @Override
    public PoiHelper.Result getPoiInfo(PoiHelper.Query request) {
        // OxygenBus 地址解析相关
        LogUtils.debug(TAG, "impl getPoiInfo " + request);
        // Latitude and then longitude are passed as the two arguments. The result is cast to
        // String, and parsing it, including a null string, is left to PoiHelper.Result.parse.
        String jsonStrInfo = (String)AiEngineInvokeCall.invokeApi("KolunPlaceApi", "getPoiInfo", request.getLatitude(), request.getLongitude());
        LogUtils.debug(TAG, "getPoiInfo poiInfoJson " + jsonStrInfo);
        PoiHelper.Result info = PoiHelper.Result.parse(jsonStrInfo);
        LogUtils.debug(TAG, "getPoiInfo poiInfo " + info);

        return info;
    }

    @Override
    public JSONObject getLatestLocation() {
        // OxygenBus 地址解析标签相关
        LogUtils.debug(TAG, "getLatestLocation");
        JSONObject latestLocationObject = null;
        // A null string leaves the result null, and malformed JSON also returns null after the raw
        // text is logged, so null covers both "nothing returned" and "unreadable".
        String jsonStrInfo = (String) AiEngineInvokeCall.invokeApi("KolunPlaceApi", "getLatestLocation");
        if (jsonStrInfo != null) {
            try {
                latestLocationObject = new JSONObject(jsonStrInfo);
            } catch (JSONException e) {
                LogUtils.debug(TAG, "LatestLocation json err " + e);
                LogUtils.debug(TAG, "LatestLocation json " + jsonStrInfo);
                return null;
            }
        }
        return latestLocationObject;
    }

    @Override
    public ShortcutInfoData.ShortcutItem getShortcutInfo(TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo shortcutInfo) {
        // OxygenBus 动态快捷方式相关
        LogUtils.debug(TAG, "getShortcutInfo");
        ShortcutInfoData.ShortcutItem result = null;
        // Sends the package name and then the shortcut id to the standard data service on the
        // DataCenter channel.
        ApiRequest apiRequest = new ApiRequest.Builder()
                .channel("DataCenter")
                .apiName("StandardDataService")
                .apiMethod("getShortcutInfo")
                .addParameter(shortcutInfo.getPkgName())
                .addParameter(shortcutInfo.getShortcutId())
                .build();
        ApiResponse apiResponse = apiRequest.invoke();
        // A null response is returned as null before the success check is reached.
        if (apiResponse == null) {
            LogUtils.info(TAG, "getShortcutInfo error response is null");
            return result;
        }
        if (apiResponse != null && apiResponse.isSuccess()) {
            String shortcutInfoBean = (String) apiResponse.content();
            if (shortcutInfoBean != null) {
                try {
                    // The payload nests JSON inside strings. The outer object's data field holds
                    // JSON text, and that text's shortcutInfo field holds more JSON text, so each
                    // level is parsed again. If either field is missing, optString gives an empty
                    // string, new JSONObject throws JSONException, and the method returns null.
                    JSONObject historyObject = new JSONObject(shortcutInfoBean);
                    JSONObject resObject = new JSONObject(historyObject.optString("data"));
                    JSONObject shortcutResObject = new JSONObject(resObject.optString("shortcutInfo"));
                    LogUtils.debug(TAG, "shortcutResObject " + shortcutResObject);
                    result = ShortcutInfoData.ShortcutItem.fromJson(shortcutResObject);
                } catch (JSONException e) {
                    LogUtils.debug(TAG, "JSONException " + e);
                }
            }
        } else {
            LogUtils.error(TAG, "getShortcutInfo from OxygenBus error\n response: " + apiResponse.errorMsg);
        }

        return result;
    }

    @Override
    public AppWidgetInfo getWidgetAppInfo(ArrayList<String> configInfo) {
        // OxygenBus 应用大卡相关
        LogUtils.debug(TAG, "getWidgetAppInfo1");
        String appCollectionStr = "";
        StringBuilder nameInfo = new StringBuilder();
        // Joins the entries with semicolons and strips the trailing one: for example, [a, b] gives
        // a;b; and then a;b. A null or empty list leaves the string empty, and the empty string is
        // still sent.
        if (configInfo != null && configInfo.size() > 0) {
            for (String s : configInfo) {
                nameInfo.append(s).append(";");
            }
            if (nameInfo.length() > 0 && nameInfo.toString().charAt(nameInfo.length() - 1) == ';') {
                nameInfo.deleteCharAt(nameInfo.length() - 1);
            }
            appCollectionStr = nameInfo.toString();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_id", "widget_app_hybrid2");
            jsonObject.put("launcher_app_list", appCollectionStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getWidgetAppInfo2 " + appCollectionStr);

        String infoStr = null;
        ApiRequest apiRequest = new ApiRequest.Builder()
                .channel("AiEngine")
                .apiName("FlappySparrowApi")
                .apiMethod("getAppTipsInfo")
                .addParameter(appCollectionStr)
                .build();
        ApiResponse apiResponse = apiRequest.invoke();
        // An unsuccessful response leaves infoStr null, so the method returns null before parsing.
        if (apiResponse.isSuccess()) {
            infoStr = (String) apiResponse.content();
            LogUtils.debug(TAG, "getWidgetAppInfo " + infoStr);
        }
        LogUtils.debug(TAG, "getWidgetAppInfo3 " + infoStr);

        if (infoStr == null) {
            return null;
        }
        AppWidgetInfo widgetAppInfo = null;
        try {
            // Malformed JSON is logged and yields null rather than an exception.
            widgetAppInfo = AppWidgetInfo.fromJson(new JSONObject(infoStr));
        } catch (JSONException e) {
            LogUtils.debug(TAG, "JSONException " + e);
        }

        return widgetAppInfo;
    }

    @Override
    public AppWidgetInfo getWidgetAppInfoByHeadPhone() {
        // OxygenBus 应用大卡相关
        String headPhoneInfo = (String) AiEngineInvokeCall.invokeApi("FlappySparrowApi", "getWidgetAppInfoByHeadPhone");
        LogUtils.debug(TAG, "infoStr " + headPhoneInfo);
        // A null or empty string skips parsing and returns null, and malformed JSON also ends in
        // null.
        if (!TextUtils.isEmpty(headPhoneInfo)) {
            try {
                return AppWidgetInfo.fromJson(new JSONObject(headPhoneInfo));
            } catch (JSONException e) {
                LogUtils.debug(TAG, "JSONException " + e);
            }
        }
        return null;
    }

    @Override
    public String onCommand(String commandType, String method, Object... paramObjects) {
        return null;
    }

    @Override
    public void registerSleepScheduleListener(String daemonServiceInfo, boolean enable) {

    }
}
