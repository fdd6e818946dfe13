/*
 * Pairs a fold state with an orientation to describe how the screen is shown, with value-based
 * equals and hashCode over both fields. Because those values are shared constants without their
 * own equals, two states compare equal exactly when they refer to the same constants, for example
 * HALF_OPENED with VERTICAL on both sides.
 */
package com.transsion.kolun.cardtemplate.state;

import java.util.Objects;

/**
 * 屏幕显示状态数据参数类
 */
public class KolunDisplayState {
    private KolunDisplayFeature.FoldingState foldingState;
    private KolunDisplayFeature.Orientation orientation;

    public KolunDisplayState(KolunDisplayFeature.FoldingState state, KolunDisplayFeature.Orientation orientation) {
        this.foldingState = state;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KolunDisplayState that = (KolunDisplayState) o;
        return Objects.equals(foldingState, that.foldingState) && Objects.equals(orientation, that.orientation);
    }

    @Override
    public String toString() {
        return "KolunDisplayState{" +
                "state=" + foldingState.toString() +
                ", orientation=" + orientation.toString() +
                '}';
    }

    public KolunDisplayFeature.Orientation getOrientation() {
        return orientation;
    }

    public KolunDisplayFeature.FoldingState getState() {
        return foldingState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(foldingState, orientation);
    }

    /**
     * Both setters change fields that feed hashCode, so an instance should not be changed while it
     * is a key in a hash-based set or map, or later lookups will miss it.
     */
    public void setOrientation(KolunDisplayFeature.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setState(KolunDisplayFeature.FoldingState state) {
        this.foldingState = state;
    }
}
