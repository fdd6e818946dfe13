/*
 * Plain holder for one main text line: the text, a color int and an optional unit. The getters and
 * setters read and write the fields directly, with no checks.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

import com.transsion.kolun.cardtemplate.bean.base.Res;

/**
 * Main line of a basic-text content: text, its color and, for digital values, a unit.
 */
public class MainInfo {
    @Res
    private String content;
    /**
     * Stays 0 unless the two-argument constructor or setTextColor sets it.
     */
    private int textColor;
    @Res
    private String unit;

    public MainInfo() {
    }

    /**
     * Leaves unit null, so call setUnit afterwards when the value needs one.
     */
    public MainInfo(String content, int textColor) {
        this.content = content;
        this.textColor = textColor;
    }

    public String getContent() {
        return content;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getUnit() {
        return unit;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
