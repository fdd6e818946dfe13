/*
 * Names a daily-routine moment by a DailyType code plus a minutes value that defaults to 0.
 */
package com.transsion.kolun.cardtemplate.trigger.bean.secen;

public class DailyLife {
    /**
     * Codes are not in declaration order: SLEEP is 0, BEDTIME is 1 and MORNING is 2.
     */
    public static class DailyType {
        /**
         * 睡眠
         */
        public static final int SLEEP = 0;

        /**
         * 起床
         */
        public static final int MORNING = 2;

        /**
         * 就寝
         */
         public static final int BEDTIME = 1;
    }

    private int type;
    private int minutes = 0;

    public DailyLife() {
    }


    /**
     * Takes the type first, then minutes; the no-arg constructor keeps type 0, which is SLEEP, and
     * minutes 0.
     */
    public DailyLife(int type, int minutes) {
        this.type = type;
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getType() {
        return type;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DailyLife{" +
                "type=" + type +
                ", minutes=" + minutes +
                '}';
    }
}
