/*
 * Holds two reminder texts for the mix card, each with its own int colour. It has only the
 * implicit no-argument constructor, so it can be filled only through the setters.
 */
package com.transsion.kolun.cardtemplate.bean.content.mix;

import com.transsion.kolun.cardtemplate.bean.base.Res;

public class ReminderInfo {
    @Res
    private String textOne;
    /**
     * Holds 0 until setTextOneColor is called; textTwoColor behaves the same way.
     */
    private int textOneColor;
    @Res
    private String textTwo;
    private int textTwoColor;

    public String getTextOne() {
        return textOne;
    }

    public int getTextOneColor() {
        return textOneColor;
    }

    public String getTextTwo() {
        return textTwo;
    }

    public int getTextTwoColor() {
        return textTwoColor;
    }

    public void setTextOne(String textOne) {
        this.textOne = textOne;
    }

    public void setTextOneColor(int textOneColor) {
        this.textOneColor = textOneColor;
    }

    public void setTextTwo(String textTwo) {
        this.textTwo = textTwo;
    }

    public void setTextTwoColor(int textTwoColor) {
        this.textTwoColor = textTwoColor;
    }
}
