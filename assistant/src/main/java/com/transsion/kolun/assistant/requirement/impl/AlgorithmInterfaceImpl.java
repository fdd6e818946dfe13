/*
 * Answers algorithm queries with helpers fetched through the application context on each call:
 * widget app suggestions from WidgetAppHelper, and point-of-interest and location data from
 * GeoFenceClient. Gated methods check RequirementConfig.isNotPermitLoadFromKolun before any helper
 * work and return null when it is true, so null means either blocked or no helper result.
 * registerSleepScheduleListener returns nothing and works through the ExecutorHub singleton rather
 * than a helper.
 */
package com.transsion.kolun.assistant.requirement.impl;

import com.transsion.kolun.aidatacenter.exported.data.ShortcutInfoData;
import com.transsion.kolun.assistant.common.components.event.TipsShortcutEvent;
import com.transsion.kolun.assistant.requirement.RequirementConfig;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppWidgetInfo;
import unnamed.AppContext;
import unnamed.PoiHelper;
import unnamed.WidgetAppHelper;
import unnamed.Logger;
import unnamed.ExecutorHub;
import unnamed.AlgorithmInterface;
import unnamed.GeoFenceClient;

/**
 * Gated the same way as AlarmInterfaceImpl. onCommand and getShortcutInfo always return null, and
 * getLatestLocation is never gated.
 */
public class AlgorithmInterfaceImpl implements AlgorithmInterface {
    private static final String TAG = "AlgorithmInterfaceImpl";

    public String onCommand(String cmd, String args, Object... extra) {
        return null;
    }

    /**
     * exceptPkgs is passed unchanged to WidgetAppHelper.
     */
    public AppWidgetInfo getWidgetAppInfo(ArrayList<String> exceptPkgs) {
        // This log line runs before the permission check, so it appears even for blocked calls.
        Logger.debug(TAG, "getWidgetAppInfo");
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit getWidgetAppInfo from kolun");
            return null;
        }
        Logger.debug(TAG, "getWidgetAppInfo from kolun");
        return WidgetAppHelper.get(AppContext.getApplication()).getWidgetAppInfo(exceptPkgs);
    }

    public AppWidgetInfo getWidgetAppInfoByHeadPhone() {
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit getWidgetAppInfoByHeadPhone from kolun");
            return null;
        }
        Logger.debug(TAG, "getWidgetAppInfoByHeadPhone from kolun");
        return WidgetAppHelper.get(AppContext.getApplication()).getWidgetAppInfoByHeadPhone();
    }

    @Override
    public PoiHelper.Result getPoiInfo(PoiHelper.Query query) {
        Logger.debug(TAG, "start getPoiInfo");
        if (RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "not permit getPoiInfo from kolun");
            return null;
        }
        Logger.debug(TAG, "getPoiInfo from kolun");
        // query is passed to GeoFenceClient unchanged. A null PoiHelper.Result from the client
        // looks the same to callers as a blocked call.
        return GeoFenceClient.get(AppContext.getApplication()).getPoiInfo(query);
    }

    /**
     * Not checked against RequirementConfig, so it reads GeoFenceClient even while loading from
     * kolun is blocked.
     */
    public JSONObject getLatestLocation() {
        Logger.debug(TAG, "getLatestLocation");
        return GeoFenceClient.get(AppContext.getApplication()).getLatestLocation();
    }

    public ShortcutInfoData.ShortcutItem getShortcutInfo(TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo shortcutRank) {
        return null;
    }

    public void registerSleepScheduleListener(String packageName, boolean isLaunch) {
        // Negated check: this branch runs when loading from kolun is permitted.
        if (!RequirementConfig.isNotPermitLoadFromKolun()) {
            Logger.debug(TAG, "setAppState from kolun");

            // start() runs before reportNotPermitted(), and each step fetches the instance again
            // through ExecutorHub.getInstance().
            ExecutorHub.getInstance().start();
            ExecutorHub.getInstance().reportNotPermitted();
        } else {
            Logger.debug(TAG, "not permit setAppState from kolun");
        }
    }

    /**
     * Returns the fixed "kolun" type for any serviceName, the same value as AlarmInterfaceImpl.
     */
    public String serviceRequestType(String serviceName) {
        return "kolun";
    }
}
