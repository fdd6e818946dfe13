/*
 * Pairs a repeat code with a trigger time as a plain value object read through getters.
 */
package com.transsion.kolun.cardtemplate.trigger.bean;

/**
 * 时间对象
 */
public class TimeEvent {

    /**
     * Repeat codes stored in type: 0 for no repeat, 1 weekly, 2 monthly.
     */
    public static class ConditionType {
        public static final int NO_REPEAT = 0;
        public static final int WEEKLY = 1;
        public static final int MONTHLY = 2;
    }

    private int type;

    private long triggerTime;

    /**
     * Leaves type at 0, which equals NO_REPEAT, and triggerTime at 0.
     */
    public TimeEvent() {
    }

    public TimeEvent(int type, long triggerTime) {
        this.type = type;
        this.triggerTime = triggerTime;
    }

    public long getTriggerTime() {
        return triggerTime;
    }


    public int getType() {
        return type;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TimeInfo{" +
                "type=" + type +
                ", triggerTime=" + triggerTime +
                '}';
    }
}
