/*
 * fastjson bean for a pop-up menu's layout, carrying a hide flag and a clickable flag with no
 * checks.
 */
package com.transsion.kolun.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"invisible", "clickable"})
public class CardPopMenuLyt {
    private boolean invisible;
    private boolean clickable;


    // Private, so other classes must pass both flags through the public constructor; an instance
    // built this way has both flags false.
    private CardPopMenuLyt() {
    }

    public CardPopMenuLyt(boolean invisible, boolean clickable) {
        this.invisible = invisible;
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
