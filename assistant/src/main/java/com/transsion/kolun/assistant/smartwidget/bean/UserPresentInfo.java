/*
 * Holds a single long time value, fixed at construction and read back through getTime.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

public class UserPresentInfo {

    private long time;

    public long getTime() {
        return time;
    }

    public UserPresentInfo(long presentTime) {
        this.time = presentTime;
    }
}
