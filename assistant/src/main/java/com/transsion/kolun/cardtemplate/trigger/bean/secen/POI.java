/*
 * Describes a place condition as a POIType code, a TriggerType code and, for custom areas, an int
 * array range. The two constructors fill different subsets of these fields.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.secen;

import java.util.Arrays;

/**
 * 地理围栏
 */
public class POI {


    public static class TriggerType {
        public static final int ARRIVAL = 0;
        public static final int LEAVE = 1;
        public static final int STAY = 2;
    }

    public static class POIType {
        public static final int HOME = 0;
        public static final int COMPANY = 1;
        public static final int SCHOOL = 2;
        public static final int CUSTOM = 3;
    }

    private int type;
    private int triggerType;
    private int[] customRange;

    public POI() {
    }

    @Override
    public String toString() {
        return "POI{" +
                "type=" + type +
                ", triggerType=" + triggerType +
                ", customRange=" + Arrays.toString(customRange) +
                '}';
    }



    /**
     * Leaves customRange null, which toString prints as null.
     */
    public POI(int type, int triggerType) {
        this.type = type;
        this.triggerType = triggerType;
    }

    /**
     * Sets no triggerType, so it stays 0, which equals ARRIVAL. The array is stored by reference,
     * so later edits to it by the caller show in this object.
     */
    public POI(int type, int[] customRange) {
        this.type = type;
        this.customRange = customRange;
    }

    /**
     * Returns the stored array itself, so edits made through it change this object.
     */
    public
    int[] getCustomRange() {
        return customRange;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public int getType() {
        return type;
    }

    public void setCustomRange(
            int[] customRange) {
        this.customRange = customRange;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
