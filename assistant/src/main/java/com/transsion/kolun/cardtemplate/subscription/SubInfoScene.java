/*
 * Describes a scene-driven condition: two genre levels, integer show and hide scenes, a lead time
 * and a list of third-level position tags. It is the scene part of SubscriptionEvent and only
 * holds values, with no checks on them.
 */
package com.transsion.kolun.cardtemplate.subscription;

import java.util.List;

public class SubInfoScene {

    /**
     * First-level label
     */
    private int firstGenre;
    /**
     * Second-level label
     */
    private int secondGenre;
    /**
     * Show scene
     */
    private int showCondition;
    /**
     * Hide scene
     */
    private int disCondition;
    /**
     * Lead time
     */
    private int extraTime;
    /**
     * Third-level tags corresponding to CMS scenarios
     */
    private List<SubInfoScenePos> pos;

    public int getDisCondition() {
        return disCondition;
    }

    public int getExtraTime() {
        return extraTime;
    }

    public int getFirstGenre() {
        return firstGenre;
    }

    /**
     * Returns the stored list reference itself. This is null when setPos was never called, so code
     * that iterates over it needs a null check first.
     */
    public List<SubInfoScenePos> getPos() {
        return pos;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public int getShowCondition() {
        return showCondition;
    }

    public void setDisCondition(int disCondition) {
        this.disCondition = disCondition;
    }

    public void setExtraTime(int extraTime) {
        this.extraTime = extraTime;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setPos(List<SubInfoScenePos> pos) {
        this.pos = pos;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    public void setShowCondition(int showCondition) {
        this.showCondition = showCondition;
    }

    @Override
    public String toString() {
        // The pos entry takes its text from the list's toString, which uses each SubInfoScenePos's
        // own toString.
        return "SubInfoScene{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                ", showCondition=" + showCondition +
                ", disCondition=" + disCondition +
                ", extraTime=" + extraTime +
                ", pos=" + pos +
                '}';
    }
}
