package com.transsion.kolun.assistant.common.components.event;

/**
 * A headset was plugged in or out, or connected: its type (2 for a bluetooth headset) and its
 * state (2 for connected).
 */
public class HeadsetPlugEvent extends EventBus.Event {
    private final int type;
    private final int state;

    public HeadsetPlugEvent(int type, int state) {
        this.type = type;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}
