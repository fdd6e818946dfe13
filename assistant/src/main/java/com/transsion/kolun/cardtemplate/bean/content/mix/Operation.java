package com.transsion.kolun.cardtemplate.bean.content.mix;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;

/**
 * Base of the operations in a mix content: the action run when it is used.
 */
public class Operation {
    private CardAction action;

    public CardAction getAction() {
        return action;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }
}
