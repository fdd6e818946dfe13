/*
 * Mutable holder for a secondary text line and its color. It is filled by the two-argument
 * constructor or by the setters, and nothing is validated.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

import com.transsion.kolun.cardtemplate.bean.base.Res;

/**
 * Secondary line of a content: text and its color.
 */
public class SecondaryInfo {
    @Res
    private String content;
    private int textColor;

    /**
     * Leaves content null and textColor 0 until the setters run.
     */
    public SecondaryInfo() {
    }

    public SecondaryInfo(String content, int textColor) {
        this.content = content;
        this.textColor = textColor;
    }

    public String getContent() {
        return content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
