/*
 * Event carrying one flag, fixed at construction, that says whether something is shown; isShown
 * reads it.
 */
package com.transsion.kolun.assistant.common.components.event;

public class NotificationEvent extends EventBus.Event {

    private boolean isShown;

    public NotificationEvent(boolean isShown) {
        this.isShown = isShown;
    }

    public boolean isShown() {
        return this.isShown;
    }

}
