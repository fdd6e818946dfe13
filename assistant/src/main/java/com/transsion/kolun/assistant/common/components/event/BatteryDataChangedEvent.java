/*
 * Carries a battery change with the new level, the previous level and whether the device is
 * charging.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 电池数据改变的event
 */
public class BatteryDataChangedEvent extends EventBus.Event {
    /**
     * The string is "BatteryLevelChangedEvent", the same value as BatteryLevelChangedEvent.NAME.
     */
    public static final String NAME = "BatteryLevelChangedEvent";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_OLD_LEVEL = "oldLevel";

    private final int mLevel;
    private final int mOldLevel;
    /**
     * Sent together with the levels, so receivers need no separate charger event for this
     * snapshot.
     */
    private final boolean mIsCharging;

    public BatteryDataChangedEvent(int level, int oldLevel, boolean isCharging) {
        mLevel = level;
        mOldLevel = oldLevel;
        mIsCharging = isCharging;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getOldLevel() {
        return mOldLevel;
    }

    public boolean isCharging() {
        return mIsCharging;
    }
}
