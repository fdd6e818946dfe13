/*
 * Carries the new and previous battery level. For example, level 79 with oldLevel 80 means the
 * charge fell by one step.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 电量改变的event
 */
public class BatteryLevelChangedEvent extends EventBus.Event {
    public static final String NAME = "BatteryLevelChangedEvent";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_OLD_LEVEL = "oldLevel";

    /**
     * Both values are final and stored as given, with no range check.
     */
    private final int mLevel;
    private final int mOldLevel;

    public BatteryLevelChangedEvent(int level, int oldLevel) {
        mLevel = level;
        mOldLevel = oldLevel;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getOldLevel() {
        return mOldLevel;
    }
}
