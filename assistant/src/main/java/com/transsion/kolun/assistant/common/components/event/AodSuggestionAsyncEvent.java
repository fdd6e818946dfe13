/*
 * A data-free signal event whose toString gives only its class name.
 */
package com.transsion.kolun.assistant.common.components.event;

public class AodSuggestionAsyncEvent extends EventBus.Event {
    @Override
    public String toString() {
        return "AodSuggestionAsyncEvent";
    }
}
