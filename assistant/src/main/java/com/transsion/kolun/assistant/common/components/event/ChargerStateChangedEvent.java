/*
 * Carries a charger type int and whether charging is active.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 充电状态改变的event
 */
public class ChargerStateChangedEvent extends EventBus.Event {
    public static final String NAME = "ChargerStateChangedEvent";
    public static final String KEY_TYPE = "type";
    /**
     * The constant is named KEY_CHANGING, but its value is "charging".
     */
    public static final String KEY_CHANGING = "charging";

    private final int mType;
    private final boolean mCharging;

    public ChargerStateChangedEvent(int type, boolean charging) {
        mType = type;
        mCharging = charging;
    }

    public int getType() {
        return mType;
    }

    public boolean isCharging() {
        return mCharging;
    }
}
