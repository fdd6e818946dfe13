/*
 * Describes a battery condition: a status flag, a comparison code from BatteryLimitType held in
 * valueLimit, and a level in electricValue to compare against.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.deviceStatus;

/**
 * 电量
 */
public class BatteryEvent {

    /**
     * Comparison codes start at 1, so the default valueLimit of 0 matches none of them. Example:
     * valueLimit 3 with electricValue 20 reads as a level of at most 20.
     */
    public static class BatteryLimitType {
        public static final int EQUAL = 1;//等于
        public static final int LOWER = 2;//小于
        public static final int LOWER_EQUAL = 3;//小于等于
        public static final int OVER = 4;//大于
        public static final int OVER_EQUAL = 5;//大于等于
    }

    private boolean batteryStatus;
    private int valueLimit;
    private int electricValue;

    /**
     * Defaults: status false, valueLimit 0, electricValue 0.
     */
    public BatteryEvent() {
    }

    /**
     * Arguments follow field order: status, comparison code, level.
     */
    public BatteryEvent(boolean batteryStatus, int valueLimit, int electricValue) {
        this.batteryStatus = batteryStatus;
        this.valueLimit = valueLimit;
        this.electricValue = electricValue;
    }

    public int getElectricValue() {
        return electricValue;
    }

    public int getValueLimit() {
        return valueLimit;
    }

    public boolean isBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(boolean batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setElectricValue(int electricValue) {
        this.electricValue = electricValue;
    }

    public void setValueLimit(int valueLimit) {
        this.valueLimit = valueLimit;
    }

    @Override
    public String toString() {
        return "BatteryStatus{" +
                "batteryStatus=" + batteryStatus +
                ", valueLimit=" + valueLimit +
                ", electricValue=" + electricValue +
                '}';
    }
}
