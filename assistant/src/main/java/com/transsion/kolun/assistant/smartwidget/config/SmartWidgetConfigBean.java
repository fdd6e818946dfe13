/*
 * JSON-mapped bean for the widget config; @Keep stops shrinking tools from renaming or removing
 * it.
 */
package com.transsion.kolun.assistant.smartwidget.config;

import androidx.annotation.Keep;

@Keep
public class SmartWidgetConfigBean {

    // 是否支持[Less suggestions for App XXX]
    public boolean supportNoMoreSuggestion = true;

    public boolean isSupportNoMoreSuggestion() {
        return supportNoMoreSuggestion;
    }

    public void setSupportNoMoreSuggestion(boolean supportNoMoreSuggestion) {
        this.supportNoMoreSuggestion = supportNoMoreSuggestion;
    }
}
