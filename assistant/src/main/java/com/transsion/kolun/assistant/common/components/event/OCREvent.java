/*
 * Mutable event that bundles two points, a package name, a window mode and a bounding Rect. Each
 * field starts as null or zero and is filled through its setter, and the getters return the stored
 * objects as they are.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.graphics.PointF;
import android.graphics.Rect;

public class OCREvent extends EventBus.Event {
    private PointF top;
    private PointF bottom;

    private String topPackage;

    private int windowMode;

    private Rect bound;

    public PointF getBottom() {
        return bottom;
    }

    public Rect getBound() {
        return bound;
    }

    public PointF getTop() {
        return top;
    }

    public String getTopPackage() {
        return topPackage;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public void setBottom(PointF bottom) {
        this.bottom = bottom;
    }

    public void setBound(Rect bound) {
        this.bound = bound;
    }

    public void setTop(PointF top) {
        this.top = top;
    }

    public void setTopPackage(String topPackage) {
        this.topPackage = topPackage;
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    /**
     * Lists every field for logs. PointF and Rect print through their own toString, and unset
     * fields print as null or 0.
     */
    @Override
    public String toString() {
        return "OCREvent{" +
                "top=" + top +
                ", bottom=" + bottom +
                ", topPackage='" + topPackage + '\'' +
                ", windowMode=" + windowMode +
                ", bound=" + bound +
                '}';
    }
}
