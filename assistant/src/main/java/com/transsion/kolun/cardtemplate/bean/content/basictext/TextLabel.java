/*
 * Small text tag made of its text, a text color and a background color. Only labelText carries
 * @Res. Both colors are plain ints and stay 0 when the no-arg constructor is used.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

import com.transsion.kolun.cardtemplate.bean.base.Res;

public class TextLabel {
    @Res
    private String labelText;
    private int labelColor;
    private int backgroundColor;

    public TextLabel(String labelText, int labelColor, int backgroundColor) {
        this.labelText = labelText;
        this.labelColor = labelColor;
        this.backgroundColor = backgroundColor;
    }

    public TextLabel() {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }
}
