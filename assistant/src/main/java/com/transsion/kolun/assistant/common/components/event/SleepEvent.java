/*
 * Immutable event holding the user's sleep and wake-up instants in epoch milliseconds. No order
 * between the two is enforced. toString prints both as formatted date-times.
 */
package com.transsion.kolun.assistant.common.components.event;

import unnamed.CalendarUtils;

public class SleepEvent extends EventBus.Event {
    public final long userSleepMillis;
    public final long userWakeUpMillis;

    public SleepEvent(long userSleepMillis, long userWakeUpMillis) {
        this.userSleepMillis = userSleepMillis;
        this.userWakeUpMillis = userWakeUpMillis;
    }

    /**
     * Both instants go through the same date-time formatter, so the output reads as two readable
     * times.
     */
    @Override
    public String toString() {
        return "SleepEvent{" + "userSleepTime=" + CalendarUtils.formatDateTime(userSleepMillis)
                + ", userWakeUpTime=" + CalendarUtils.formatDateTime(userWakeUpMillis)
                + "}";
    }
}
