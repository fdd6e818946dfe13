/*
 * Serializable value describing one view animation: the target view id, an animation resource, a
 * duration and three flags for keeping the end state, showing the view at start and hiding it at
 * stop. Equality and hashing use only the view id and resource, so two descriptions of the same
 * animation on the same view match whatever their duration or flags.
 */
package com.transsion.remote.common;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

/**
 * Keeps the class and its members through code shrinking, which matters for a type whose instances
 * are serialized.
 */
@Keep
public class AnimDesc implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized streams readable across builds while it stays the
     * same; changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2010964366944928384L;
    private int viewId;
    private int animRes;
    /**
     * Stays 0 when the two-argument constructor is used; no unit or range is checked here.
     */
    private int during;
    /**
     * These defaults (fillAfter true, visibleOnStart true, goneOnStop false) hold for every
     * constructor that does not take the flag.
     */
    private boolean fillAfter = true;

    private boolean visibleOnStart = true ;

    private boolean goneOnStop = false;


    public AnimDesc() {
    }


    public AnimDesc(int viewId, int animRes) {
        this.viewId = viewId;
        this.animRes = animRes;
    }

    public AnimDesc(int viewId, int animRes, int during) {
        this.viewId = viewId;
        this.animRes = animRes;
        this.during = during;
    }


    public AnimDesc(int viewId, int animRes, int during, boolean fillAfter) {
        this.viewId = viewId;
        this.animRes = animRes;
        this.during = during;
        this.fillAfter = fillAfter;
    }

    public AnimDesc(int viewId, int animRes, int during, boolean fillAfter, boolean visibleOnStart, boolean goneOnStop) {
        this.viewId = viewId;
        this.animRes = animRes;
        this.during = during;
        this.fillAfter = fillAfter;
        this.visibleOnStart = visibleOnStart;
        this.goneOnStop = goneOnStop;
    }

    public int animRes() {
        return animRes;
    }

    public int during() {
        return during;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnimDesc animDesc = (AnimDesc) o;
        // Duration and flags are ignored, so (view 5, res 7, during 300) equals (view 5, res 7,
        // during 0); hashCode below must keep using the same two fields.
        return viewId == animDesc.viewId &&
                animRes == animDesc.animRes;
    }

    public boolean fillAfter() {
        return fillAfter;
    }

    public boolean goneOnStop() {
        return goneOnStop;
    }

    @Override
    public int hashCode() {
        return Objects.hash(viewId, animRes);
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public void setGoneOnStop(boolean goneOnStop) {
        this.goneOnStop = goneOnStop;
    }

    public void setVisibleOnStart(boolean visibleOnStart) {
        this.visibleOnStart = visibleOnStart;
    }

    @Override
    public String toString() {
        // The three flags are left out of this text.
        return "AnimDesc{" +
                "viewId=" + viewId +
                ", animRes=" + animRes +
                ", during=" + during +
                '}';
    }

    public int viewId() {
        return viewId;
    }

    public boolean visibleOnStart() {
        return visibleOnStart;
    }
}
