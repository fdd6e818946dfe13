/*
 * Describes a system-event trigger. Four integer genre levels name the event, integer show and
 * hide conditions with their extra ranges govern when it appears or disappears, and two string
 * extensions qualify those conditions. It is a passive holder with no validation: unset ints read
 * as 0 and unset strings as null. SubscriptionEvent keeps one as its event part.
 */
package com.transsion.kolun.cardtemplate.subscription;

public class SubInfoEvent {
    /**
     * First-level perceived event tag
     */
    private int firstGenre;
    /**
     * Second-level perceived event tag
     */
    private int secondGenre;
    /**
     * Third-level perceived event tag
     */
    private int thirdGenre;
    /**
     * Fourth-level perceived event tag
     */
    private int fourthGenre;
    /**
     * Effective range for showing the perceived event
     */
    private int showExtraRange;
    /**
     * Effective range for hiding the perceived event
     */
    private int disExtraRange;
    /**
     * Show extension tag
     */
    private String showConditionExtend;

    /**
     * Hide extension tag
     */
    private String disConditionExtend;
    /**
     * Show event effect
     */
    private int showCondition;
    /**
     * Hide event effect
     */
    private int disCondition;

    public int getDisCondition() {
        return disCondition;
    }

    public String getDisConditionExtend() {
        return disConditionExtend;
    }

    /**
     * Paired with getShowExtraRange. The two ranges are stored independently, and nothing here
     * requires either one to be set or the two to be related.
     */
    public int getDisExtraRange() {
        return disExtraRange;
    }

    public int getFirstGenre() {
        return firstGenre;
    }

    public int getFourthGenre() {
        return fourthGenre;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public int getShowCondition() {
        return showCondition;
    }

    public String getShowConditionExtend() {
        return showConditionExtend;
    }

    public int getShowExtraRange() {
        return showExtraRange;
    }

    public int getThirdGenre() {
        return thirdGenre;
    }

    public void setDisCondition(int disCondition) {
        this.disCondition = disCondition;
    }

    public void setDisConditionExtend(String disConditionExtend) {
        this.disConditionExtend = disConditionExtend;
    }

    public void setDisExtraRange(int disExtraRange) {
        this.disExtraRange = disExtraRange;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setFourthGenre(int fourthGenre) {
        this.fourthGenre = fourthGenre;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    /**
     * Accepts any int, including 0. A freshly built object also reports 0, so a caller cannot tell
     * an explicit 0 from an unset condition.
     */
    public void setShowCondition(int showCondition) {
        this.showCondition = showCondition;
    }

    public void setShowConditionExtend(String showConditionExtend) {
        this.showConditionExtend = showConditionExtend;
    }

    public void setShowExtraRange(int showExtraRange) {
        this.showExtraRange = showExtraRange;
    }

    public void setThirdGenre(int thirdGenre) {
        this.thirdGenre = thirdGenre;
    }

    @Override
    public String toString() {
        // Lists the show and hide conditions before the ranges and extensions, which differs from
        // the order of the field declarations. String extensions are printed in quotes.
        return "SubInfoEvent{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                ", thirdGenre=" + thirdGenre +
                ", fourthGenre=" + fourthGenre +
                ", showCondition=" + showCondition +
                ", disCondition=" + disCondition +
                ", showExtraRange=" + showExtraRange +
                ", disExtraRange=" + disExtraRange +
                ", showConditionExtend='" + showConditionExtend + '\'' +
                ", disConditionExtend='" + disConditionExtend + '\'' +
                '}';
    }
}
