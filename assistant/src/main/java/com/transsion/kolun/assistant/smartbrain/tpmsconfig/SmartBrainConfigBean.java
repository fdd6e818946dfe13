/*
 * Holds one display configuration entry as four plain int fields. The fields can be read either
 * directly or through the getter and setter pairs.
 */
package com.transsion.kolun.assistant.smartbrain.tpmsconfig;

import com.transsion.kolun.assistant.common.annotation.KolunKeep;

@KolunKeep
public class SmartBrainConfigBean {
    public static final int TYPE_SWITCH_DISPLAY = -100;

    /**
     * 显示的widget类型
     */
    public int widgetType;

    /**
     * 显示的位置
     */
    public int displayType;

    /**
     * 是否有效
     */
    public int status;

    /**
     * 权重偏移
     */
    public int priorityOffset;

    /**
     * The fields are public, so the setters are not the only way values change, and no setter
     * checks the range of its value.
     */
    public int getDisplayType() {
        return displayType;
    }

    public int getPriorityOffset() {
        return priorityOffset;
    }

    public int getStatus() {
        return status;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPriorityOffset(int priorityOffset) {
        this.priorityOffset = priorityOffset;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public String toString() {
        // The output lists displayType before widgetType, which differs from the field order, and
        // shows 0 for any field never set.
        return "SmartBrainConfigBean{" +
                "displayType=" + displayType +
                ", widgetType=" + widgetType +
                ", status=" + status +
                ", priorityOffset=" + priorityOffset +
                '}';
    }
}
