/*
 * Carries an evening or morning state together with a minute count and a target time. It can be
 * built from separate values or from a Bundle.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.os.Bundle;

/**
 * 晚间/早晨时间状态的event
 */
public class BedtimeEvent extends EventBus.Event {
    /**
     * Only 0 and 1 are defined here, and the constructors accept any int.
     */
    public static final int STATE_AFTER_MORNING_TIME = 0; // 早晨时间，end
    public static final int STATE_BEFORE_NIGHT_TIME = 1; // 晚间时间，start

    public final int mState;
    public final int mMinutes;
    public final long mTargetTime;

    public BedtimeEvent(int state, int minutes, long targetTime) {
        mState = state;
        mMinutes = minutes;
        mTargetTime = targetTime;
    }

    @Override
    public String toString() {
        return "state " + mState + " minutes " + mMinutes + " targetTime " + mTargetTime;
    }

    /**
     * Bundle.getInt and getLong return 0 for a missing key. A Bundle without "state" therefore
     * yields STATE_AFTER_MORNING_TIME, with 0 minutes and a target time of 0.
     */
    public BedtimeEvent(Bundle bundle) {
        mState = bundle.getInt("state");
        mMinutes = bundle.getInt("minutes");
        mTargetTime = bundle.getLong("targetTime");
    }
}
