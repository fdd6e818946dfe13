/*
 * Immutable event pairing an SMS message text with its number, both stored as passed.
 */
package com.transsion.kolun.assistant.common.components.event;

public class SmsEvent extends EventBus.Event {
    public final String message;

    public final String number;

    public SmsEvent(String message, String number) {
        this.message = message;
        this.number = number;
    }
}
