/*
 * Holds the brand label shown on a card and its text color; the class is marked CardLevel(4) and
 * the text field Res.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片品牌，用于展示卡片来源，有可能是App的名字，也可能是Provider的名字
 */
@CardLevel(4)
public class CardBrand {

    /**
     * 品牌文本内容
     */
    @Res
    private String brandText;

    /**
     * 品牌文本的颜色
     */
    private int textColor;

    /**
     * brandText starts null and textColor 0 until the setters run.
     */
    public CardBrand() {
    }

    public CardBrand(String brandText, int textColor) {
        this.brandText = brandText;
        this.textColor = textColor;
    }

    public String getBrandText() {
        return brandText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBrandText(String brandText) {
        this.brandText = brandText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
