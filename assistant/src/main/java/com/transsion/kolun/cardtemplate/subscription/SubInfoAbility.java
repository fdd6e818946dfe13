/*
 * Carries the labels of a context-awareness condition: two integer genre levels, plus show and
 * hide conditions as strings, each with an extension string. It is a plain holder with getters,
 * setters and a toString, and serves as the contextAwareness part of SubscriptionEvent.
 */
package com.transsion.kolun.cardtemplate.subscription;

public class SubInfoAbility {

    /**
     * First-level label
     */
    private int firstGenre;
    /**
     * Second-level label
     */
    private int secondGenre;
    /**
     * Third-level label
     */
    private String showCondition;
    /**
     * Third-level label extension
     */
    private String showConditionExtend;
    /**
     * Fourth-level label
     */
    private String disCondition;
    /**
     * Fourth-level label extension
     */
    private String disConditionExtend;

    public String getDisCondition() {
        return disCondition;
    }

    public String getDisConditionExtend() {
        return disConditionExtend;
    }

    public int getFirstGenre() {
        return firstGenre;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    /**
     * Returned as a string here, whereas SubInfoEvent and SubInfoScene hold their show and hide
     * conditions as ints.
     */
    public String getShowCondition() {
        return showCondition;
    }

    public String getShowConditionExtend() {
        return showConditionExtend;
    }

    public void setDisCondition(String disCondition) {
        this.disCondition = disCondition;
    }

    public void setDisConditionExtend(String disConditionExtend) {
        this.disConditionExtend = disConditionExtend;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    public void setShowCondition(String showCondition) {
        this.showCondition = showCondition;
    }

    public void setShowConditionExtend(String showConditionExtend) {
        this.showConditionExtend = showConditionExtend;
    }

    /**
     * Quotes the four string fields. A null field appears as the word null inside its quotes,
     * because string concatenation turns a null reference into "null".
     */
    @Override
    public String toString() {
        return "SubInfoAbility{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                ", showCondition='" + showCondition + '\'' +
                ", showConditionExtend='" + showConditionExtend + '\'' +
                ", disCondition='" + disCondition + '\'' +
                ", disConditionExtend='" + disConditionExtend + '\'' +
                '}';
    }
}
