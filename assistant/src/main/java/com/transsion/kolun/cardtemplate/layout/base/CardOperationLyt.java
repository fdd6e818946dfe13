/*
 * fastjson bean for the operation area's layout. It holds one flag for the whole area and one each
 * for its negative, neutral and positive parts. All four default to false, and no method here
 * checks or combines them.
 */
package com.transsion.kolun.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * fastjson uses this list to order the keys it writes.
 */
@JSONType(orders = {"invisible", "isNegativeInvisible", "isNeutralInvisible", "isPositiveInvisible"})
public class CardOperationLyt {
    private boolean invisible;

    private boolean isNegativeInvisible;

    private boolean isNeutralInvisible;

    private boolean isPositiveInvisible;

    // All four arguments are booleans, so swapping two still compiles; keep the order overall,
    // negative, neutral, positive.
    public CardOperationLyt(boolean invisible, boolean isNegativeInvisible, boolean isNeutralInvisible, boolean isPositiveInvisible) {
        this.invisible = invisible;
        this.isNegativeInvisible = isNegativeInvisible;
        this.isNeutralInvisible = isNeutralInvisible;
        this.isPositiveInvisible = isPositiveInvisible;
    }

    // Leaves all four flags false.
    public CardOperationLyt() {
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isNegativeInvisible() {
        return isNegativeInvisible;
    }

    public boolean isNeutralInvisible() {
        return isNeutralInvisible;
    }

    public boolean isPositiveInvisible() {
        return isPositiveInvisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    // Setter names drop the "is" prefix that the fields and getters carry.
    public void setNegativeInvisible(boolean negativeInvisible) {
        isNegativeInvisible = negativeInvisible;
    }

    public void setNeutralInvisible(boolean neutralInvisible) {
        isNeutralInvisible = neutralInvisible;
    }

    public void setPositiveInvisible(boolean positiveInvisible) {
        isPositiveInvisible = positiveInvisible;
    }
}
