/*
 * Event pairing a reason string with an active flag, both set once in the constructor and read
 * through getters.
 */
package com.transsion.kolun.assistant.common.components.event;

public class TimeTickStateEvent extends EventBus.Event {

    private String reason;

    private boolean active;

    public TimeTickStateEvent(String reason, boolean active) {
        this.reason = reason;
        this.active = active;
    }

    public String getReason() {
        return reason;
    }

    public boolean isActive() {
        return active;
    }
}
