/*
 * Holds a card's reminder line: the full text and its color, plus a substring to highlight and its
 * color. The class is marked CardLevel(2) and both strings Res.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片提醒
 */
@CardLevel(2)
public class CardReminder {
    /**
     * 提醒文本，比如还有1件快递未取
     */
    @Res
    private String reminderText;

    /**
     * 提醒文本颜色
     */
    private int textColor;

    /**
     * 提醒文本中需要高亮的文本
     */
    @Res
    private String highlightText;

    /**
     * 需要高亮的颜色
     */
    private int highlightColor;

    /**
     * All strings start null and both colors 0 until the setters run.
     */
    public CardReminder() {
    }

    /**
     * Stores all four values as given; nothing checks that highlightText occurs inside
     * reminderText or that either string is non-null.
     */
    public CardReminder(String reminderText, int textColor, String highlightText, int highlightColor) {
        this.reminderText = reminderText;
        this.textColor = textColor;
        this.highlightText = highlightText;
        this.highlightColor = highlightColor;
    }

    /**
     * Colors are plain ints, stored and returned without any conversion.
     */
    public int getHighlightColor() {
        return highlightColor;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getReminderText() {
        return reminderText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
