/*
 * Holds the shared settings parsed from the "widget_config" data that BaseConfig supplies.
 * handleUpdated turns non-empty raw text into a SmartWidgetConfigBean. supportNoMoreSuggestionMenu
 * first applies a device-level gate from CommonUtils and then reads the parsed flag.
 */
package com.transsion.kolun.assistant.smartwidget.config;

import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.BaseConfig;
import unnamed.JsonUtil;
import unnamed.Logger;

public class SmartWidgetConfig extends BaseConfig {

    private static final String NAME = "widget_config";
    private static final String TAG = "SmartWidgetConfig";
    /**
     * Stays null until handleUpdated gets non-empty data; an empty update returns early and leaves
     * the previous parse in place rather than clearing it.
     */
    private SmartWidgetConfigBean configBean;

    public static SmartWidgetConfig getInstance() {
        return SmartWidgetConfig.InstanceHolder.getInstance();
    }

    public SmartWidgetConfig() {
        super(NAME);
    }

    @Override
    public void handleUpdated() {
        String rawData = getRawData();
        Logger.d(TAG, "config update = " + rawData);
        if (TextUtils.isEmpty(rawData)) {
            return;
        }
        configBean = JsonUtil.parseObject(rawData, SmartWidgetConfigBean.class);
    }

    /**
     * A failed device check returns false whatever the config says.
     */
    public boolean supportNoMoreSuggestionMenu() {
        if (!CommonUtils.isNoMoreSuggestionMenuSupported()) {
            return false;
        }
        // Without parsed config the menu counts as supported, but only once CommonUtils.isNoMoreSuggestionMenuSupported()
        // holds.
        if (configBean == null) {
            return true;
        }
        return configBean.isSupportNoMoreSuggestion();
    }


    /**
     * Its instance is built when this holder class is first initialized, which the static
     * getInstance calls trigger.
     */
    public static class InstanceHolder {
        public static final SmartWidgetConfig instance = new SmartWidgetConfig();
        public static SmartWidgetConfig getInstance() {
            return instance;
        }
    }

}
