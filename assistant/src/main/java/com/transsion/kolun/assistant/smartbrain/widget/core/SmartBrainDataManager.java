/*
 * Keeps one data source per widget type and forwards time tick and time change bus events to all
 * of them. The sources are created in the constructor and call back into this object through
 * onSuccess and onFault. onSuccess stamps the bundle and passes it to
 * WidgetService.updateWidgetInfo, which queues it on the widget handler thread. Bus events reach
 * the sources only between registerEvents and unregisterEvents.
 */
package com.transsion.kolun.assistant.smartbrain.widget.core;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartbrain.widget.api.WidgetService;

import java.util.HashMap;

import unnamed.AppRecommendDataSource;
import unnamed.CountDataSource;
import unnamed.DataSourceConfigs;
import unnamed.Logger;
import unnamed.TimeDataSource;
import unnamed.WidgetDataCallback;
import unnamed.WidgetDataSource;

public class SmartBrainDataManager implements WidgetDataCallback {
    public final HashMap<Integer, WidgetDataSource> dataSources = new HashMap<>();
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a reference to a
     * half-built instance.
     */
    public static volatile SmartBrainDataManager instance;
    public final EventHub eventHub = new EventHub();

    public static SmartBrainDataManager getInstance() {
        if (instance == null) {
            synchronized (SmartBrainDataManager.class) {
                if (instance == null) {
                    instance = new SmartBrainDataManager();
                }
            }
        }

        return instance;
    }

    public SmartBrainDataManager() {
        // The app recommendation source (type 0) is added only when the device capacity figure is
        // below 256, while the time source (1) and the count source (3) are always added.
        if (CommonUtils.getDeviceCapacity() < 256) {
            this.addDataSource(0, new AppRecommendDataSource(DataSourceConfigs.APP_RECOMMEND, this));
        }
        this.addDataSource(1, new TimeDataSource(DataSourceConfigs.TIME, this));
        this.addDataSource(3, new CountDataSource(20, this));
    }

    public void dispatchEvent(EventBus.Event event) {
        dataSources.forEach(
                (widgetType, dataSource) ->
                        dataSource.onEvent(event)
        );
    }

    public void registerEvents() {
        EventBus.getDefault().register(eventHub);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(eventHub);
    }

    /**
     * Types with no registered source are ignored without error.
     */
    public void refreshWidget(int widgetType) {
        if (dataSources.containsKey(widgetType)) {
            WidgetDataSource dataSource = dataSources.get(widgetType);

            if (dataSource != null) {
                dataSource.refresh();
            }
        }
    }

    /**
     * 通知widget更新数据
     */
    @Override
    public void onSuccess(int widgetType, Bundle data) {
        // A widgetType already in the bundle wins over the argument, while displayType is always
        // overwritten with 0. Example: a bundle from source 1 with no widgetType leaves with
        // widgetType 1 and displayType 0. The bundle is changed in place and must not be null.
        if (!data.containsKey("widgetType")) {
            data.putInt("widgetType", widgetType);
        }

        data.putInt("displayType", 0);
        Logger.info("SmartBrainDataManager", "onSuccess updateWidgetInfo " + widgetType);
        WidgetService.getInstance().updateWidgetInfo(data);
    }

    /**
     * 通知widget更新数据错误信息
     *
     * @param widgetType widget类型
     * @param code       错误码
     */
    @Override
    public void onFault(int widgetType, int code, String message) {
        Logger.info("SmartBrainDataManager", "onFault widgetType: " + widgetType + ", code: " + code + ", errMsg: " + message);
    }

    /**
     * The first source registered for a type is kept, and a later one for the same type is dropped
     * silently.
     */
    public void addDataSource(int widgetType, WidgetDataSource dataSource) {
        if (!dataSources.containsKey(widgetType)) {
            dataSources.put(widgetType, dataSource);
        }
    }

    /**
     * 事件中心
     */
    @Keep
    public class EventHub {
        private EventHub() {
        }

        public final void onBusEvent(TimeTickEvent event) {
            dispatchEvent(event);
        }

        public final void onBusEvent(TimeChangedEvent event) {
            dispatchEvent(event);
        }
    }
}
