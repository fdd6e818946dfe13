/*
 * Receives widget requests through router methods and hands each one to the widget manager or the
 * tracker on a single handler thread. Each router method checks its input and the device's widget
 * support on the caller's thread, logs the bundle, and then posts the real work. Calls therefore
 * return before that work runs, and posted tasks run in the order they were posted.
 * updateWidgetInfo is the only method with a result: it parses the bundle first and reports an
 * invalid, rejected or accepted result.
 */
package com.transsion.kolun.assistant.smartbrain.widget.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.transsion.apiinvoke.IApiService;
import com.transsion.apiinvoke.common.annotation.ApiOptions;
import com.transsion.apiinvoke.common.annotation.OptionItem;
import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.AlarmController;
import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.WidgetInfo;
import unnamed.WidgetInfoParser;
import unnamed.WidgetManager;
import unnamed.WidgetResults;

@RouterApi(apiName = "WidgetService")
public class WidgetService implements IApiService {
    /**
     * Bound to the looper of the alarm controller's handler thread, so every posted widget and
     * tracking task runs one at a time on that thread rather than on the caller's.
     */
    public Handler handler;

    public WidgetService() {
        if (handler == null) {
            Looper looper = AlarmController.getInstance().getHandlerThread().getLooper();
            handler = new Handler(looper);
        }
    }

    /**
     * The holder class delays creating the shared instance until getInstance first touches it, and
     * class initialisation makes that creation happen once even under concurrent calls.
     */
    public static final class InstanceHolder {
        public static final WidgetService instance = new WidgetService();
    }

    public static WidgetService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 更新动画显示多个组件
     */
    @RouterMethod(methodName = "updateMultiWidget")
    public void updateMultiWidget(RemoteViews litScrView, RemoteViews bigScrView, Bundle bundle) {
        // Uses the same guard and target as updateAnimationWidget, so a null bundle or a device
        // without advanced widget support drops the call silently.
        if (bundle != null && CommonUtils.isAdvancedWidgetSupported()) {
            Logger.debug("WidgetService", "updateMultiWidget, bundle: " + CommonUtils.bundleToString(bundle));
            handler.post(() -> WidgetManager.getInstance().updateAnimationWidget(litScrView, bigScrView, bundle));
        }
    }

    /**
     * 更新动画显示
     */
    @RouterMethod(methodName = "updateAnimationWidget")
    public void updateAnimationWidget(RemoteViews litScrView, RemoteViews bigScrView, Bundle bundle) {
        if (bundle != null && CommonUtils.isAdvancedWidgetSupported()) {
            Logger.debug("WidgetService", "updateAnimationWidget, bundle: " + CommonUtils.bundleToString(bundle));
            handler.post(() -> WidgetManager.getInstance().updateAnimationWidget(litScrView, bigScrView, bundle));
        }
    }

