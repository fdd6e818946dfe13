/*
 * Immutable event reporting presence at one kind of place (home, work or school): whether the
 * device is there now and how that changed, with a timestamp. For example, arriving home is
 * of(POI_TYPE_HOME, CURRENT_STATUS_AT, SWITCH_STATUS_ARRIVE, ts), which stores the values 0, 1, 1
 * and ts.
 */
package com.transsion.kolun.assistant.common.components.event;

import unnamed.CalendarUtils;

public class PoiEvent extends EventBus.Event {
    // POI类型 - 家
    public static final int POI_TYPE_HOME    = 0;
    // POI类型 - 工作地点
    public static final int POI_TYPE_WORK    = 1;
    // POI类型 - 学校
    public static final int POI_TYPE_SCHOOL  = 2;

    // POI Type: 0: home 、1: work、 2: school
    public final int mPoiType;

    // 当前状态0表示不在这个地方，1:表示在这个地方
    public static final int CURRENT_STATUS_OFF  = 0;
    public static final int CURRENT_STATUS_AT   = 1;
    public final int mCurrentStatus;

    // 未改变状态
    public static final int SWITCH_STATUS_UNCHANGED = 0;
    // 未知状态
    public static final int SWITCH_STATUS_UNKNOWN   = -2;
    // 由不在该位置切到在该位置 - 到达
    public static final int SWITCH_STATUS_ARRIVE    = 1;
    // 由在该位置切到不在该位置 - 离开
    public static final int SWITCH_STATUS_LEAVE     = -1;
    // 切换状态，-2：未知 -1：离开，0：未改变，1：到达
    public final int mSwitchStatus;

    // 时间戳
    public final long mTimestamp;

    /**
     * Values are stored without range checks, so codes outside the declared constants pass through
     * unchanged.
     */
    public PoiEvent(int poiType, int currentStatus, int switchStatus, long timestamp) {
        this.mPoiType = poiType;
        this.mCurrentStatus = currentStatus;
        this.mSwitchStatus = switchStatus;
        this.mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        // Only the timestamp is formatted as a date and time; the type and status codes print as
        // raw integers.
        return "PoiEvent{" + "mPoiType=" + mPoiType
                + ", mCurrentStatus=" + mCurrentStatus
                + ", mSwitchStatus=" + mSwitchStatus
                + ", mTimestamp=" + CalendarUtils.formatDateTime(mTimestamp)
                + "}";
    }

    /**
     * Static factory that simply forwards to the constructor.
     */
    public static PoiEvent of(int poiType, int currentStatus, int switchStatus, long timestamp) {
        return new PoiEvent(poiType, currentStatus, switchStatus, timestamp);
    }
}
