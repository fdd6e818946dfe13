/*
 * Holds the two integer genre levels of a goal-driven condition, the purpose part of
 * SubscriptionEvent, with plain accessors and a toString. Both levels read as 0 until set.
 */
package com.transsion.kolun.cardtemplate.subscription;

public class SubInfoPurpose {
    /**
     * First-level label
     */
    private int firstGenre;
    /**
     * Second-level label
     */
    private int secondGenre;

    public int getFirstGenre() {
        return firstGenre;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    @Override
    public String toString() {
        return "SubInfoPurpose{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                '}';
    }
}
