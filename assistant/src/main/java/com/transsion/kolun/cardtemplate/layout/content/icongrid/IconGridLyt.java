/*
 * Describes one cell in an icon grid: an icon with two flags, two secondary text blocks
 * (secondaryInfoLytU and secondaryInfoLytD), and whether the cell is clickable. The JSONType order
 * writes secondaryInfoLytU before the icon flags and secondaryInfoLytD after them.
 */
package com.transsion.kolun.cardtemplate.layout.content.icongrid;

import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"secondaryInfoLytU", "isIconInvisible", "isGeneralIcon", "secondaryInfoLytD", "clickable"})
public class IconGridLyt {

    // secondaryInfoLytU and secondaryInfoLytD are separate fields, but both may point to one
    // SecondaryInfoLyt if the caller passes the same object. In that case a change to either one
    // shows in both.
    private SecondaryInfoLyt secondaryInfoLytU;
    private boolean isIconInvisible;
    private boolean isGeneralIcon;
    private SecondaryInfoLyt secondaryInfoLytD;
    private boolean clickable;

    public IconGridLyt(SecondaryInfoLyt secondaryInfoLytU, boolean isIconInvisible, boolean isGeneralIcon, SecondaryInfoLyt secondaryInfoLytD, boolean clickable) {
        this.secondaryInfoLytU = secondaryInfoLytU;
        this.isIconInvisible = isIconInvisible;
        this.isGeneralIcon = isGeneralIcon;
        this.secondaryInfoLytD = secondaryInfoLytD;
        this.clickable = clickable;
    }

    // All three flags start false and both text blocks start null, so callers of
    // getSecondaryInfoLytU or getSecondaryInfoLytD must allow for null.
    public IconGridLyt() {
    }

    public SecondaryInfoLyt getSecondaryInfoLytD() {
        return secondaryInfoLytD;
    }

    public SecondaryInfoLyt getSecondaryInfoLytU() {
        return secondaryInfoLytU;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    public boolean isIconInvisible() {
        return isIconInvisible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setGeneralIcon(boolean generalIcon) {
        isGeneralIcon = generalIcon;
    }

    public void setIconInvisible(boolean iconInvisible) {
        isIconInvisible = iconInvisible;
    }

    public void setSecondaryInfoLytD(SecondaryInfoLyt secondaryInfoLytD) {
        this.secondaryInfoLytD = secondaryInfoLytD;
    }

    public void setSecondaryInfoLytU(SecondaryInfoLyt secondaryInfoLytU) {
        this.secondaryInfoLytU = secondaryInfoLytU;
    }
}
