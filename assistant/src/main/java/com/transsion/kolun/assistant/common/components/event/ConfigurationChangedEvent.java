/*
 * Carries a configuration change as orientation, screen width and screen height, all stored as
 * plain ints.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 此事件用于描述, 配置发生变化的 Event
 */
public class ConfigurationChangedEvent extends EventBus.Event {
    // 横竖屏
    private int orientation;
    // 屏幕宽度
    private int screenWidth;
    // 屏幕高度
    private int screenHeight;

    /**
     * The arguments are in the order orientation, width, height. Because all three are ints,
     * passing width and height in swapped order compiles without error.
     */
    public ConfigurationChangedEvent(int orientation, int screenWidth, int screenHeight) {
        this.orientation = orientation;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * The fields are private and have no setters, so they cannot change after construction.
     */
    public int getOrientation() {
        return orientation;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public String toString() {
        return "ConfigurationChangedEvent{" +
                "orientation=" + orientation +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                '}';
    }
}
