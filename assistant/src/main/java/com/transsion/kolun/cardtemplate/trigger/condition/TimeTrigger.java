/*
 * Trigger condition carrying a list of time events. The constructor sets nothing, so getTimeEvents
 * returns null until a list is set.
 */
package com.transsion.kolun.cardtemplate.trigger.condition;

import com.transsion.kolun.cardtemplate.trigger.bean.TimeEvent;

import java.util.List;

/**
 * Fires at the given times (once, weekly or monthly).
 */
public class TimeTrigger extends TriggerCondition {
    private List<TimeEvent> timeEvents;

    public TimeTrigger() {
    }

    public List<TimeEvent> getTimeEvents() {
        return timeEvents;
    }

    public void setTimeEvents(List<TimeEvent> timeEvents) {
        this.timeEvents = timeEvents;
    }
}
