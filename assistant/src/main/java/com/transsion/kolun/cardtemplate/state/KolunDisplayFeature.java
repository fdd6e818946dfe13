/*
 * Defines a closed set of fold-state and orientation markers as interface constants: three
 * FoldingState and two Orientation instances. Both nested classes have private constructors, so
 * only code inside this interface can create them. Neither overrides equals, so comparisons such
 * as those in KolunDisplayState match by identity against these shared instances.
 */
package com.transsion.kolun.cardtemplate.state;

/**
 * 折叠屏显示状态特征
 */
public interface KolunDisplayFeature {
    /**
     * 显示在屏幕上的折叠区域：窄窄的区域
     */
    FoldingState COMPACT = new FoldingState("COMPACT");
    /**
     *  显示在屏幕上的折叠区域：半展开
     */
    FoldingState HALF_OPENED = new FoldingState("HALF_OPENED");
    /**
     * 显示在屏幕上的折叠区域：全展开
     */
    FoldingState FLAT = new FoldingState("FLAT");
    /**
     * 屏幕布局方向：纵向
     */
    Orientation VERTICAL = new Orientation("VERTICAL");
    /**
     * 屏幕布局方向：横向
     */
    Orientation HORIZONTAL = new Orientation("HORIZONTAL");

    class FoldingState {
        public String description;

        private FoldingState(String desc) {
            this.description = desc;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    class Orientation {
        public String description;

        private Orientation(String desc) {
            this.description = desc;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
