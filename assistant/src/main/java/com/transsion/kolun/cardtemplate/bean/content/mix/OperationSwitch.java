package com.transsion.kolun.cardtemplate.bean.content.mix;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;

/**
 * An on/off switch in a mix content. Its action is sent with operation type on or off.
 */
public class OperationSwitch extends Operation {
    public OperationSwitch() {
    }

    public OperationSwitch(CardAction action) {
        setAction(action);
    }
}
