/*
 * Holds the flags and alignment for the main text block of a card in a plain bean, whose fields
 * fastjson writes in the listed order.
 */
package com.transsion.kolun.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"invisible", "isDigitalType", "isUnitInvisible", "textAlignment"})
public class MainInfoLyt {

    private boolean invisible;
    private boolean isDigitalType;
    private boolean isUnitInvisible;
    private int textAlignment;

    // textAlignment is not a parameter here, so it stays 0 until setTextAlignment is called.
    public MainInfoLyt(boolean invisible, boolean isDigitalType, boolean isUnitInvisible) {
        this.invisible = invisible;
        this.isDigitalType = isDigitalType;
        this.isUnitInvisible = isUnitInvisible;
    }

    // Every flag starts false and textAlignment starts at 0.
    public MainInfoLyt() {
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public boolean isDigitalType() {
        return isDigitalType;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isUnitInvisible() {
        return isUnitInvisible;
    }

    // The setter name drops the "is" prefix of the field and pairs with the isDigitalType()
    // getter; setUnitInvisible follows the same pattern.
    public void setDigitalType(boolean digitalType) {
        isDigitalType = digitalType;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setUnitInvisible(boolean unitInvisible) {
        isUnitInvisible = unitInvisible;
    }
}
