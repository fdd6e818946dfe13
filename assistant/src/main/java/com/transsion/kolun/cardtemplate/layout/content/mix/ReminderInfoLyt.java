/*
 * Holds display settings for two reminder texts: bold, hidden and size for each text, plus whether
 * the two are laid out vertically. The values are stored as given, with no range or consistency
 * checks.
 */
package com.transsion.kolun.cardtemplate.layout.content.mix;

public class ReminderInfoLyt {
    /**
     * The bold flags are not parameters of the full constructor, so they start false and change
     * only through setTextOneBold and setTextTwoBold.
     */
    private boolean isTextOneBold;
    private boolean isTextTwoBold;
    private boolean isTextOneInvisible;
    private boolean isTextTwoInvisible;
    private boolean isLayoutVertical;
    /**
     * Sizes are stored unchecked and default to 0 when unset; this class does not fix a unit.
     */
    private int textOneSize;
    private int textTwoSize;

    /**
     * Leaves every flag false and both sizes 0.
     */
    public ReminderInfoLyt() {

    }

    /**
     * Parameter order is text one hidden, text two hidden, vertical, then the two sizes. Because
     * all three booleans share a type, swapping them still compiles.
     */
    public ReminderInfoLyt(boolean isTextOneInvisible, boolean isTextTwoInvisible, boolean isLayoutVertical,
                           int textOneSize, int textTwoSize) {
        this.isTextOneInvisible = isTextOneInvisible;
        this.isTextTwoInvisible = isTextTwoInvisible;
        this.isLayoutVertical = isLayoutVertical;
        this.textOneSize = textOneSize;
        this.textTwoSize = textTwoSize;
    }

    public int getTextOneSize() {
        return textOneSize;
    }

    public int getTextTwoSize() {
        return textTwoSize;
    }

    public boolean isLayoutVertical() {
        return isLayoutVertical;
    }

    public boolean isTextOneBold() {
        return isTextOneBold;
    }

    public boolean isTextOneInvisible() {
        return isTextOneInvisible;
    }

    public boolean isTextTwoBold() {
        return isTextTwoBold;
    }

    public boolean isTextTwoInvisible() {
        return isTextTwoInvisible;
    }

    public void setLayoutVertical(boolean layoutVertical) {
        isLayoutVertical = layoutVertical;
    }

    public void setTextOneBold(boolean textOneBold) {
        isTextOneBold = textOneBold;
    }

    public void setTextOneInvisible(boolean textOneInvisible) {
        isTextOneInvisible = textOneInvisible;
    }

    public void setTextOneSize(int textOneSize) {
        this.textOneSize = textOneSize;
    }

    public void setTextTwoBold(boolean textTwoBold) {
        isTextTwoBold = textTwoBold;
    }

    public void setTextTwoInvisible(boolean textTwoInvisible) {
        isTextTwoInvisible = textTwoInvisible;
    }

    public void setTextTwoSize(int textTwoSize) {
        this.textTwoSize = textTwoSize;
    }
}
