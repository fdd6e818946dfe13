/*
 * Event wrapping one LoanInfo object in a public final field set at construction.
 */
package com.transsion.kolun.assistant.common.components.event;

import unnamed.LoanInfo;

public class NewLoanInfoEvent extends EventBus.Event {
    final public LoanInfo loanInfo;

    public NewLoanInfoEvent(LoanInfo loanInfo) {
        this.loanInfo = loanInfo;
    }
}
