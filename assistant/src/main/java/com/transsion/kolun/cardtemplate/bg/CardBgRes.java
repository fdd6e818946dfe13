/*
 * Describes a card background as one of three kinds chosen by bgType, 1 for a solid colour, 2 for
 * a gradient and 3 for a bitmap, plus an optional corner radius. Each typed constructor sets the
 * matching field and bgType together. The setters change one field at a time, so a caller who
 * switches kinds through them must also set bgType. Equality and hashing cover all five fields,
 * with the gradient compared by content.
 */
package com.transsion.kolun.cardtemplate.bg;

import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;

import java.util.Arrays;
import java.util.Objects;

public class CardBgRes {

    //1:纯色背景，2:渐变色背景，3 图片背景
    private int bgType;

    //背景图片与颜色重复，只取其中一种
    private CardBitmap bgBitmap;

    /**
     * Boxed Integer, so null means no colour has been given; cornerRadius works the same way.
     */
    private Integer bgColor;

    private Integer cornerRadius;

    /**
     * Stored by reference, so changing the caller's array after construction also changes this
     * background.
     */
    private int[] gradientBgColor;

    public CardBgRes() {
    }

    /**
     * Makes a shallow copy of all five fields, so the bitmap and the gradient array stay shared
     * with the source; a null argument throws NullPointerException.
     */
    public void copy(CardBgRes cardBgRes) {
        this.bgType = cardBgRes.bgType;
        this.bgColor = cardBgRes.bgColor;
        this.bgBitmap = cardBgRes.bgBitmap;
        this.gradientBgColor = cardBgRes.gradientBgColor;
        this.cornerRadius= cardBgRes.cornerRadius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardBgRes cardBgRes = (CardBgRes) o;
        // Arrays.equals compares the gradients element by element, so two separate arrays such as
        // {1, 2} and {1, 2} count as equal.
        return bgType == cardBgRes.bgType && Objects.equals(bgColor, cardBgRes.bgColor) && Arrays.equals(gradientBgColor, cardBgRes.gradientBgColor) && Objects.equals(bgBitmap, cardBgRes.bgBitmap) && Objects.equals(cornerRadius, cardBgRes.cornerRadius);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is folded in separately so that content-equal gradient arrays hash
        // alike, matching equals.
        int result = Objects.hash(bgColor, bgBitmap,cornerRadius, bgType);
        result = 31 * result + Arrays.hashCode(gradientBgColor);
        return result;
    }

    /**
     * For example, new CardBgRes(color) gives bgType 1 with a null bitmap, a null gradient and a
     * null corner radius.
     */
    public CardBgRes(Integer bgColor) {
        this.bgColor = bgColor;
        this.bgType = 1;
    }

    public CardBgRes(Integer bgColor, Integer cornerRadius) {
        this.bgColor = bgColor;
        this.cornerRadius = cornerRadius;
        this.bgType = 1;
    }

    public CardBgRes(int[] gradientBgColor) {
        this.gradientBgColor = gradientBgColor;
        this.bgType = 2;
    }

    public CardBgRes(int[] gradientBgColor, Integer cornerRadius) {
        this.gradientBgColor = gradientBgColor;
        this.cornerRadius = cornerRadius;
        this.bgType = 2;
    }

    public CardBgRes(CardBitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        this.bgType = 3;
    }

    public CardBgRes(CardBitmap bgBitmap, Integer cornerRadius) {
        this.bgBitmap = bgBitmap;
        this.cornerRadius = cornerRadius;
        this.bgType = 3;
    }


    public CardBitmap getBgBitmap() {
        return bgBitmap;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public int getBgType() {
        return bgType;
    }

    public Integer getCornerRadius() {
        return cornerRadius;
    }

    public int[] getGradientBgColor() {
        return gradientBgColor;
    }

    /**
     * Returns this for chaining but leaves bgType unchanged.
     */
    public CardBgRes setBgBitmap(CardBitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        return this;
    }

    public CardBgRes setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public CardBgRes setBgType(int bgType) {
        this.bgType = bgType;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it cannot be chained.
     */
    public void setCornerRadius(Integer cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public CardBgRes setGradientBgColor(int[] gradientBgColor) {
        this.gradientBgColor = gradientBgColor;
        return this;
    }

}
