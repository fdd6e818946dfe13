/*
 * The support flag is a static field, so every instance reports the value most recently passed to
 * the boolean constructor. The no-argument constructor leaves that value unchanged.
 */
package com.transsion.kolun.assistant.common.components.event;

public class OutSuggestionSupportEvent extends EventBus.Event {

    private static boolean mSupportStatus;
    public OutSuggestionSupportEvent() {
    }

    public OutSuggestionSupportEvent(boolean support) {
        mSupportStatus = support;
    }

    public boolean getSupportStatus() {
        return mSupportStatus;
    }
}
