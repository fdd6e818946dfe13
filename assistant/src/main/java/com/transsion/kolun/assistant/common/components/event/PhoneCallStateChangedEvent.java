/*
 * Immutable event holding a call state code and a phone number, both stored exactly as passed and
 * returned by getCallState and getIncomingNumber.
 */
package com.transsion.kolun.assistant.common.components.event;

public class PhoneCallStateChangedEvent extends EventBus.Event {
    private final int mState;
    private final String mNumber;

    public PhoneCallStateChangedEvent(int state, String number) {
        this.mState = state;
        this.mNumber = number;
    }

    public int getCallState() {
        return mState;
    }

    public String getIncomingNumber() {
        return mNumber;
    }
}