    @RouterMethod(methodName = "updateWidget")
    @ApiOptions(
            options = {
                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"8\", \"displayType\": \"1\"}", name = "bundle", type = "json", label = "表情-显示到外屏"),
                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"0\", \"displayType\": \"1\"}", name = "bundle", type = "json", label = "应用推荐-显示到外屏"),

                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"8\", \"displayType\": \"0\"}", name = "bundle", type = "json", label = "表情-显示内屏"),
                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"9\", \"displayType\": \"0\"}", name = "bundle", type = "json", label = "玩机-显示内屏"),

                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"10\", \"displayType\": \"1\"}", name = "bundle", type = "json", label = "闹钟-显示外屏"),
                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"12\", \"displayType\": \"1\"}", name = "bundle", type = "json", label = "打开闹钟-显示外屏"),
            }
    )
    public void updateWidget(RemoteViews remoteViews, Bundle bundle) {
        // This path checks only the basic widget support flag, not the advanced one used by the
        // animation and widget-info methods.
        if (bundle != null && CommonUtils.isWidgetSupported()) {
            Logger.debug("WidgetService", "updateWidget, bundle: " + CommonUtils.bundleToString(bundle));
            handler.post(() -> WidgetManager.getInstance().updateWidget(remoteViews, bundle));
        }
    }

    @RouterMethod(methodName = "updateTracking")
    public void updateTracking(String operation, Bundle bundle) {
        if (!CommonUtils.isWidgetSupported()) {
            return;
        }

        // A missing bundle becomes an empty one, so the tracker always receives a non-null bundle,
        // while the operation string is passed on unchecked.
        if (bundle == null) {
            bundle = new Bundle();
        }

        Logger.debug("WidgetService", "updateTracking, event: " + operation + ", bundle: " + CommonUtils.bundleToString(bundle));
        // The lambda needs an effectively final variable and bundle may be reassigned above, hence
        // the copy.
        Bundle finalBundle = bundle;
        handler.post(() -> TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).track(operation, finalBundle));
    }

    @RouterMethod(methodName = "deleteWidget")
    @ApiOptions(
            options = {
                    @OptionItem(value = "{\"mockWidget\": \"1\",\"widgetType\": \"1000\", \"displayType\": \"1\"}", name = "bundle", type = "json", label = "移除显示"),
            }
    )
    public void deleteWidget(Bundle bundle) {
        // Removal is queued behind any earlier posted work, so an update posted before a delete is
        // applied first.
        if (bundle != null && CommonUtils.isWidgetSupported()) {
            Logger.debug("WidgetService", "deleteWidget, bundle: " + CommonUtils.bundleToString(bundle));
            handler.post(() -> WidgetManager.getInstance().removeWidget(bundle));
        }
    }

    @RouterMethod(methodName = "onSecondaryHomeEvent")
    public void onSecondaryHomeEvent(Bundle event) {
        if (event == null) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so an event without widgetEvent matches none
        // of the branches below and does nothing.
        final int widgetType = event.getInt("widgetType");
        final int widgetEvent = event.getInt("widgetEvent");

        Logger.debug("WidgetService", "onSecondaryHomeEvent, bundle: " + CommonUtils.bundleToString(event));

        // Four event codes share the removal path and hand over the full event bundle. Code 4097
        // passes only the widget type, 4113 and 4114 need no data, and any other code is ignored.
        if (widgetEvent == 4099 || widgetEvent == 4103 || widgetEvent == 4104 || widgetEvent == 4098) {
            handler.post(() -> WidgetManager.getInstance().removeWidget(event));
        } else if (widgetEvent == 4097) {
            handler.post(() -> WidgetManager.getInstance().onWidgetEvent(widgetType));
        } else if (widgetEvent == 4113) {
            handler.post(() -> WidgetManager.getInstance().onSecondaryHomeShow());
        } else if (widgetEvent == 4114) {
            handler.post(() -> WidgetManager.getInstance().onSecondaryHomeHide());
        }
    }

    @RouterMethod(methodName = "updateWidgetInfo")
    @ApiOptions(
            options = {
                    @OptionItem(value = "{\"widgetType\": 2001, \"displayType\": 0, \"remotePackage\": \"com.transsion.kolun.oxygenbus.debug\", \"extras\": {\"countSize\": \"1024 * 1024 * 512\", \"freeSize\": \"1024 * 1024 * 173\", \"country\": \"中国\"}}", name = "bundle", type = "json", label = "Widget数据对接Widget"),
                    @OptionItem(value = "{\"widgetType\": 2001, \"displayType\": 1, \"remotePackage\": \"com.transsion.kolun.oxygenbus.debug\", \"extras\": {\"countSize\": \"1024 * 1024 * 256\", \"freeSize\": \"1024 * 1024 * 133\", \"country\": \"韩国\"}}", name = "bundle", type = "json", label = "Widget数据对接外屏"),
            }
    )
    public Bundle updateWidgetInfo(Bundle bundle) {
        // Parsing runs before the null and support checks, so a bundle that yields widget type -1
        // gets the invalid result even on a device without advanced support.
        WidgetInfo widget = WidgetInfoParser.parse(bundle);
        Logger.debug("WidgetService", "updateWidgetInfo start widget: " + widget);

        int widgetType = widget.getWidgetType();
        if (widgetType == -1) {
            return WidgetResults.invalidWidgetResult(bundle);
        }

        // Example: a bundle with widgetType 2001 on a device lacking advanced support returns the
        // rejected result for 2001 without posting anything.
        if (bundle == null || !CommonUtils.isAdvancedWidgetSupported()) {
            return WidgetResults.rejectedResult(widgetType);
        }

        // shouldUpdate is evaluated when the task runs on the handler thread, not at call time, so
        // a skip is only logged and never shows in the returned result.
        handler.post(() -> {
            if (!widget.shouldUpdate()) {
                Logger.info("WidgetService", "updateWidgetInfo, shouldUpdate false, skip");
                return;
            }

            WidgetManager.getInstance().updateWidgetInfo(widget);
        });

        Logger.debug("WidgetService", "updateWidgetInfo end widget: " + widget);
        // Accepted means queued, not applied, because this result is built before the posted task
        // has run.
        return WidgetResults.acceptedResult(widgetType);
    }
}
