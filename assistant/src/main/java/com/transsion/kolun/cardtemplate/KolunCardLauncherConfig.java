/*
 * A plain mutable holder for one card's launcher configuration: card and config ids, display slot,
 * default priority and major priority, each with a getter and setter.
 */
package com.transsion.kolun.cardtemplate;

public class KolunCardLauncherConfig {
    /**
     * This field is public as well as reachable through getCardId and setCardId, so it can be
     * changed without going through the setter.
     */
    public long cardId;
    private long configId;
    /**
     * 卡片展示分类
     */
    private String slot;
    /**
     * Default priority data
     */
    private int defaultPriority;
    /**
     * 主权重
     */
    private int majorPriority;

    /**
     * The no-arg constructor leaves the ids and priorities at zero and the slot null until the
     * setters run.
     */
    public KolunCardLauncherConfig() {
    }

    public KolunCardLauncherConfig(long cardId, long configId, String slot, int defaultPriority, int majorPriority) {
        this.cardId = cardId;
        this.configId = configId;
        this.slot = slot;
        this.defaultPriority = defaultPriority;
        this.majorPriority = majorPriority;
    }

    public long getCardId() {
        return cardId;
    }

    public long getConfigId() {
        return configId;
    }

    public int getDefaultPriority() {
        return defaultPriority;
    }

    public int getMajorPriority() {
        return majorPriority;
    }

    public String getSlot() {
        return slot;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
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
