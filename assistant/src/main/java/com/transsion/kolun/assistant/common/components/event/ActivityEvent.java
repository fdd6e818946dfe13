/*
 * Wraps a LivingEvent as an activity start or resume notice and exposes its package name, class
 * name and resumed flag. The constructor takes a LivingEvent, the form EventAgent looks up by
 * reflection.
 */
package com.transsion.kolun.assistant.common.components.event;

import com.transsion.kolun.event.LivingEvent;

/**
 * Activity 启动/恢复的event
 */
public class ActivityEvent extends LivingEvent {
    public static final String NAME = "ActivityEvent";

    /**
     * Field initializers run after super(event) returns, so these reads see the copied event data,
     * falling back to "" or false.
     */
    private final String mPackageName = getString("mPackageName", "");
    private final String mClassName = getString("mClassName", "");
    private final boolean misResumed = getBoolean("misResumed", false);

    public ActivityEvent(LivingEvent event) {
        super(event);
    }

    public String getClassName() {
        return mClassName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isResumed() {
        return misResumed;
    }
}
