/*
 * Event carrying whether the time display now uses the 24-hour format; the public flag stays
 * mutable.
 */
package com.transsion.kolun.assistant.common.components.event;

public class Time24HourFormatChangeEvent extends EventBus.Event {
    public boolean mIs24HourFormat;

    public Time24HourFormatChangeEvent(boolean is24HourFormat) {
       this.mIs24HourFormat = is24HourFormat;
    }

    public boolean is24HourFormat() {
        return mIs24HourFormat;
    }
}
