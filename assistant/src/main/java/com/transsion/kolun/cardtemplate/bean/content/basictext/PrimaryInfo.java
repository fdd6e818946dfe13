/*
 * Primary text line of a basic text card: a content string, a text color, a text label and a
 * bitmap label. content and textLabel are tagged @Res, and TextLabel marks its own labelText with
 * @Res. textColor and bitmapLabel are not tagged.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.Res;

public class PrimaryInfo {
    @Res
    private String content;
    @Res
    private TextLabel textLabel;
    /**
     * Plain int color, 0 after the no-arg constructor.
     */
    private int textColor;
    private CardBitmap bitmapLabel;

    public PrimaryInfo() {
    }

    public PrimaryInfo(String content, int textColor, TextLabel textLabel, CardBitmap bitmapLabel) {
        this.content = content;
        this.textColor = textColor;
        this.textLabel = textLabel;
        this.bitmapLabel = bitmapLabel;
    }

    /**
     * This form leaves bitmapLabel null.
     */
    public PrimaryInfo(String content, int textColor, TextLabel textLabel) {
        this.content = content;
        this.textLabel = textLabel;
        this.textColor = textColor;
    }

    public CardBitmap getBitmapLabel() {
        return bitmapLabel;
    }

    public String getContent() {
        return content;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextLabel getTextLabel() {
        return textLabel;
    }

    public void setBitmapLabel(CardBitmap bitmapLabel) {
        this.bitmapLabel = bitmapLabel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextLabel(TextLabel textLabel) {
        this.textLabel = textLabel;
    }
}
