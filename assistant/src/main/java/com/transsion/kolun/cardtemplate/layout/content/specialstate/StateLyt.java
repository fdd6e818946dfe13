/*
 * Holds two visibility flags for a special-state layout, one for the progress bar and one for the
 * state info. True hides that part, and both flags start false.
 */
package com.transsion.kolun.cardtemplate.layout.content.specialstate;

public class StateLyt {
    private boolean isProgressBarInvisible;
    private boolean isStateInfoInvisible;

    public boolean isProgressBarInvisible() {
        return isProgressBarInvisible;
    }

    public boolean isStateInfoInvisible() {
        return isStateInfoInvisible;
    }

    public void setProgressBarInvisible(boolean isProgressBarInvisible) {
        this.isProgressBarInvisible = isProgressBarInvisible;
    }

    public void setStateInfoInvisible(boolean isStateInfoInvisible) {
        this.isStateInfoInvisible = isStateInfoInvisible;
    }
}
