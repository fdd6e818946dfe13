/*
 * Event carrying one immutable flag, isFocusHome, which is set at construction and read directly
 * by handlers.
 */
package com.transsion.kolun.assistant.common.components.event;

public class LauncherHomeEvent extends EventBus.Event {
    public final boolean isFocusHome;

    public LauncherHomeEvent(boolean isFocusHome) {
        super();
        this.isFocusHome = isFocusHome;
    }
}
