/*
 * Holds ordering data for a card within a slot: a default priority, a major priority and the slot
 * name. There is only the implicit no-arg constructor, so every value comes in through the
 * setters; the two ints are 0 and slot is null until set.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片优先级
 * <p>
 * 在同一个插槽内部，会通过卡片的priority属性进行优先级排序。
 */
public class CardPriority {

    /**
     * 普通卡片优先级
     */
    private int defaultPriority;

    /**
     * 企业卡片或广告类型卡片优先级
     */
    private int majorPriority;

    /**
     * 卡片所属插槽
     */
    private String slot;

    public int getDefaultPriority() {
        return defaultPriority;
    }

    public int getMajorPriority() {
        return majorPriority;
    }

    public String getSlot() {
        return slot;
    }

    public void setDefaultPriority(int defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    public void setMajorPriority(int majorPriority) {
        this.majorPriority = majorPriority;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }
}
